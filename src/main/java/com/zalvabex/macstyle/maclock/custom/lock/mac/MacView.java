/*
 * Builds a full-screen lock view in code: a wallpaper (a stored image path or a bundled fallback)
 * with clock, date and status icons, a blurred copy of that wallpaper, a password view, and a
 * pull-down panel of eight toggle tiles plus a brightness bar. Swiping down shows the panel and
 * swiping up hides it. A sideways swipe, or a tap on the settings icon or the flight, data or
 * location tile, records a target in status and calls action. action unlocks at once when no
 * password is stored and otherwise shows the blur and password view. The password view answers
 * through onDone, which runs openStatus with that same status, or through onCancel, which only
 * hides the overlay; update copies the system state into the tiles and bar at the end of every
 * rebuild.
 */
package com.zalvabex.macstyle.maclock.custom.lock.mac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.Toast;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.OnSwipeTouchListener;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.custom.lock.note10.ViewMode;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

public class MacView extends BaseLock implements View.OnClickListener, PassResult, SeekBar.OnSeekBarChangeListener {
    private PassMacView viewPass;
    private ImageView imBlur;

    private ViewMode vWifi, vSound, vBlue, vScreen, vFlash, vAir, vData, vLoc;
    /**
     * Camera held open while the torch is lit. The on branch of onClick opens it and the off
     * branch stops its preview and releases it, so those two clicks must alternate through
     * isFlash.
     */
    private Camera cam;
    /**
     * Torch state as toggled by this view, not read back from the hardware. update draws the torch
     * tile from it, and openStatus uses it to switch the torch off before unlocking.
     */
    private boolean isFlash = false;
    private RelativeLayout rlTop;
    private SeekBar sb;

    public MacView(Context context) {
        super(context);
        // The whole tree is built in the constructor, so every field that update and onClick use
        // exists before any touch arrives.
        init();
    }

