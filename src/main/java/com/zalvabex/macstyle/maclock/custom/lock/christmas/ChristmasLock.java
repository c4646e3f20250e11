/*
 * A lock-screen view built entirely in code: a wallpaper, a status row, a clock and date, a
 * shimmering "Slide to unlock" label, a hidden top panel with eight quick-setting tiles and a
 * brightness bar, and, drawn over all of these, a blurred overlay and a PassChristmas passcode
 * view. Swipes down and up show and hide the panel. Left and right swipes, and some tile clicks,
 * store a pending action in status and call action. action shows the passcode view when a passcode
 * is stored and otherwise goes straight to openStatus. openStatus unlocks, turns off the torch,
 * opens the screen chosen by status and reports the unlock through lockResult. update re-reads
 * system state into the tiles and the bar, and onDone resumes the pending action once the passcode
 * is accepted.
 */
package com.zalvabex.macstyle.maclock.custom.lock.christmas;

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
 * One instance is the listener for the brightness bar, every tile, the settings icon, the blur
 * overlay and the passcode result, so every interaction is routed back to this class.
 */
public class ChristmasLock extends BaseLock implements SeekBar.OnSeekBarChangeListener,  View.OnClickListener, PassResult {
    private RelativeLayout rlTop;
    private ImBlur imBlur;
    private SeekBar sb;
    /**
     * Pending action read by openStatus: 0 from a right swipe, 2 from a left swipe, or the id of a
     * clicked view.
     */
    private int status;
    private PassChristmas viewPass;
    private ViewMode vWifi;
    private ViewMode vSound;
    private ViewMode vBlue;
    private ViewMode vScreen;
    private ViewMode vFlash;
    private ViewMode vAir;
    private ViewMode vData;
    private ViewMode vLoc;
    /**
     * Torch state is held locally rather than read from the system; update draws the torch tile
     * from this flag alone.
     */
    private boolean isFlash;
    /**
     * Keeps the camera opened for the torch between clicks, so the second click can stop and
     * release the same instance.
     */
    private Camera cam;

    /**
     * init builds and lays out every child view and ends by calling update; touch then attaches
     * the swipe handling to the whole view.
     */
    public ChristmasLock(Context context) {
        super(context);
        isFlash = false;
        init();
        touch();
    }

    private void touch() {
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {
                // The visibility check stops a repeated swipe from replaying the collapse
                // animation on a panel that is already hidden.
                if (rlTop.getVisibility() == VISIBLE) {
                    rlTop.setVisibility(GONE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));

                }
            }

            @Override
            public void onSwipeRight() {
                // 0 matches no case in openStatus, so a right swipe only unlocks.
                status = 0;
                action();
            }

