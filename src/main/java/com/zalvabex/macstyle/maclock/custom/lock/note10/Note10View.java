/*
 * Builds a lock screen with a wallpaper, clock, date, status icons, phone and camera shortcuts,
 * and a pull-down panel of quick-setting tiles with a brightness bar. Swipes and taps all go
 * through action(). With no saved password it unlocks at once; otherwise it shows a blurred
 * overlay and ViewPass, which answers through onDone or onCancel. The field status carries the
 * tapped shortcut's view id across that prompt to openStatus, which unlocks, opens the matching
 * screen and reports to lockResult. update() copies system state into the tiles and the brightness
 * bar, so addViewLock must have created them first.
 */
package com.zalvabex.macstyle.maclock.custom.lock.note10;

import android.annotation.SuppressLint;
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
import com.zalvabex.macstyle.maclock.custom.TextMedium;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

/**
 * View ids are the shared key between layout and behaviour: onClick and openStatus switch on the
 * ids given in addViewLock and setMode. Changing an id there means changing the matching case
 * here.
 */
public class Note10View extends BaseLock implements View.OnClickListener, PassResult, SeekBar.OnSeekBarChangeListener {
    private ViewPass viewPass;
    private ImageView imBlur;
    /**
     * Holds the id of the shortcut that started the unlock (1, 2, 2002, 2008, 2009 or 2010), or 0
     * after a swipe. It keeps its value while the password prompt is open and is overwritten by
     * the next tap or swipe.
     */
    private int status;
    private ViewMode vWifi, vSound, vBlue, vScreen, vFlash, vAir, vData, vLoc;
    private SeekBar sb;
    private RelativeLayout rlTop;
    /**
     * True while this view holds the camera with the torch lit. cam is only meaningful while this
     * is true.
     */
    private boolean isFlash = false;
    private android.hardware.Camera cam;