    private void init() {

        // Swipes on this view drive the panel and unlocking. The listener reads the field rlTop at
        // swipe time, so after addViewLock replaces the panel it acts on the new one.
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {
                // The visibility check keeps a repeated swipe from replaying the slide-up
                // animation on a panel that is already hidden.
                if (rlTop.getVisibility() == VISIBLE) {
                    rlTop.setVisibility(GONE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
                }
            }

            @Override
            public void onSwipeRight() {
                // Status 0 matches no case in openStatus, so a sideways swipe only unlocks and
                // launches nothing.
                status = 0;
                action();
            }

            @Override
            public void onSwipeLeft() {
                status = 0;
                action();
            }

            @Override
            public void onSwipeBottom() {
                if (rlTop.getVisibility() == GONE) {
                    rlTop.setVisibility(VISIBLE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_down));
                }
            }
        });
        addViewLock();
    }

    public void addViewLock() {
        // Each call rebuilds the tree from scratch. A new panel, blur overlay, password view and
        // set of tiles replace the old ones, while views held by the base class are reattached.
        removeAllViews();
        // tvDateTop is reused across rebuilds but still sits inside the previous panel, which
        // removeAllViews does not empty. Detaching it first lets it be added to the new panel
        // below, because a view that still has a parent cannot be added again.
        if (rlTop != null) rlTop.removeView(tvDateTop);
        Bitmap bm = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        Bitmap bitmap;
        // A null decode, such as an unreadable file or no stored path, falls back to the bundled
        // background.
        if (bm != null) {
            bitmap = bm;
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }

        // The blur works on a half-size bitmap, so 1080x1920 becomes 540x960 and a quarter of the
        // pixels. CENTER_CROP on imBlur stretches the result back to full screen.
        Bitmap scaledBm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        Bitmap blurredBm = OtherUntil.blur(getContext(), scaledBm, 25);

        // When a video path is stored, no wallpaper image view is added, but the blurred overlay
        // is still built from the image or its fallback.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView im = new ImageView(getContext());
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            im.setImageBitmap(bitmap);
            addView(im, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // An invisible anchor at the top centre. The status icons align their top and bottom with
        // it and are chained right to left from imBattery.
        View vStatusAnchor = new View(getContext());
        vStatusAnchor.setId(100);
        // One size unit drives most margins and icon sizes. A 1080 px wide screen gives 1080 / 17
        // = 63 px, so the anchor gets a 15 px top margin and each status icon is 31 px wide.
        int size = getResources().getDisplayMetrics().widthPixels / 17;
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(0, size / 4, 0, 0);
        lp.addRule(CENTER_HORIZONTAL);
        addView(vStatusAnchor, lp);

        imBattery.setPadding(size / 14, size / 14, size / 14, size / 14);
        LayoutParams lpBattery = new LayoutParams(size / 2, LayoutParams.MATCH_PARENT);
        lpBattery.addRule(ALIGN_PARENT_RIGHT);
        lpBattery.addRule(ALIGN_TOP, vStatusAnchor.getId());
        lpBattery.addRule(ALIGN_BOTTOM, vStatusAnchor.getId());
        // With a 63 px unit, the battery sits 31 px from the right edge, and it and each icon
        // chained after it keep a 7 px left gap.
        lpBattery.setMargins(size / 8, 0, size / 2, 0);
        addView(imBattery, lpBattery);

        LayoutParams lpSignal = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        lpSignal.addRule(LEFT_OF, imBattery.getId());
        lpSignal.addRule(ALIGN_TOP, vStatusAnchor.getId());
        lpSignal.addRule(ALIGN_BOTTOM, vStatusAnchor.getId());
        lpSignal.setMargins(size / 8, 0, 0, 0);
        addView(imSignal, lpSignal);

        LayoutParams lpWifi = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        lpWifi.addRule(LEFT_OF, imSignal.getId());
        lpWifi.addRule(ALIGN_TOP, vStatusAnchor.getId());
        lpWifi.addRule(ALIGN_BOTTOM, vStatusAnchor.getId());
        lpWifi.setMargins(size / 8, 0, 0, 0);
        addView(imWifi, lpWifi);

        LayoutParams lpBlue = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        lpBlue.addRule(LEFT_OF, imWifi.getId());
        lpBlue.addRule(ALIGN_TOP, vStatusAnchor.getId());
        lpBlue.addRule(ALIGN_BOTTOM, vStatusAnchor.getId());
        lpBlue.setMargins(size / 8, 0, 0, 0);
        addView(imBlue, lpBlue);

        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // The date gets an explicit id so the clock can be placed ABOVE it. With a 63 px unit, the
        // pair sits at the bottom left, 37 px in and 31 px up.
        tvDate.setId(65182);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams lpDate = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpDate.addRule(ALIGN_PARENT_BOTTOM);
        lpDate.setMargins(size * 3 / 5, 0, 0, size / 2);
        addView(tvDate, lpDate);

        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45.0F);

        LayoutParams lpTime = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTime.addRule(ABOVE, tvDate.getId());
        lpTime.setMargins(size / 2, 0, size / 2, 0);
        addView(tvClock, lpTime);

        // Children added later are drawn on top, so this order matters: the blur overlay covers
        // the clock, the password view sits above the blur, and the panel added last covers
        // everything.
        imBlur = new ImageView(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(blurredBm);
        // imBlur has no id set, so no case in onClick matches it. The listener only makes it
        // clickable, so taps on the overlay are taken by it.
        imBlur.setOnClickListener(this);
        addView(imBlur, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imBlur.setVisibility(GONE);

        viewPass = new PassMacView(getContext());
        // The password view reports its outcome to onDone or onCancel on this object.
        viewPass.setPassResult(this);
        addView(viewPass, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPass.setVisibility(GONE);

        // The pull-down panel is a new RelativeLayout on every rebuild. Its children carry ids
        // from 2000 to 2011 so they can be chained with BELOW and RIGHT_OF.
        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        addView(rlTop, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextClock tvClo = new TextClock(getContext());
        tvClo.setId(2000);
        tvClo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        tvClo.setTextColor(Color.parseColor("#333333"));
        LayoutParams lpClo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The panel clock starts two size units down, which is 126 px with a 63 px unit.
        lpClo.setMargins(0, size * 2, 0, 0);
        lpClo.addRule(CENTER_HORIZONTAL);
        rlTop.addView(tvClo, lpClo);

        LayoutParams lpTvDate = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTvDate.addRule(BELOW, tvClo.getId());
        lpTvDate.addRule(CENTER_HORIZONTAL);
        lpTvDate.setMargins(0, 0, 0, size * 2);
        rlTop.addView(tvDateTop, lpTvDate);

        ImageView imSet = new ImageView(getContext());
        imSet.setId(2002);
        imSet.setImageResource(R.drawable.ic_settings);
        imSet.setPadding(size / 10, size / 10, size / 10, size / 10);
        imSet.setOnClickListener(this);
        // The settings icon has id 2002, which onClick routes through action, so settings open
        // only after the password step.
        LayoutParams lpSet = new LayoutParams(size, size);
        lpSet.addRule(ALIGN_PARENT_RIGHT);
        lpSet.setMargins(0, 0, size, size);
        lpSet.addRule(BELOW, tvDateTop.getId());
        rlTop.addView(imSet, lpSet);

        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        int tileMargin = widthScreen / 32;
        // Four toggle tiles per row fill the width between two tileMargin edges. On a 1080 px
        // screen tileMargin is 33 and each tile is 253 px wide.
        int widthWM = (getResources().getDisplayMetrics().widthPixels - (tileMargin * 2)) / 4;

        // Tile ids 2003 to 2010 are the keys onClick switches on, and tileMargin doubles as each
        // tile's inner padding. update replaces the labels given here at the end of this method.
        vWifi = setMode(tileMargin, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(tileMargin, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(tileMargin, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(tileMargin, 2006, R.drawable.rotation_off, "Portrait");
        vFlash = setMode(tileMargin, 2007, R.drawable.torch_off, "Torch");
        vAir = setMode(tileMargin, 2008, R.drawable.airplane_off, "Flight mode");
        vData = setMode(tileMargin, 2009, R.drawable.dataconnection_off, "Mobile data");
        vLoc = setMode(tileMargin, 2010, R.drawable.gps_off, "Location");

        LayoutParams lpWM = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        // In the first row, only the first tile has a left margin and each next tile is placed
        // RIGHT_OF the one before. On a 1080 px screen that is 33 + 4 * 253 = 1045 px.
        lpWM.addRule(BELOW, imSet.getId());
        lpWM.setMargins(tileMargin, 0, 0, 0);
        rlTop.addView(vWifi, lpWM);

        LayoutParams lpWM1 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        lpWM1.addRule(BELOW, imSet.getId());
        lpWM1.addRule(RIGHT_OF, vWifi.getId());
        rlTop.addView(vSound, lpWM1);

        LayoutParams lpWM2 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        lpWM2.addRule(BELOW, imSet.getId());
        lpWM2.addRule(RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, lpWM2);

        LayoutParams lpWM3 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        lpWM3.addRule(BELOW, imSet.getId());
        lpWM3.addRule(RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, lpWM3);

        LayoutParams lpWM4 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        // The second row is placed only relative to vWifi and repeats the same chaining of one
        // left margin followed by RIGHT_OF links.
        lpWM4.addRule(BELOW, vWifi.getId());
        lpWM4.setMargins(tileMargin, 0, 0, 0);
        rlTop.addView(vFlash, lpWM4);

        LayoutParams lpWM5 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        lpWM5.addRule(BELOW, vWifi.getId());
        lpWM5.addRule(RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, lpWM5);

        LayoutParams lpWM6 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        lpWM6.addRule(BELOW, vWifi.getId());
        lpWM6.addRule(RIGHT_OF, vAir.getId());
        rlTop.addView(vData, lpWM6);

        LayoutParams lpWM7 = new LayoutParams(widthWM, LayoutParams.WRAP_CONTENT);
        lpWM7.addRule(BELOW, vWifi.getId());
        lpWM7.addRule(RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, lpWM7);

        sb = new SeekBar(getContext());
        sb.setId(2011);
        // A maximum of 100 makes progress a percentage. update and onProgressChanged convert it to
        // and from the 0..255 brightness value.
        sb.setMax(100);
        sb.setThumb(OtherUntil.getDrawable(getContext(), R.drawable.thumb_volume));
        sb.setProgressDrawable(OtherUntil.getDrawable(getContext(), R.drawable.seekbar_style));
        sb.setOnSeekBarChangeListener(this);
        // The bar is centred and three quarters of the screen wide, 810 px on a 1080 px screen,
        // leaving room for the sun icon placed LEFT_OF it.
        LayoutParams lpSeek = new LayoutParams(widthScreen * 3 / 4, LayoutParams.WRAP_CONTENT);
        lpSeek.addRule(CENTER_HORIZONTAL);
        lpSeek.addRule(BELOW, vLoc.getId());
        lpSeek.setMargins(0, size * 2, 0, 0);
        rlTop.addView(sb, lpSeek);

        ImageView imSun = new ImageView(getContext());
        imSun.setImageResource(R.drawable.brightness);
        LayoutParams lpSun = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        lpSun.addRule(ALIGN_TOP, sb.getId());
        lpSun.addRule(ALIGN_BOTTOM, sb.getId());
        lpSun.addRule(LEFT_OF, sb.getId());
        rlTop.addView(imSun, lpSun);

        View pixel = new View(getContext());
        pixel.setBackgroundColor(Color.parseColor("#6D6D6D"));
        // A divider one size unit wide and 3 px tall sits under the bar.
        LayoutParams lpPixel = new LayoutParams(size, 3);
        lpPixel.addRule(CENTER_HORIZONTAL);
        lpPixel.addRule(BELOW, sb.getId());
        lpPixel.setMargins(0, size, 0, size * 2 / 3);
        rlTop.addView(pixel, lpPixel);

        // The panel starts hidden until a downward swipe shows it. update then brings the tiles
        // and bar in line with the current system state.
        rlTop.setVisibility(GONE);
        update();
    }

    @Override
    public void update() {
        // The base class refreshes its own parts first. The rest maps each system setting to a
        // tile icon and label.
        super.update();
        if (wifiManager.isWifiEnabled()) {
            vWifi.setView(R.drawable.wifi_on, "Wifi");
        } else {
            vWifi.setView(R.drawable.wifi_off, "Wifi");
        }

        if (mBluetoothAdapter.isEnabled()) {
            vBlue.setView(R.drawable.bluetooth_on, "Bluetooth");
        } else {
            vBlue.setView(R.drawable.bluetooth_off, "Bluetooth");
        }

        // Any ringer mode other than silent or normal is shown as Vibrate.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            vSound.setView(R.drawable.mute, "Silent");
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            vSound.setView(R.drawable.sound, "Normal");
        } else {
            vSound.setView(R.drawable.viberation, "Vibrate");
        }

        // A missing rotation setting reads as 0 and takes the else branch.
        int autoRotate = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (autoRotate == 1) {
            vScreen.setView(R.drawable.rotation_off, "Auto rotate");
        } else {
            vScreen.setView(R.drawable.rotation_on, "Portrait");
        }

        // The torch tile follows isFlash only.
        if (isFlash) {
            vFlash.setView(R.drawable.torch_on, "Torch");
        } else {
            vFlash.setView(R.drawable.torch_off, "Torch");
        }

        if (OtherUntil.checkAirplane(getContext())) {
            vAir.setView(R.drawable.airplane_on, "Flight mode");
        } else {
            vAir.setView(R.drawable.airplane_off, "Flight mode");
        }

        if (OtherUntil.isMobileDataConnected(getContext())) {
            vData.setView(R.drawable.dataconnection_on, "Mobile data");
        } else {
            vData.setView(R.drawable.dataconnection_off, "Mobile data");
        }

        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            vLoc.setView(R.drawable.gps_on, "Location");
        } else {
            vLoc.setView(R.drawable.gps_off, "Location");
        }
        // Progress runs 0..100 while the system brightness value is read here as 0..255;
        // scaling by 100/255 maps 255 to 100, 128 to 50. If the setting is missing, the bar
        // stays at 50.
        int brightness = 50;
        try {
            brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightness *= 100;
            brightness /= 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        sb.setProgress(brightness);
    }

    /**
     * Target chosen by the last swipe or launcher tap and read by openStatus. Every path into
     * action sets it first.
     */
    private int status;

    private void action() {
        // The panel is closed before unlocking or asking for the password, because it is drawn
        // above the password view and would cover it.
        if (rlTop.getVisibility() == VISIBLE) {
            rlTop.setVisibility(GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
        }
        // An empty stored password skips the password view entirely.
        if (MyShare.getPass(getContext()).isEmpty()) {
            openStatus();
        } else {
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));
            viewPass.setVisibility(VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    private void openStatus() {
        // Unlocking comes before the target is opened and before lockResult.onUnLock. Status 0, or
        // any id not listed below, reaches onUnLock alone.
        OtherUntil.unlock(getContext());
        // A lit torch goes out through its tile's own off branch.
        if (isFlash) onClick(vFlash);
        switch (status) {
            case 1:
                OtherUntil.openPhone(getContext());
                break;
            case 2:
                OtherUntil.openCamera(getContext());
                break;
            case 2002:
                OtherUntil.openSetting(getContext());
                break;
            case 2008:
                OtherUntil.openAir(getContext());
                break;
            case 2009:
                OtherUntil.openData(getContext());
                break;
            case 2010:
                OtherUntil.openLoc(getContext());
                break;
        }
        lockResult.onUnLock();
    }

    @Override
    public void onClick(View view) {
        // The view id decides what happens. Launcher ids go through action and the password step,
        // while tile ids 2003 to 2007 toggle at once without it.
        switch (view.getId()) {
            case 1:
            case 2:
            case 2002:
            case 2008:
            case 2009:
            case 2010:
                // status keeps the tapped id so openStatus can launch the matching screen once
                // unlocking succeeds.
                status = view.getId();
                action();
                break;
            case 2003:
                // Wifi
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;
            case 2004:
                // Âm thanh
                int mode = am.getRingerMode();
                // The ringer cycles silent, then normal, then vibrate, then silent again. update
                // then relabels the tile, so normal becomes Vibrate.
                switch (mode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        mode = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        mode = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    default:
                        mode = AudioManager.RINGER_MODE_SILENT;
                        break;
                }
                am.setRingerMode(mode);
                update();
                break;
            case 2005:
                // Bluetooth
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
                break;
            case 2006:
                // Màn hình
                if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    OtherUntil.setAutoOrientationEnabled(false, getContext());
                } else {
                    OtherUntil.setAutoOrientationEnabled(true, getContext());
                }
                update();
                break;
            case 2007:
                // Đèn pin
                isFlash = !isFlash;
                try {
                    if (isFlash) {
                        // Turning on opens the camera, sets torch flash mode and starts a preview.
                        // cam is kept for the later off click.
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.setParameters(p);
                        cam.startPreview();
                    } else {
                        // Turning off uses the cam kept from the on click.
                        cam.stopPreview();
                        cam.release();
                    }
                } catch (Exception e) {
                    // Any failure releases a camera that was opened, clears the flag and shows a
                    // toast, so the tile ends up drawn as off.
                    if (cam != null) cam.release();
                    isFlash = false;
                    Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
                }
                update();
                break;
        }
    }

    @Override
    public void hidePass() {
        // After the base class work, the panel, blur and password view are hidden without
        // animation, and the password view's reset and resetText are called.
        super.hidePass();
        rlTop.setVisibility(GONE);
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        viewPass.reset();
        viewPass.resetText();
    }

    @Override
    public void onCancel() {
        // Cancelling only fades out the overlay and the password view, and the device stays
        // locked.
        imBlur.setVisibility(GONE);
        imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        viewPass.setVisibility(GONE);
        viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
    }

    @Override
    public void onDone() {
        // On success both overlays are hidden at once, and openStatus unlocks and opens the target
        // stored in status.
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        openStatus();
    }

    /**
     * Builds one tile. id becomes its onClick key, padding is applied on all four sides, and taps
     * call back onClick on this view.
     */
    private ViewMode setMode(int padding, final int id, int res, String text) {
        ViewMode vF = new ViewMode(getContext());
        vF.setId(id);
        vF.setOnClickListener(this);
        vF.setView(res, text);
        vF.setPadding(padding, padding, padding, padding);
        return vF;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write settings. setProgress calls from update arrive with fromUser
        // false, so refreshing the bar does not write brightness back.
        if (fromUser) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Percent becomes 0..255 with integer division. 50 gives 127, and update reads 127
            // back as 49.
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255 * progress / 100);
        }
    }

    /**
     * Required by the listener interface; all seek bar work happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
