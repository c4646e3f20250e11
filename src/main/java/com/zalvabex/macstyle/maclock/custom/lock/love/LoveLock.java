/*
 * Builds a lock screen on a RelativeLayout: a background image (the saved picture, or a bundled
 * drawable if it can't be decoded), status-bar icons, a clock, a date and a shimmering "Slide to
 * unlock" label, plus a hidden pull-down panel with eight toggle tiles and a brightness slider.
 * Swiping down shows the panel and swiping up hides it. Swiping right or left sets status and
 * calls action(), which unlocks at once when no password is stored, or else shows a blurred
 * background and the PassLove pad. The pad reports back through onDone or onCancel. openStatus()
 * unlocks, switches off a lit torch, opens the screen chosen by status and then notifies
 * lockResult, while update() copies the current system state into the tiles and the slider.
 */
package com.zalvabex.macstyle.maclock.custom.lock.love;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.OnSwipeTouchListener;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.custom.lock.note10.ViewMode;
import com.zalvabex.macstyle.maclock.custom.lock.phone11.ImBlur;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

@SuppressLint("ClickableViewAccessibility")
public class LoveLock extends BaseLock implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, PassResult {
    /**
     * Chooses what openStatus opens after unlocking: 0 from a right swipe, 2 from a left swipe, or
     * a view id copied in onClick. Any value without a case only unlocks.
     */
    private int status;
    private RelativeLayout rlTop;
    private ViewMode vWifi, vBlue, vSound, vFlash, vAir, vData, vLoc, vScreen;
    /**
     * Torch state is kept here rather than read back from the system, and update() draws the torch
     * tile from it.
     */
    private boolean isFlash = false;
    /**
     * Camera held open while the torch is lit, so the off branch can stop its preview and release
     * it.
     */
    private Camera cam;
    /**
     * Brightness slider on a 0..100 scale, converted to and from the system's 0..255 range.
     */
    private SeekBar sb;
    /**
     * Full-screen blurred copy of the background, shown behind the password pad and hidden again
     * with it.
     */
    private ImBlur imBlur;
    private PassLove viewPass;