    public Note10View(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The whole lock view is the swipe target. Vertical swipes open or close the top panel,
        // and horizontal swipes start an unlock.
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeTop() {
                // The visibility check keeps a second swipe from replaying the animation on a
                // panel that is already hidden.
                if (rlTop.getVisibility() == View.VISIBLE) {
                    rlTop.setVisibility(View.GONE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
                }
            }

            public void onSwipeRight() {
                // Status 0 matches no case in openStatus's switch, so a swipe only unlocks and
                // opens nothing.
                status = 0;
                action();
            }

            public void onSwipeLeft() {
                status = 0;
                action();
            }

            public void onSwipeBottom() {
                if (rlTop.getVisibility() == View.GONE) {
                    rlTop.setVisibility(View.VISIBLE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_down));
                }
            }
        });
        addViewLock();
    }

    /**
     * Rebuilds the whole view tree. It is safe to call again because removeAllViews runs first
     * and the old panel lets go of tvDateTop.
     * Children are added in z-order: background, lock content, blur overlay, password view, and
     * top panel last so it draws above everything.
     */
    public void addViewLock() {
        removeAllViews();
        // A view can have only one parent, and adding one that still has a parent throws.
        // removeAllViews frees the base views added directly here, but tvDateTop sits inside the
        // old rlTop and must be detached by hand.
        if (rlTop != null) rlTop.removeView(tvDateTop);
        // Falls back to the bundled bg drawable when the saved path decodes to null, for example
        // when the file is missing or unreadable.
        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }
        // The blur works on a half-size copy, so a 1080x2340 wallpaper is blurred at 540x1170. The
        // result fills the overlay shown behind the password view.
        Bitmap blurBitmap = OtherUntil.blur(getContext(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true), 25);
        // The still wallpaper is added only when no video is saved. With a video set, nothing is
        // drawn for the background here.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView imBg = new ImageView(getContext());
            imBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imBg.setImageBitmap(bitmap);
            addView(imBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        LayoutParams params;
        View vCamera = new View(getContext());
        vCamera.setId(100);
        vCamera.setBackgroundResource(R.drawable.fonts_camera);
        // One unit, size, drives most of the layout. On a 1080 px wide screen, size is 1080/17 =
        // 63 px, so the shortcut icons are 63*7/4 = 110 px, set 63 px in from the bottom corners.
        int size = getResources().getDisplayMetrics().widthPixels / 17;
        params = new LayoutParams(size, size);
        params.setMargins(0, size / 4, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(vCamera, params);
        ImageView imPhone = initImage(1, R.drawable.ic_phone);
        imPhone.setOnClickListener(this);
        int iconSize = size * 7 / 4;
        params = new LayoutParams(iconSize, iconSize);
        params.setMargins(size, 0, 0, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(imPhone, params);
        ImageView imCamera = initImage(2, R.drawable.ic_camera);
        imCamera.setOnClickListener(this);
        params = new LayoutParams(iconSize, iconSize);
        params.setMargins(0, 0, size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(imCamera, params);
        // The status icons take ALIGN_TOP and ALIGN_BOTTOM from vCamera (id 100), so they sit in
        // the same strip as it at the top edge.
        imBattery.setPadding(size / 14, size / 14, size / 14, size / 14);
        params = new LayoutParams(size / 2, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        params.setMargins(size / 8, 0, size / 2, 0);
        addView(imBattery, params);
        // The status icons form a right-to-left chain: battery, signal, wifi, bluetooth. Each one
        // is LEFT_OF the one before.
        params = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, imBattery.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        params.setMargins(size / 8, 0, 0, 0);
        addView(imSignal, params);
        params = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, imSignal.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        params.setMargins(size / 8, 0, 0, 0);
        addView(imWifi, params);
        params = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, imWifi.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        params.setMargins(size / 8, 0, 0, 0);
        addView(imBlue, params);
        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The clock sits size*4 below the top, about 252 px on a 1080 px screen, and the date is
        // placed BELOW it through tvClock's id.
        params.setMargins(size, size * 4, 0, 0);
        addView(tvClock, params);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, tvClock.getId());
        params.setMargins(size, 0, 0, 0);
        addView(tvDate, params);
        // An empty saved password means swipe-to-unlock, so a text hint is shown. Otherwise a lock
        // icon takes the same spot, size*5 (315 px at 1080 px) above the bottom.
        if (MyShare.getPass(getContext()).isEmpty()) {
            TextMedium tvHint = new TextMedium(getContext());
            tvHint.setText("Swipe to unlock");
            tvHint.setTextColor(Color.parseColor("#333333"));
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, size * 5);
            addView(tvHint, params);
        } else {
            ImageView imLock = new ImageView(getContext());
            imLock.setImageResource(R.drawable.ic_lock);
            imLock.setAlpha(0.8f);
            int a = size * 4 / 5;
            params = new LayoutParams(a, a);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, size * 5);
            addView(imLock, params);
        }
        imBlur = new ImageView(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(blurBitmap);
        // imBlur has no id set, so a tap on it matches no case in onClick. The listener still
        // makes it clickable, so taps on the overlay do not reach the views below it.
        imBlur.setOnClickListener(this);
        addView(imBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imBlur.setVisibility(View.GONE);
        // ViewPass reports back through this view's onDone and onCancel. It starts hidden until
        // action() shows it.
        viewPass = new ViewPass(getContext());
        viewPass.setPassResult(this);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPass.setVisibility(View.GONE);
        // The pull-down panel is the last child added, so it draws above the overlay and the
        // password view.
        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        addView(rlTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextClock textClock = new TextClock(getContext());
        textClock.setId(2000);
        textClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        textClock.setTextColor(Color.parseColor("#333333"));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, size * 2, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlTop.addView(textClock, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, textClock.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, size * 2);
        rlTop.addView(tvDateTop, params);
        ImageView imSet = new ImageView(getContext());
        imSet.setId(2002);
        imSet.setImageResource(R.drawable.ic_settings);
        imSet.setPadding(size / 10, size / 10, size / 10, size / 10);
        imSet.setOnClickListener(this);
        params = new LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, size, size);
        params.addRule(RelativeLayout.BELOW, tvDateTop.getId());
        rlTop.addView(imSet, params);
        // Four tiles share one row. At 1080 px, padding is 1080/32 = 33 px and each tile is (1080
        // - 66)/4 = 253 px wide. The first tile of each row carries the left padding.
        int padding = getResources().getDisplayMetrics().widthPixels / 32;
        int w = getResources().getDisplayMetrics().widthPixels - padding * 2;
        int width = w / 4;
        // Ids 2003 to 2010 are both the onClick cases and the RIGHT_OF and BELOW anchors below.
        // They must stay unique inside rlTop along with 2000, 2002 and 2011.
        vWifi = setMode(padding, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(padding, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(padding, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(padding, 2006, R.drawable.rotation_off, "Portrait");
        vFlash = setMode(padding, 2007, R.drawable.torch_off, "Torch");
        vAir = setMode(padding, 2008, R.drawable.airplane_off, "Flight mode");
        vData = setMode(padding, 2009, R.drawable.dataconnection_off, "Mobile data");
        vLoc = setMode(padding, 2010, R.drawable.gps_off, "Location");
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, imSet.getId());
        params.setMargins(padding, 0, 0, 0);
        rlTop.addView(vWifi, params);
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, imSet.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vWifi.getId());
        rlTop.addView(vSound, params);
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, imSet.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, params);
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, imSet.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, params);
        // The second row hangs BELOW vWifi, so vWifi's height sets where the whole row starts.
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, vWifi.getId());
        params.setMargins(padding, 0, 0, 0);
        rlTop.addView(vFlash, params);
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, vWifi.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, params);
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, vWifi.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vAir.getId());
        rlTop.addView(vData, params);
        params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, vWifi.getId());
        params.addRule(RelativeLayout.RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, params);
        sb = new SeekBar(getContext());
        sb.setId(2011);
        // A range of 0 to 100 keeps the bar in percent. update() and onProgressChanged convert to
        // and from the 0 to 255 brightness setting.
        sb.setMax(100);
        sb.setThumb(OtherUntil.getDrawable(getContext(),R.drawable.thumb_volume));
        sb.setProgressDrawable(OtherUntil.getDrawable(getContext(),R.drawable.seekbar_style));
        sb.setOnSeekBarChangeListener(this);
        // The bar is three quarters of the screen width, 810 px at 1080 px. The brightness icon is
        // anchored LEFT_OF it and matches its height.
        params = new LayoutParams(getResources().getDisplayMetrics().widthPixels * 3 / 4, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, vLoc.getId());
        params.setMargins(0, size * 2, 0, 0);
        rlTop.addView(sb, params);
        ImageView imBrightness = new ImageView(getContext());
        imBrightness.setImageResource(R.drawable.brightness);
        params = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_TOP, sb.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, sb.getId());
        params.addRule(RelativeLayout.LEFT_OF, sb.getId());
        rlTop.addView(imBrightness, params);
        View vLine = new View(getContext());
        vLine.setBackgroundColor(Color.parseColor("#6D6D6D"));
        params = new LayoutParams(size, 3);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, sb.getId());
        params.setMargins(0, size, 0, size * 2 / 3);
        rlTop.addView(vLine, params);
        // The panel starts hidden, and update() then brings every tile and the bar in line with
        // the current system state.
        rlTop.setVisibility(View.GONE);
        update();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void update() {
        // The base refresh runs first. The rest of this method needs the tiles and sb that
        // addViewLock creates.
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
        // Any ringer mode that is neither silent nor normal is labelled Vibrate.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            vSound.setView(R.drawable.mute, "Silent");
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            vSound.setView(R.drawable.sound, "Normal");
        } else {
            vSound.setView(R.drawable.viberation, "Vibrate");
        }
        // A missing rotation setting reads as 0, which shows the Portrait tile.
        if (Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            vScreen.setView(R.drawable.rotation_off, "Auto rotate");
        } else {
            vScreen.setView(R.drawable.rotation_on, "Portrait");
        }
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
        int brightness = 50;
        try {
            // Scales 0 to 255 down to 0 to 100. For example 128*100/255 = 50, and 255 gives 100. If
            // the setting is missing, the bar stays at 50.
            brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        sb.setProgress(brightness);
    }

    /**
     * Shared entry for swipes and shortcut taps. The panel is closed first so it does not cover
     * the password view.
     */
    private void action() {
        if (rlTop.getVisibility() == View.VISIBLE) {
            rlTop.setVisibility(View.GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
        }
        // The password is read again at each call, so a password set or cleared after addViewLock
        // ran only changes the built hint or lock icon, not this branch.
        if (MyShare.getPass(getContext()).isEmpty()) {
            openStatus();
        } else {
            imBlur.setVisibility(View.VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));
            viewPass.setVisibility(View.VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    private void openStatus() {
        // Unlocking comes before the target screen is opened, and lockResult.onUnLock() is
        // reported last, after any screen has been launched.
        OtherUntil.unlock(getContext());
        // A lit torch goes out through its tile's own off branch.
        if (isFlash) onClick(vFlash);
        // Only these six ids launch something. Status 0 from a swipe, or any other value, falls
        // through to a plain unlock.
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

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        int ringerMode;
        switch (v.getId()) {
            // Shortcuts and the tiles that open system screens do not act on their own. They store
            // their id and go through the same unlock path as a swipe.
            case 1:
            case 2:
            case 2002:
            case 2008:
            case 2009:
            case 2010:
                status = v.getId();
                action();
                break;
            case 2003:
                // No update() follows the Wi-Fi or Bluetooth toggle, so those tiles keep their old
                // image until update() runs again.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;
            case 2004:
                // cycles silent -> normal -> vibrate -> silent
                ringerMode = am.getRingerMode();
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        ringerMode = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    default:
                        ringerMode = AudioManager.RINGER_MODE_SILENT;
                        break;
                }
                am.setRingerMode(ringerMode);
                update();
                break;
            case 2005:
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
                break;
            case 2006:
                // Reads the current auto-rotate setting and writes its opposite. A missing setting
                // counts as off, so the first tap turns auto-rotate on.
                if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    OtherUntil.setAutoOrientationEnabled(false, getContext());
                } else {
                    OtherUntil.setAutoOrientationEnabled(true, getContext());
                }
                update();
                break;
            case 2007:
                // The flag is flipped before the camera calls. If the camera throws, the catch
                // releases it and turns isFlash off again.
                isFlash = !isFlash;
                try {
                    if (isFlash) {
                        cam = android.hardware.Camera.open();
                        android.hardware.Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.setParameters(p);
                        cam.startPreview();
                    } else {
                        // This branch relies on cam from the previous toggle.
                        cam.stopPreview();
                        cam.release();
                    }
                } catch (Exception e) {
                    if (cam != null) cam.release();
                    isFlash = false;
                    Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
                }
                // Refreshing after either branch or the catch keeps the torch tile matched to
                // isFlash, including when the catch has turned it back off.
                update();
                break;
        }
    }

    @Override
    public void hidePass() {
        super.hidePass();
        rlTop.setVisibility(View.GONE);
        imBlur.setVisibility(View.GONE);
        viewPass.setVisibility(View.GONE);
        viewPass.reset();
        viewPass.resetText();
    }

    @Override
    public void onCancel() {
        imBlur.setVisibility(View.GONE);
        imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        viewPass.setVisibility(View.GONE);
        viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
    }

    @Override
    public void onDone() {
        // The overlays are hidden before openStatus so they are gone by the time unlock and the
        // target screen run.
        imBlur.setVisibility(View.GONE);
        viewPass.setVisibility(View.GONE);
        openStatus();
    }

    /**
     * Builds one tile with its id and click handler already set. The caller still adds it to rlTop
     * with layout rules that use that id.
     */
    private ViewMode setMode(int padding, int id, int img, String name) {
        ViewMode viewMode = new ViewMode(getContext());
        viewMode.setId(id);
        viewMode.setOnClickListener(this);
        viewMode.setView(img, name);
        viewMode.setPadding(padding, padding, padding, padding);
        return viewMode;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags write the setting. This skips the setProgress call in update(), which
        // would otherwise write back the value it just read. The mode is set to manual first so
        // the new level takes effect. For example, 50 becomes 50*255/100 = 127, which update()
        // reads back as 49.
        if (fromUser) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress * 255 / 100);

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