            @Override
            public void onSwipeLeft() {
                // 2 is the camera case in openStatus, so a left swipe unlocks into the camera.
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

    /**
     * Children are added in draw order, so imBlur and viewPass, added last, cover everything else
     * while they are visible.
     */
    private void init() {
        // Decodes the stored wallpaper path and falls back to the bundled background when decoding
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        // The bitmap is halved before the radius-25 blur; for example 1080x1920 becomes 540x960.
        // The blurred result later fills imBlur behind the passcode.
        Bitmap blur = OtherUntil.blur(getContext(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true), 25);
        // The still wallpaper is added only when the stored video setting is empty.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(imageView, params);
        }


        // Every size below derives from screen width: for example 1080 / 17 = 63 px for margin and
        // 63 / 7 = 9 px for p.
        int margin = getResources().getDisplayMetrics().widthPixels / 17;
        int p = margin / 7;

        imBattery.setPadding(p, p, p, p);
        LayoutParams paramsBattery = new LayoutParams(margin, margin);

        paramsBattery.addRule(ALIGN_PARENT_RIGHT);
        paramsBattery.setMargins(p, p, p, 0);
        addView(imBattery, paramsBattery);

        imSignal.setImageResource(R.drawable.status_bar_signal);
        imSignal.setPadding(0, p, 0, p);
        LayoutParams paramSignal = new LayoutParams(margin - p, margin);
        // Signal sits left of the battery and Wi-Fi left of signal, forming a right-aligned row
        // that shares the battery's top edge.
        paramSignal.addRule(LEFT_OF, imBattery.getId());
        paramSignal.addRule(ALIGN_TOP, imBattery.getId());
        addView(imSignal, paramSignal);

        imWifi.setColorFilter(Color.WHITE);
        imWifi.setPadding(0, p, p, p);
        LayoutParams paramsWifi = new LayoutParams(margin, margin);
        paramsWifi.addRule(LEFT_OF, imSignal.getId());
        paramsWifi.addRule(ALIGN_TOP, imSignal.getId());
        addView(imWifi, paramsWifi);

        TextView tvNetwork = new TextView(getContext());
        tvNetwork.setText(OtherUntil.getNameNetwork(getContext()));
        tvNetwork.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvNetwork.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvNetwork.setTextColor(Color.WHITE);
        tvNetwork.setGravity(Gravity.CENTER);
        // The carrier name gets a box three margins wide at the top left, 189 px for a 63 px
        // margin.
        LayoutParams paramsNetwork = new LayoutParams(margin * 3, margin);
        paramsNetwork.addRule(ALIGN_TOP, imBattery.getId());
        paramsNetwork.setMargins(margin / 2, margin / 4, 0, 0);
        addView(tvNetwork, paramsNetwork);

        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf");
        tvClock.setTypeface(typeface);
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.addRule(CENTER_HORIZONTAL);
        timeParams.setMargins(0, margin * 3, 0, 0);
        addView(tvClock, timeParams);

        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateParams.addRule(BELOW, tvClock.getId());
        dateParams.addRule(CENTER_HORIZONTAL);
        // The negative top margin pulls the date up under the large clock; with margin 63 it is
        // -63 * 5 / 4 = -78 px.
        dateParams.setMargins(0, -margin * 5 / 4, 0, 0);
        addView(tvDate, dateParams);


        ShimmerTextView tvSlide = new ShimmerTextView(getContext());
        tvSlide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvSlide.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvSlide.setText("Slide to unlock");
        LayoutParams sliParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sliParams.addRule(CENTER_HORIZONTAL);
        sliParams.addRule(ALIGN_PARENT_BOTTOM);
        sliParams.setMargins(0, 0, 0, margin * 3);
        addView(tvSlide, sliParams);


        // The shimmer animation starts on the slide label at build time.
        Shimmer shimmer = new Shimmer();
        shimmer.start(tvSlide);

        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        LayoutParams rlTopParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rlTop, rlTopParams);


        TextClock clock = new TextClock(getContext());
        // The fixed ids 2000 to 2011 serve both as anchors for RelativeLayout rules and as the
        // keys matched in onClick, so each must stay unique and in step with those cases.
        clock.setId(2000);
        clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        clock.setTextColor(Color.parseColor("#333333"));
        RelativeLayout.LayoutParams timeTopParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTopParams.setMargins(0, margin * 2, 0, 0);
        timeTopParams.addRule(CENTER_HORIZONTAL);
        rlTop.addView(clock, timeTopParams);

        LayoutParams dateTopParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateTopParams.addRule(BELOW, clock.getId());
        dateTopParams.addRule(CENTER_HORIZONTAL);
        dateTopParams.setMargins(0, 0, 0, margin * 2);
        // The panel's date sits under its clock, with a bottom margin that spaces it from the
        // settings icon.
        rlTop.addView(tvDateTop, dateTopParams);

        ImageView btSetting = new ImageView(getContext());
        btSetting.setId(2002);
        btSetting.setImageResource(R.drawable.ic_settings);
        // Icon padding is a tenth of margin, for example 63 / 10 = 6 px.
        int s = margin / 10;
        btSetting.setPadding(s, s, s, s);
        btSetting.setOnClickListener(this);
        RelativeLayout.LayoutParams btSetParams = new LayoutParams(margin, margin);
        btSetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btSetParams.setMargins(0, 0, margin, margin);
        btSetParams.addRule(BELOW, tvDateTop.getId());
        rlTop.addView(btSetting, btSetParams);


        int wid = getResources().getDisplayMetrics().widthPixels / 32;
        // Four tiles per row with a 1/32-width left inset; for a 1080 px screen, wid = 33 and
        // width = (1080 - 66) / 4 = 253.
        int width = (getResources().getDisplayMetrics().widthPixels - (2 * wid)) / 4;