    /**
     * init() must run before touch(), because the swipe callbacks use rlTop, which init() creates.
     */
    public LoveLock(Context context) {
        super(context);
        init();
        touch();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void touch() {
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
                // 0 matches no case in openStatus, so a right swipe only unlocks. The left swipe's
                // 2 opens the camera.
                status = 0;
                action();
            }

            @Override
            public void onSwipeLeft() {
                status = 2;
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
    }

    private void init() {
        Bitmap src = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        // decodeFile gives null when the stored path can't be decoded, so the bundled background
        // is used instead.
        if (src == null) src = BitmapFactory.decodeResource(getResources(), R.drawable.bg);

        // The bitmap is halved before blurring: a 1080x1920 image becomes 540x960, so the blur
        // works on a quarter of the pixels. The full-size src is still the one shown as the
        // background.
        Bitmap scaled = Bitmap.createScaledBitmap(src, src.getWidth() / 2, src.getHeight() / 2, true);
        Bitmap srcBlur = OtherUntil.blur(getContext(), scaled, 25);

        // When a video is stored, no image background is added. The blurred bitmap is still built
        // because the password overlay uses it.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView bg = new ImageView(getContext());
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setImageBitmap(src);
            addView(bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        LayoutParams lp;

        // w is the base size unit for this layout, one seventeenth of the screen width. At 1080
        // px, w = 63 and hpadding = 9.
        int w = getResources().getDisplayMetrics().widthPixels / 17;
        int hpadding = w / 7;

        // status bar icons
        imBattery.setPadding(hpadding, hpadding, hpadding, hpadding);
        // The battery icon sits at the top right, and the signal and wifi icons chain leftward
        // from it through LEFT_OF and ALIGN_TOP on the previous icon's id.
        lp = new LayoutParams(w, w);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.setMargins(hpadding, hpadding, hpadding, 0);
        addView(imBattery, lp);

        imSignal.setImageResource(R.drawable.status_bar_signal);
        imSignal.setPadding(0, hpadding, 0, hpadding);
        // This box is narrower by hpadding because the signal icon has no horizontal padding.
        lp = new LayoutParams(w - hpadding, w);
        lp.addRule(LEFT_OF, imBattery.getId());
        lp.addRule(ALIGN_TOP, imBattery.getId());
        addView(imSignal, lp);

        imWifi.setColorFilter(Color.WHITE);
        imWifi.setPadding(0, hpadding, hpadding, hpadding);
        lp = new LayoutParams(w, w);
        lp.addRule(LEFT_OF, imSignal.getId());
        lp.addRule(ALIGN_TOP, imSignal.getId());
        addView(imWifi, lp);

        TextView tvNetWork = new TextView(getContext());
        tvNetWork.setText(OtherUntil.getNameNetwork(getContext()));
        tvNetWork.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvNetWork.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvNetWork.setTextColor(Color.WHITE);
        tvNetWork.setGravity(Gravity.CENTER);
        // No horizontal rule is set, so the network name sits at the left edge, inset by a margin
        // of w/2.
        lp = new LayoutParams(w * 3, w);
        lp.addRule(ALIGN_TOP, imBattery.getId());
        lp.setMargins(w / 2, w / 4, 0, 0);
        addView(tvNetWork, lp);

        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvClock.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf"));
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(0, w * 3, 0, 0);
        addView(tvClock, lp);

        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, tvClock.getId());
        lp.addRule(CENTER_HORIZONTAL);
        // The negative top margin pulls the date up into the clock's bounds. With w = 63, -63*5/4
        // truncates to -78 px.
        lp.setMargins(0, -w * 5 / 4, 0, 0);
        addView(tvDate, lp);

        ShimmerTextView tvSlide = new ShimmerTextView(getContext());
        tvSlide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvSlide.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvSlide.setText("Slide to unlock");
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, w * 3);
        addView(tvSlide, lp);
        // The shimmer starts right away and runs on the label for as long as the view exists.
        Shimmer shimmer = new Shimmer();
        shimmer.start(tvSlide);

        // top
        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        addView(rlTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextClock tcTop = new TextClock(getContext());
        // Fixed ids such as 2000 let the RelativeLayout rules refer to views, and for clickable
        // views they are also the keys that onClick switches on.
        tcTop.setId(2000);
        tcTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        tcTop.setTextColor(Color.parseColor("#333333"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, w * 2, 0, 0);
        lp.addRule(CENTER_HORIZONTAL);
        rlTop.addView(tcTop, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, tcTop.getId());
        lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(0, 0, 0, w * 2);
        rlTop.addView(tvDateTop, lp);

        ImageView imSetting = new ImageView(getContext());
        // 2002 is also a case in openStatus, so tapping settings goes through unlock and then
        // opens the system settings.
        imSetting.setId(2002);
        imSetting.setImageResource(R.drawable.ic_settings);
        int pad = w / 10;
        imSetting.setPadding(pad, pad, pad, pad);
        imSetting.setOnClickListener(LoveLock.this);
        lp = new LayoutParams(w, w);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, w, w);
        lp.addRule(BELOW, tvDateTop.getId());
        rlTop.addView(imSetting, lp);

        int width = getResources().getDisplayMetrics().widthPixels;
        // The width is split into four tile columns after one padItem on each side. At 1080 px,
        // padItem = 33 and wItem = (1080 - 66) / 4 = 253.
        int padItem = width / 32;
        int wItem = (getResources().getDisplayMetrics().widthPixels - (padItem * 2)) / 4;

        // Ids 2003 to 2007 toggle at once in onClick. Ids 2008 to 2010 store status and open their
        // settings screen only after unlock.
        vWifi = setMode(padItem, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(padItem, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(padItem, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(padItem, 2006, R.drawable.rotation_off, "Portrait");
        vFlash = setMode(padItem, 2007, R.drawable.torch_off, "Torch");
        vAir = setMode(padItem, 2008, R.drawable.airplane_off, "Flight mode");
        vData = setMode(padItem, 2009, R.drawable.dataconnection_off, "Mobile data");
        vLoc = setMode(padItem, 2010, R.drawable.gps_off, "Location");

        // Two rows of four tiles: the first row sits below imSetting and the second below vWifi.
        // Each tile is RIGHT_OF the one before it, so only the first column needs the left margin.
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, imSetting.getId());
        lp.setMargins(padItem, 0, 0, 0);
        rlTop.addView(vWifi, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, imSetting.getId());
        lp.addRule(RIGHT_OF, vWifi.getId());
        rlTop.addView(vSound, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, imSetting.getId());
        lp.addRule(RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, imSetting.getId());
        lp.addRule(RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, vWifi.getId());
        lp.setMargins(padItem, 0, 0, 0);
        rlTop.addView(vFlash, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, vWifi.getId());
        lp.addRule(RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, vWifi.getId());
        lp.addRule(RIGHT_OF, vAir.getId());
        rlTop.addView(vData, lp);
        lp = new LayoutParams(wItem, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, vWifi.getId());
        lp.addRule(RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, lp);


        sb = new SeekBar(getContext());
        sb.setId(2011);
        sb.setMax(100);
        sb.setThumb(OtherUntil.getDrawable(getContext(), R.drawable.thumb_volume));
        sb.setProgressDrawable(OtherUntil.getDrawable(getContext(), R.drawable.seekbar_style));
        sb.setOnSeekBarChangeListener(this);
        // The slider is three quarters of the screen width and centred. The brightness icon is
        // then pinned to its left and matched to its height through ALIGN_TOP and ALIGN_BOTTOM.
        lp = new LayoutParams(width * 3 / 4, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, vLoc.getId());
        lp.setMargins(0, w * 2, 0, 0);
        rlTop.addView(sb, lp);


        ImageView imBrightness = new ImageView(getContext());
        imBrightness.setImageResource(R.drawable.brightness);
        lp = new LayoutParams(w, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_TOP, sb.getId());
        lp.addRule(ALIGN_BOTTOM, sb.getId());
        lp.addRule(LEFT_OF, sb.getId());
        rlTop.addView(imBrightness, lp);

        View lineV = new View(getContext());
        lineV.setBackgroundColor(Color.parseColor("#6D6D6D"));
        // A short bar, w wide and 3 px tall, below the slider. The panel then starts hidden until
        // a swipe down.
        lp = new LayoutParams(w, 3);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, sb.getId());
        lp.setMargins(0, w, 0, w * 2 / 3);
        rlTop.addView(lineV, lp);
        rlTop.setVisibility(GONE);


        // imBlur and viewPass are added last so they draw over everything else, the panel
        // included. Both start hidden.
        imBlur = new ImBlur(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(srcBlur);
        imBlur.setOnClickListener(LoveLock.this);
        addView(imBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imBlur.setVisibility(GONE);

        viewPass = new PassLove(getContext());
        viewPass.setPassResult(LoveLock.this);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPass.setVisibility(GONE);
        // Runs once here so the tiles and the slider show the real state before the first display.
        update();
    }


    @Override
    public void update() {
        super.update();
        // The wifi and bluetooth tiles show only on or off. The sound tile maps silent, normal
        // and, for any other mode, vibrate to its icon and label.
        if (wifiManager.isWifiEnabled())
            vWifi.setView(R.drawable.wifi_on, "Wifi");
        else vWifi.setView(R.drawable.wifi_off, "Wifi");

        if (mBluetoothAdapter.isEnabled()) vBlue.setView(R.drawable.bluetooth_on, "Bluetooth");
        else vBlue.setView(R.drawable.bluetooth_off, "Bluetooth");

        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
            vSound.setView(R.drawable.mute, "Silent");
        else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            vSound.setView(R.drawable.sound, "Normal");
        else vSound.setView(R.drawable.viberation, "Vibrate");

        // A value of 1 in ACCELEROMETER_ROTATION means auto-rotate is on. If the setting is
        // absent, it defaults to 0.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
            vScreen.setView(R.drawable.rotation_off, "Auto rotate");
        else vScreen.setView(R.drawable.rotation_on, "Portrait");

        // The torch tile follows the local isFlash flag, not any system setting.
        if (isFlash) vFlash.setView(R.drawable.torch_on, "Torch");
        else vFlash.setView(R.drawable.torch_off, "Torch");

        if (OtherUntil.checkAirplane(getContext()))
            vAir.setView(R.drawable.airplane_on, "Flight mode");
        else vAir.setView(R.drawable.airplane_off, "Flight mode");

        if (OtherUntil.isMobileDataConnected(getContext()))
            vData.setView(R.drawable.dataconnection_on, "Mobile data");
        else vData.setView(R.drawable.dataconnection_off, "Mobile data");

        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
            vLoc.setView(R.drawable.gps_on, "Location");
        else vLoc.setView(R.drawable.gps_off, "Location");

        // 50 is kept if the setting is missing. Otherwise the 0..255 value is rescaled, so 128
        // becomes 12800 / 255 = 50.
        int brightness = 50;
        try {
            brightness = Settings.System.getInt(
                    this.getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A programmatic setProgress arrives in onProgressChanged with fromUser false, so it
        // doesn't write the value back.
        sb.setProgress(brightness);
    }

    private void openStatus() {
        // The unlock call comes before any screen is opened, and lockResult hears of it only after
        // the chosen screen has been started.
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

    private void action() {
        // The panel is closed before the unlock or the pad appears, so it is never left open
        // underneath them.
        if (rlTop.getVisibility() == VISIBLE) {
            rlTop.setVisibility(GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
        }
        // An empty stored password unlocks immediately. Otherwise only the overlay is shown, and
        // unlocking waits for onDone.
        if (MyShare.getPass(getContext()).isEmpty()) openStatus();
        else {
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));
            viewPass.setVisibility(VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user write settings. Manual mode is set first so the written level is
        // the one applied. For example, 50 becomes 50 * 255 / 100 = 127.
        if (fromUser) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress * 255 / 100);
        }
    }

    /**
     * Builds one panel tile that uses its id both for layout rules and for dispatch in onClick,
     * with this class as the click handler.
     */
    private ViewMode setMode(int p, int id, int icon, String s) {
        ViewMode vc = new ViewMode(getContext());
        vc.setId(id);
        vc.setOnClickListener(this);
        vc.setView(icon, s);
        vc.setPadding(p, p, p, p);
        return vc;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The sound, rotation and torch cases call update() themselves so
        // their tiles redraw at once.
        switch (v.getId()) {
            case 2003:
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;

            case 2005:
                if (mBluetoothAdapter.isEnabled()) mBluetoothAdapter.disable();
                else mBluetoothAdapter.enable();
                break;

            // The ringer cycles normal to vibrate to silent and back to normal. The default branch
            // catches vibrate.
            case 2004:
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;

                    case AudioManager.RINGER_MODE_SILENT:
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        break;

                    default:
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        break;
                }
                update();
                break;
            case 2006:
                // Flips auto-rotate to the opposite of what the setting currently reads, with a
                // missing setting treated as off.
                if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
                    OtherUntil.setAutoOrientationEnabled(false, getContext());
                else OtherUntil.setAutoOrientationEnabled(true, getContext());
                update();
                break;

            case 2007:
                // The flag flips before the camera work; if the camera throws, the catch
                // releases it and turns isFlash off again, with a toast. Turning off relies on
                // cam still holding the instance opened when the flag went true.
                isFlash = !isFlash;
                try {
                    if (isFlash) {
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.setParameters(p);
                        cam.startPreview();
                    } else {
                        cam.stopPreview();
                        cam.release();
                    }
                } catch (Exception e) {
                    if (cam != null) cam.release();
                    isFlash = false;
                    Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
                }
                update();
                break;
            // These ids don't act at once: they become status and go through action(), so the
            // password check comes before the screen opens.
            case 1:
            case 2:
            case 2002:
            case 2008:
            case 2009:
            case 2010:
                status = v.getId();
                action();
                break;

        }
    }

    /**
     * Cancelling fades the overlay out and leaves the lock shown. status keeps its value until the
     * next swipe or tap sets it again.
     */
    @Override
    public void onCancel() {
        imBlur.setVisibility(GONE);
        imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        viewPass.setVisibility(GONE);
        viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
    }

    @Override
    public void onDone() {
        // The overlay is hidden without animation because openStatus unlocks right away.
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        openStatus();
    }

    @Override
    public void hidePass() {
        super.hidePass();
        rlTop.setVisibility(GONE);
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        viewPass.reset();
    }
}
