/*
 * Builds a lock screen with a wallpaper, status icons, a large clock and date, a shimmering slide
 * hint, a hidden pull-down panel of quick-setting tiles with a brightness bar, and a blurred
 * overlay holding a passcode view. Swipes and clicks store a target in status, then action()
 * closes the panel and either unlocks at once when no password is stored or shows the blur and
 * passcode view. The passcode view answers through onDone or onCancel, and onDone runs openStatus,
 * which unlocks, puts out the torch, opens the app picked by status and notifies lockResult.
 * update() copies live system states into the tiles and seek bar, and tile clicks change those
 * states. Views carry fixed numeric ids that the layout rules, onClick and openStatus all rely on.
 */
package com.zalvabex.macstyle.maclock.custom.lock.circles;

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

/**
 * Acts as seek bar listener for brightness, click listener for the settings icon, tiles and blur
 * overlay, and PassResult receiver for the passcode view.
 */
public class HalloLock extends BaseLock implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, PassResult {
    /**
     * Quick-setting tiles, built by setMode in init and redrawn from live system state by update.
     */
    private ViewMode vWifi, vSound, vBlue, vScreen, vFlash, vAir, vData, vLoc;
    private ImBlur imBlur;
    /**
     * Its results come back to onDone and onCancel because init registers this lock with
     * setPassResult.
     */
    private PassHallo viewPass;

    /**
     * init builds every child view before touch installs the swipe handlers, whose callbacks use
     * rlTop.
     */
    public HalloLock(Context context) {
        super(context);
        init();
        touch();
    }

    /**
     * Pull-down panel holding a second clock, the settings icon, the tiles and the brightness bar;
     * it starts hidden, a downward swipe shows it, and an upward swipe, action() and hidePass hide
     * it.
     */
    private RelativeLayout rlTop;
    private SeekBar seekBar;
    /**
     * Torch state is tracked here and not read back from the camera; update draws the torch tile
     * from it alone.
     */
    private boolean isFlash = false;
    /**
     * Held open for as long as the torch is lit, so the off branch in onClick can stop and release
     * the same instance.
     */
    private Camera cam;