        // setMode receives wid as the padding on all four sides of each tile.
        vWifi = setMode(wid, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(wid, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(wid, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(wid, 2006, R.drawable.rotation_off, "Portrait");
        vFlash = setMode(wid, 2007, R.drawable.torch_off, "Torch");
        vAir = setMode(wid, 2008, R.drawable.airplane_off, "Flight mode");
        vData = setMode(wid, 2009, R.drawable.dataconnection_off, "Mobile data");
        vLoc = setMode(wid, 2010, R.drawable.gps_off, "Location");

        RelativeLayout.LayoutParams paramWifi = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramWifi.addRule(BELOW, btSetting.getId());
        paramWifi.setMargins(wid, 0, 0, 0);
        // The first row hangs below the settings icon; each later tile is placed RIGHT_OF the one
        // before it, so they must be added in this order.
        rlTop.addView(vWifi, paramWifi);

        LayoutParams paramSound = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramSound.addRule(BELOW, btSetting.getId());
        paramSound.addRule(RelativeLayout.RIGHT_OF, vWifi.getId());

        rlTop.addView(vSound, paramSound);

        LayoutParams paramBlue = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramBlue.addRule(BELOW, btSetting.getId());
        paramBlue.addRule(RelativeLayout.RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, paramBlue);

        LayoutParams paramScreen = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramScreen.addRule(BELOW, btSetting.getId());
        paramScreen.addRule(RelativeLayout.RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, paramScreen);

        // The second row anchors below vWifi and starts again at the left inset wid.
        LayoutParams paramFl = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramFl.addRule(BELOW, vWifi.getId());
        paramFl.setMargins(wid, 0, 0, 0);
        rlTop.addView(vFlash, paramFl);

        LayoutParams paramAir = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramAir.addRule(BELOW, vWifi.getId());
        paramAir.addRule(RelativeLayout.RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, paramAir);

        RelativeLayout.LayoutParams paramData = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramData.addRule(BELOW, vWifi.getId());
        paramData.addRule(RelativeLayout.RIGHT_OF, vAir.getId());
        rlTop.addView(vData, paramData);

        LayoutParams paramLoc = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        paramLoc.addRule(BELOW, vWifi.getId());
        paramLoc.addRule(RelativeLayout.RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, paramLoc);


        sb = new SeekBar(getContext());
        sb.setId(2011);
        // A 0-100 range is the scale that update and onProgressChanged convert to and from the
        // 0-255 brightness setting.
        sb.setMax(100);
        sb.setThumb(OtherUntil.getDrawable(getContext(), R.drawable.thumb_volume));
        sb.setProgressDrawable(OtherUntil.getDrawable(getContext(), R.drawable.seekbar_style));
        sb.setOnSeekBarChangeListener(this);
        // The bar spans three quarters of the screen width, 810 px on a 1080 px screen, centred
        // below the last tile.
        RelativeLayout.LayoutParams params = new LayoutParams(getResources().getDisplayMetrics().widthPixels * 3 / 4, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(BELOW, vLoc.getId());
        params.setMargins(0, margin * 2, 0, 0);
        rlTop.addView(sb, params);

        ImageView imb = new ImageView(getContext());
        imb.setImageResource(R.drawable.brightness);
        // The brightness icon takes the bar's top and bottom edges and sits to its left, so it
        // matches the bar's height.
        LayoutParams paramImb = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
        paramImb.addRule(ALIGN_TOP, sb.getId());
        paramImb.addRule(ALIGN_BOTTOM, sb.getId());
        paramImb.addRule(LEFT_OF, sb.getId());
        rlTop.addView(imb, paramImb);

        View vHandle = new View(getContext());
        vHandle.setBackgroundColor(Color.parseColor("#6D6D6D"));
        // A 3 px grey handle closes the bottom of the panel.
        LayoutParams paramHandle = new LayoutParams(margin, 3);
        paramHandle.addRule(CENTER_HORIZONTAL);
        paramHandle.addRule(BELOW, sb.getId());
        paramHandle.setMargins(0, margin, 0, margin * 2 / 3);
        rlTop.addView(vHandle, paramHandle);

        // The panel starts hidden and appears only on a downward swipe.
        rlTop.setVisibility(GONE);

        // A full-size blurred copy of the wallpaper, shown behind the passcode view while it is
        // open.
        imBlur = new ImBlur(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(blur);
        imBlur.setOnClickListener(this);
        LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imBlur, parms);
        imBlur.setVisibility(GONE);

        viewPass = new PassChristmas(getContext());
        // Registering this object as the PassResult routes the passcode outcome to onCancel and
        // onDone here.
        viewPass.setPassResult(this);
        LayoutParams passParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPass, passParams);
        viewPass.setVisibility(GONE);


        // update sets every tile and the brightness bar to the current system state before first
        // display.
        update();
    }

    /**
     * Re-reads each setting on every call. The sound, rotation and torch tile handlers call it
     * right after their change, but the Wi-Fi and Bluetooth handlers do not.
     */
    @Override
    public void update() {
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
        // Only silent and normal are tested; any other ringer mode is shown as vibrate.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            vSound.setView(R.drawable.mute, "Silent");
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            vSound.setView(R.drawable.sound, "Normal");
        } else {
            vSound.setView(R.drawable.viberation, "Vibrate");
        }

        // ACCELEROMETER_ROTATION of 1 means auto-rotate is on, with 0 used when the setting is
        // absent.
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

        int brightness = 50;
        try {
            // SCREEN_BRIGHTNESS is stored as 0-255 and is scaled here to the seek bar's 0-100. For
            // example, 255 * 100 / 255 = 100 with integer division. If the setting is missing, the
            // bar falls back to 50.
            brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // A progress set in code arrives with fromUser false, so onProgressChanged does not write
        // it back to the system.
        sb.setProgress(brightness);
    }

    /**
     * The order is unlock, put out the torch, launch the screen chosen by status, then notify
     * lockResult.
     */
    private void openStatus() {
        OtherUntil.unlock(getContext());
        // A lit torch goes out through its tile's own off branch.
        if (isFlash) onClick(vFlash);
        // Status 1 opens the phone, 2 the camera, and 2002 and 2008-2010 their system screens; 0
        // and any other value open nothing.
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
     * Collapses the panel first, so it is not left open behind the passcode view or after unlock.
     */
    private void action() {
        if (rlTop.getVisibility() == VISIBLE) {
            rlTop.setVisibility(GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
        }
        // With a non-empty stored passcode, the unlock waits for onDone; otherwise it proceeds at
        // once with the current status.
        if (!MyShare.getPass(getContext()).isEmpty()) {
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));

            viewPass.setVisibility(VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        } else {
            openStatus();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write the setting. Brightness mode is switched to manual so the value
        // applies, and 0-100 maps back to 0-255; for example 40 * 255 / 100 = 102.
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

    /**
     * Builds one tile with its id, this object as click listener, its first icon and label, and
     * equal padding on every side.
     */
    private ViewMode setMode(int padding, int id, int img, String s) {
        ViewMode view = new ViewMode(getContext());
        view.setId(id);
        view.setOnClickListener(this);
        view.setView(img, s);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Ids 2002 and 2008-2010 come from the settings icon and setMode in init. Clicking one of them
     * sets status to that id, so openStatus can open the matching system screen after unlock. The
     * other tiles change their setting in place and keep the lock shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1:
            case 2:
            case 2002:
            case 2010:
            case 2008:
            case 2009:
                status = view.getId();
                action();
                break;
            case 2003:
                // Flips Wi-Fi; the tile icon changes only on a later update call.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;
            case 2004:
                // cycles silent -> normal -> vibrate -> silent
                int ringerMode = AudioManager.RINGER_MODE_SILENT;
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        ringerMode = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                }
                // The silent default also covers vibrate and any other mode, which closes the
                // cycle back to silent.
                am.setRingerMode(ringerMode);
                update();
                break;
            case 2005:
                // Flips the Bluetooth adapter; like Wi-Fi, the tile redraws only on a later
                // update.
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
                break;
            case 2006:
                // Inverts auto-rotate from the current setting, treating a missing value as off,
                // then redraws through update.
                if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    OtherUntil.setAutoOrientationEnabled(false, getContext());
                } else {
                    OtherUntil.setAutoOrientationEnabled(true, getContext());

                }
                update();
                break;
            case 2007:
                // The flag is flipped before the camera call. The Camera object stays in cam, so
                // the "off" branch stops and releases the same instance that the "on" branch
                // opened. Any exception from the camera releases it, turns the flag off and shows
                // a toast instead of crashing the lock view.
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