    private void touch() {
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            // The visibility checks here and in onSwipeBottom stop the slide animation from
            // replaying when the panel is already in the wanted state.
            public void onSwipeTop() {
                if (rlTop.getVisibility() == VISIBLE) {
                    rlTop.setVisibility(GONE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
                }
            }

            // Status 0 matches no case in openStatus, so this swipe only unlocks and opens
            // nothing.
            public void onSwipeRight() {
                status = 0;
                action();
            }

            // Status 2 makes openStatus open the camera once the lock is passed.
            public void onSwipeLeft() {
                status = 2;
                action();
            }

            public void onSwipeBottom() {
                if (rlTop.getVisibility() == GONE) {
                    rlTop.setVisibility(VISIBLE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_down));
                }
            }

        });
    }

    /**
     * Target chosen before unlocking: 0 for a plain unlock, 1 for the phone, 2 for the camera, or
     * the id of the clicked settings icon or tile (2002, 2008, 2009, 2010). It must be set before
     * action(), because openStatus reads it after the passcode step.
     */
    private int status;

    private void init() {
        // Decodes the stored wallpaper path; when that yields null the bundled bg image is used
        // instead.
        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }
        // A half-size copy, so the blur at radius 25 works on a quarter of the pixels; the result
        // is shown later by imBlur behind the passcode view.
        Bitmap blurred = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        blurred = OtherUntil.blur(getContext(), blurred, 25);
        // The wallpaper image view is added only when the stored video path is empty.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView imBg = new ImageView(getContext());
            imBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imBg.setImageBitmap(bitmap);
            addView(imBg, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // w is one seventeenth of the screen width and sizes icons and margins throughout; m
        // starts as one seventh of w. For a 1080 px wide screen, w is 63 and m is 9.
        int w = getResources().getDisplayMetrics().widthPixels / 17, m = w / 7;

        // Status icons are placed right to left: battery pinned to the right edge, signal to its
        // left, wifi to the left of signal, each aligned to the top of its neighbour.
        imBattery.setPadding(m, m, m, m);
        LayoutParams params = new LayoutParams(w, w);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(m, m, m, 0);
        addView(imBattery, params);

        imSignal.setImageResource(R.drawable.status_bar_signal);
        imSignal.setPadding(0, m, 0, m);
        // One m narrower than the battery icon because its padding is only top and bottom.
        params = new LayoutParams(w - m, w);
        params.addRule(LEFT_OF, imBattery.getId());
        params.addRule(ALIGN_TOP, imBattery.getId());
        addView(imSignal, params);

        imWifi.setColorFilter(Color.WHITE);
        imWifi.setPadding(0, m, m, m);
        params = new LayoutParams(w, w);
        params.addRule(LEFT_OF, imSignal.getId());
        params.addRule(ALIGN_TOP, imSignal.getId());
        addView(imWifi, params);


        TextView tvNetwork = new TextView(getContext());
        tvNetwork.setText(OtherUntil.getNameNetwork(getContext()));
        tvNetwork.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        Typeface typeface = Typeface.createFromAsset(getResources()
                .getAssets(), "fonts/SF-UI-Display-Thin.otf");
        tvNetwork.setTypeface(typeface);
        tvNetwork.setTextColor(Color.WHITE);
        tvNetwork.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL);
        // n is three units; it is the network label width and also the clock's top margin and the
        // slide hint's bottom margin. With w 63, n is 189.
        int n = w * 3;
        params = new LayoutParams(n, w);
        params.addRule(ALIGN_TOP, imBattery.getId());
        params.setMargins(w / 2, w / 4, 0, 0);
        addView(tvNetwork, params);

        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvClock.setTypeface(Typeface.createFromAsset(getResources()
                .getAssets(), "fonts/roboto_regular.otf"));
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, n, 0, 0);
        addView(tvClock, params);
        tvDate.setTypeface(Typeface.createFromAsset(getResources()
                .getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, tvClock.getId());
        params.addRule(CENTER_HORIZONTAL);
        // The negative top margin pulls the date up into the clock's text box; with w 63 it is -78
        // px.
        params.setMargins(0, -w * 5 / 4, 0, 0);
        addView(tvDate, params);

        // The Shimmer started below keeps a light sweep running across the hint text.
        ShimmerTextView tvSlide = new ShimmerTextView(getContext());
        tvSlide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvSlide.setTypeface(Typeface.createFromAsset(getResources()
                .getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvSlide.setText("Slide to unlock");
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, n);
        addView(tvSlide, params);
        Shimmer shimmer = new Shimmer();
        shimmer.start(tvSlide);

        // Added after the main content, so the open panel draws over the clock and hint.
        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        addView(rlTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        TextClock tclock = new TextClock(getContext());
        // Ids from 2000 upward anchor the panel's RelativeLayout rules; 2002 and 2008 to 2010 also
        // serve as onClick cases and openStatus targets, so changing one id means changing every
        // matching case.
        tclock.setId(2000);
        tclock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        tclock.setTextColor(Color.parseColor("#333333"));

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, w * 2, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlTop.addView(tclock, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, tclock.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, w * 2);
        rlTop.addView(tvDateTop, params);
        ImageView imageView = new ImageView(getContext());
        imageView.setId(2002);
        imageView.setImageResource(R.drawable.ic_settings);
        // m is reused here as one tenth of w, the settings icon's padding.
        m = w / 10;
        imageView.setPadding(m, m, m, m);
        imageView.setOnClickListener(this);
        params = new LayoutParams(w, w);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, w, w);
        params.addRule(RelativeLayout.BELOW, tvDateTop.getId());
        rlTop.addView(imageView, params);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // m is reused again as the panel's side margin, and four equal columns share the rest of
        // the width. On a 1080 px screen m is 33 and cellWidth is (1080 - 66) / 4 = 253.
        m = widthPixels / 32;
        int cellWidth = (getResources().getDisplayMetrics().widthPixels - m * 2) / 4;
        // Icons and labels set here are placeholders; update() at the end of init replaces them
        // with the actual states.
        vWifi = setMode(m, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(m, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(m, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(m, 2006, R.drawable.rotation_off, "Portrait");
        vFlash = setMode(m, 2007, R.drawable.torch_off, "Torch");
        vAir = setMode(m, 2008, R.drawable.airplane_off, "Flight mode");
        vData = setMode(m, 2009, R.drawable.dataconnection_off, "Mobile data");
        vLoc = setMode(m, 2010, R.drawable.gps_off, "Location");
        // The tiles form two rows of four: the first column gets the left margin, each later tile
        // sits RIGHT_OF its neighbour, and the second row hangs BELOW vWifi.
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, imageView.getId());
        params.setMargins(m, 0, 0, 0);
        rlTop.addView(vWifi, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, imageView.getId());
        params.addRule(RIGHT_OF, vWifi.getId());
        rlTop.addView(vSound, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, imageView.getId());
        params.addRule(RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, imageView.getId());
        params.addRule(RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, vWifi.getId());
        params.setMargins(m, 0, 0, 0);
        rlTop.addView(vFlash, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, vWifi.getId());
        params.addRule(RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, vWifi.getId());
        params.addRule(RIGHT_OF, vAir.getId());
        rlTop.addView(vData, params);
        params = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, vWifi.getId());
        params.addRule(RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, params);
        // Progress runs from 0 to 100 and is converted to the 0 to 255 brightness scale in
        // onProgressChanged.
        seekBar = new SeekBar(getContext());
        seekBar.setId(2011);
        seekBar.setMax(100);
        seekBar.setThumb(OtherUntil.getDrawable(getContext(), R.drawable.thumb_volume));
        seekBar.setProgressDrawable(OtherUntil.getDrawable(getContext(), R.drawable.seekbar_style));

        seekBar.setOnSeekBarChangeListener(this);
        params = new LayoutParams(widthPixels * 3 / 4, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, vLoc.getId());
        params.setMargins(0, w * 2, 0, 0);
        rlTop.addView(seekBar, params);

        // The brightness icon is stretched to the seek bar's height by aligning top and bottom,
        // and sits to its left.
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.brightness);
        params = new LayoutParams(w, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_TOP, seekBar.getId());
        params.addRule(ALIGN_BOTTOM, seekBar.getId());
        params.addRule(LEFT_OF, seekBar.getId());
        rlTop.addView(imageView, params);

        // A 3 px grey bar, one unit wide, centred under the seek bar as the panel's bottom edge.
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#6D6D6D"));
        params = new LayoutParams(w, 3);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, seekBar.getId());
        params.setMargins(0, w, 0, w * 2 / 3);
        rlTop.addView(view, params);
        rlTop.setVisibility(GONE);

        // The blur image and passcode view are added last, so they cover everything, the panel
        // included; both start hidden until action() shows them.
        imBlur = new ImBlur(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(blurred);
        imBlur.setOnClickListener(this);
        addView(imBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imBlur.setVisibility(GONE);
        viewPass = new PassHallo(getContext());
        viewPass.setPassResult(this);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPass.setVisibility(GONE);
        // Fills the tiles and seek bar with live states before the view is first shown.
        update();

    }

    @Override
    public void update() {
        // First called at the end of init(), so every view used here must already exist by then.
        super.update();
        if (wifiManager.isWifiEnabled()) {
            vWifi.setView(R.drawable.wifi_on, "Wifi");
        } else {
            vWifi.setView(R.drawable.wifi_off, "Wifi");
        }
        if (mBluetoothAdapter.isEnabled())
            vBlue.setView(R.drawable.bluetooth_on, "Bluetooth");
        else {
            vBlue.setView(R.drawable.bluetooth_off, "Bluetooth");
        }

        // Any other ringer mode is shown as vibrate.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            vSound.setView(R.drawable.mute, "Silent");
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            vSound.setView(R.drawable.sound, "Normal");
        } else {
            vSound.setView(R.drawable.viberation, "Vibrate");
        }
        // A value of 1 means auto-rotate is on; 0, or a missing setting through the default of 0,
        // shows Portrait.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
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
        // 50 stays as the value when the brightness setting cannot be read. Otherwise 0 to 255 is
        // mapped to 0 to 100; for example, 128 gives 50.
        int brightness = 50;
        try {
            brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // This progress is set from code, so onProgressChanged receives fromUser false and writes
        // nothing back to the settings.
        seekBar.setProgress(brightness);

    }


    /**
     * Runs after the lock is passed, either straight from action() or from onDone; it unlocks
     * first, then opens the target, and calls lockResult last.
     */
    private void openStatus() {
        OtherUntil.unlock(getContext());
        // A lit torch goes out through its tile's own off branch.
        if (isFlash) onClick(vFlash);
        // Status 0 or any other value without a case opens nothing after the unlock.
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

    /**
     * Closes the panel if open, then skips the passcode when no password is stored or shows the
     * blur and passcode view over everything otherwise.
     */
    private void action() {
        if (rlTop.getVisibility() == VISIBLE) {
            rlTop.setVisibility(GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
        }
        if (MyShare.getPass(getContext()).isEmpty()) {
            openStatus();
        } else {
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));
            viewPass.setVisibility(VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Manual mode is set first because automatic brightness would override a written
            // value. Progress 50 becomes 50 * 255 / 100 = 127 by integer division.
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

    /**
     * Each tile registers this lock as its click listener, so its id arrives in onClick; padding
     * is the column margin computed in init.
     */
    private ViewMode setMode(int padding, int id, int icon, String name) {
        ViewMode vMode = new ViewMode(getContext());
        vMode.setId(id);
        vMode.setOnClickListener(this);
        vMode.setView(icon, name);
        vMode.setPadding(padding, padding, padding, padding);
        return vMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Targets that need the lock passed first: the id is kept as status and action()
            // decides whether the passcode is asked.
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
                // No update() call here, so the wifi tile changes only on a later update.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;
            case 2004:
                // Cycles normal to vibrate, vibrate (or any other mode) to silent, and silent back
                // to normal.
                int ringerMode = am.getRingerMode();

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
                // Bluetooth is toggled without calling update(), like wifi.
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
                break;
            case 2006:
                // Flips the auto-rotate setting to the opposite of what it reads, then redraws the
                // tile.
                if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    OtherUntil.setAutoOrientationEnabled(false, getContext());

                } else {
                    OtherUntil.setAutoOrientationEnabled(true, getContext());
                }
                update();
                break;
            case 2007:
                // The flag is flipped before the camera call. If the camera fails, the catch
                // releases it and turns the flag off again.
                isFlash = !isFlash;
                try {
                    if (isFlash) {

                        // Camera.open() takes the first back-facing camera; torch mode plus a
                        // running preview keeps the LED lit while cam stays open.
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.setParameters(p);
                        cam.startPreview();
                    } else {
                        // Uses the instance opened when the torch was switched on.
                        cam.stopPreview();
                        cam.release();
                    }
                } catch (Exception e) {
                    // On any failure the camera is released if one was opened and the torch is
                    // marked off, so the tile shows it as off.
                    if (cam != null) cam.release();
                    isFlash = false;
                    Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
                }
                update();
                break;
        }
    }

    @Override
    public void onCancel() {
        imBlur.setVisibility(GONE);
        imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        viewPass.setVisibility(GONE);
        viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
    }

    @Override
    public void onDone() {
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
