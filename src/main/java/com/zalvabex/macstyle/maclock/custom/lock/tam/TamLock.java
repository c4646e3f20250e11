/*
 * Builds a lock screen in code: a wallpaper, status icons, a clock and date, a shimmering "Slide
 * to unlock" hint, a pull-down panel of quick toggles with a brightness bar, and a blurred
 * backdrop under a password view. Swipes and some panel taps store a target in status and call
 * action. When no password is stored, action unlocks at once; otherwise it shows the password
 * view, whose onDone callback later runs openStatus. openStatus unlocks, turns off a lit torch,
 * opens the chosen screen and reports onUnLock. update copies system state into every tile and the
 * bar. Views carry fixed ids 2000 to 2011, which layout rules reference and onClick dispatches on.
 */
package com.zalvabex.macstyle.maclock.custom.lock.tam;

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
 * It listens to the brightness bar, to clicks on the tiles and settings icon, and to the outcome
 * of the password view through PassResult.
 */
public class TamLock extends BaseLock implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, PassResult {

    /**
     * The pull-down panel starts GONE. Vertical swipes show and hide it, and action and hidePass
     * hide it again.
     */
    private RelativeLayout rlTop;
    private ViewMode vWifi, vSound, vBlue, vScreen, vAir, vData, vFlash, vLoc;
    private SeekBar sb;
    private Camera cam;
    /**
     * The torch state is kept only in this flag, because update has no system setting to read it
     * from.
     */
    private boolean isFlash = false;
    private ImBlur imBlur;
    /**
     * Holds the target for openStatus. A right swipe stores 0, a left swipe stores 2, and a click
     * stores the clicked view's id.
     */
    private int status;
    private PassTam viewPass;

    /**
     * init must run before touch, because the swipe handlers read rlTop, which init creates.
     */
    public TamLock(Context context) {
        super(context);
        init();
        touch();
    }



    private void touch() {
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {

                // The visibility check stops an already hidden panel from playing the hide
                // animation again.
                if (rlTop.getVisibility()==VISIBLE) {
                    rlTop.setVisibility(GONE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.anim_up));
                }
            }

            @Override
            public void onSwipeRight() {
                // Status 0 matches no case in openStatus, so this swipe only unlocks.
                status=0;
                action();
            }

            @Override
            public void onSwipeLeft() {
                // Status 2 makes openStatus open the camera after unlocking.
                status=2;
                action();
            }

            @Override
            public void onSwipeBottom() {
                if (rlTop.getVisibility()==GONE) {
                    rlTop.setVisibility(VISIBLE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.anim_down));
                }
            }
        });
    }

    /**
     * Views draw in the order they are added. The panel therefore covers the clock, and the blur
     * and password view, added last, cover everything.
     */
    private void init() {

        String pathImg = MyShare.getImage(getContext());
        Bitmap bmImg = BitmapFactory.decodeFile(pathImg);
        // decodeFile yields null when the stored path cannot be decoded, so the bundled background
        // is used instead.
        if (bmImg == null)
            bmImg = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        // The bitmap is halved before blurring, for example 1080x1920 to 540x960. The blurred copy
        // is only shown CENTER_CROP behind the password view, so the lower resolution is enough.
        Bitmap bmSmall=Bitmap.createScaledBitmap(bmImg,bmImg.getWidth()/2,bmImg.getHeight()/2,true);
        Bitmap bmBlur= OtherUntil.blur(getContext(),bmSmall,25);
        // A wallpaper image view is added only when no video path is stored.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bmImg);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // All sizes derive from screen width. With w = 1080, s = 63 (icon size) and m = 9 (padding
        // and margin).
        int w = getResources().getDisplayMetrics().widthPixels;
        int s = w / 17;
        int m = s / 7;
        imBattery.setPadding(m, m, m, m);
        LayoutParams l0 = new LayoutParams(s, s);
        l0.addRule(ALIGN_PARENT_RIGHT);
        l0.setMargins(m, m, m, 0);
        addView(imBattery, l0);
        imSignal.setPadding(0, m, 0, m);
        imSignal.setImageResource(R.drawable.status_bar_signal);
        // The signal icon is s - m wide (54 at w = 1080) and has no horizontal padding, so it sits
        // tight against the battery.
        LayoutParams l1 = new LayoutParams(s - m, s);
        l1.addRule(LEFT_OF,  imBattery.getId());
        l1.addRule(ALIGN_TOP,  imBattery.getId());
        addView(imSignal, l1);

        imWifi.setColorFilter(Color.WHITE);
        imWifi.setPadding(0, m, m, m);
        LayoutParams l2 = new LayoutParams(s, s);
        l2.addRule(LEFT_OF,  imSignal.getId());
        l2.addRule(ALIGN_TOP,  imSignal.getId());
        addView(imWifi, l2);

        TextView tv = new TextView(getContext());
        tv.setText(OtherUntil.getNameNetwork(getContext()));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        Typeface typeface=Typeface.createFromAsset(getResources().getAssets(),"fonts/SF-UI-Display-Thin.otf");
        tv.setTypeface(typeface);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // The network name box is three icon widths wide (189 at w = 1080), starting half an icon
        // in from the left.
        LayoutParams l3 = new LayoutParams(s * 3, s);
        l3.addRule(ALIGN_TOP,  imBattery.getId());
        l3.setMargins(s/2,s/4,0,0);
        addView(tv, l3);

        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_regular.otf");
        tvClock.setTypeface(tf);
        tvClock.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(CENTER_HORIZONTAL);
        lp1.setMargins(0, s * 3, 0, 0);
        addView(tvClock, lp1);


        tvDate.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(BELOW, tvClock.getId());
        lp2.addRule(CENTER_HORIZONTAL);
        // The negative top margin pulls the date up toward the clock; at s = 63 it moves up 78 px.
        lp2.setMargins(0, -s * 5 / 4, 0, 0);
        addView(tvDate, lp2);

        ShimmerTextView tvSlide = new ShimmerTextView(getContext());
        tvSlide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvSlide.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvSlide.setText("Slide to unlock");
        LayoutParams l10 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l10.addRule(CENTER_HORIZONTAL);
        l10.addRule(ALIGN_PARENT_BOTTOM);
        l10.setMargins(0, 0, 0, s * 3);
        addView(tvSlide, l10);

        Shimmer shimmer = new Shimmer();
        shimmer.start(tvSlide);

        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        addView(rlTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextClock t = new TextClock(getContext());
        // Fixed ids let the RelativeLayout rules below refer to these views. The same numbers
        // drive onClick.
        t.setId(2000);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        t.setTextColor(Color.parseColor("#333333"));
        LayoutParams l4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l4.setMargins(0, s * 2, 0, 0);
        l4.addRule(CENTER_HORIZONTAL);
        rlTop.addView(t, l4);

        LayoutParams l5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        l5.addRule(BELOW, t.getId());
        l5.addRule(CENTER_HORIZONTAL);
        l5.setMargins(0, 0, 0, s * 2);
        rlTop.addView(tvDateTop, l5);

        ImageView setting = new ImageView(getContext());
        // Id 2002 is both a layout anchor for the tile grid and the onClick case that opens
        // settings after unlock.
        setting.setId(2002);
        setting.setImageResource(R.drawable.ic_settings);
        int pad = s / 10;
        setting.setPadding(pad, pad, pad, pad);
        setting.setOnClickListener(this);
        LayoutParams l6 = new LayoutParams(s, s);
        l6.addRule(ALIGN_PARENT_RIGHT);
        l6.setMargins(0, 0, s, s);
        l6.addRule(BELOW, tvDateTop.getId());
        rlTop.addView(setting, l6);

        // With w = 1080, p = 33 and s2 = (1080 - 66) / 4 = 253. A row of four tiles with a left
        // margin p spans 33 + 4*253 = 1045 px.
        int p = w /32;
        int s2 = (getResources().getDisplayMetrics().widthPixels - 2 * p) / 4;

        // Ids 2003 to 2010 must match the onClick cases, or taps on a tile stop doing anything.
        vWifi = setMode(p, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(p, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(p, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(p, 2006, R.drawable.rotation_off, "Portrait");
        vFlash =setMode(p,2007,R.drawable.torch_off,"Torch");
        vAir=setMode(p,2008,R.drawable.airplane_off,"Flight mode");
        vData=setMode(p,2009,R.drawable.dataconnection_off,"Mobile data");
        vLoc=setMode(p,2010,R.drawable.gps_off,"Location");

        // Only the first tile of each row gets the left margin; the others chain RIGHT_OF the
        // previous tile.
        LayoutParams l16 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l16.addRule(BELOW, setting.getId());
        l16.setMargins(p, 0, 0, 0);
        rlTop.addView(vWifi, l16);

        LayoutParams l17 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l17.addRule(BELOW, setting.getId());
        l17.addRule(RIGHT_OF, vWifi.getId());
        rlTop.addView(vSound, l17);

        LayoutParams l18 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l18.addRule(BELOW, setting.getId());
        l18.addRule(RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, l18);

        LayoutParams l19 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l19.addRule(BELOW, setting.getId());
        l19.addRule(RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, l19);

        // The second row anchors BELOW vWifi, so it follows the first row's height.
        LayoutParams l20 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l20.addRule(BELOW, vWifi.getId());
        l20.setMargins(p, 0, 0, 0);
        rlTop.addView(vFlash, l20);

        LayoutParams l21 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l21.addRule(BELOW, vWifi.getId());
        l21.addRule(RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, l21);

        LayoutParams l22 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l22.addRule(BELOW, vWifi.getId());
        l22.addRule(RIGHT_OF, vAir.getId());
        rlTop.addView(vData, l22);


        LayoutParams l23 = new LayoutParams(s2, LayoutParams.WRAP_CONTENT);
        l23.addRule(BELOW, vWifi.getId());
        l23.addRule(RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, l23);


        sb = new SeekBar(getContext());
        sb.setId(2011);
        // A maximum of 100 matches the 0 to 100 scaling used in update and onProgressChanged.
        sb.setMax(100);
        sb.setThumb(OtherUntil.getDrawable(getContext(), R.drawable.thumb_volume));
        sb.setProgressDrawable(OtherUntil.getDrawable(getContext(), R.drawable.seekbar_style));
        sb.setOnSeekBarChangeListener(this);

        // The bar takes three quarters of the width and is centered. The brightness icon is placed
        // left of it with the same top and bottom.
        LayoutParams l25 = new LayoutParams(w *3/ 4, LayoutParams.WRAP_CONTENT);
        l25.addRule(CENTER_HORIZONTAL);
        l25.addRule(BELOW, vLoc.getId());
        l25.setMargins(0,s*2,0,0);
        rlTop.addView(sb, l25);

        ImageView imBright = new ImageView(getContext());
        imBright.setImageResource(R.drawable.brightness);
        LayoutParams l26 = new LayoutParams(s, LayoutParams.MATCH_PARENT);
        l26.addRule(ALIGN_TOP, sb.getId());
        l26.addRule(ALIGN_BOTTOM, sb.getId());
        l26.addRule(LEFT_OF, sb.getId());
        rlTop.addView(imBright, l26);

        View v=new View(getContext());
        v.setBackgroundColor(Color.parseColor("#6D6D6D"));
        // A 3 px divider, one icon wide and centered under the bar, closes the panel.
        LayoutParams l27=new LayoutParams(s,3);
        l27.addRule(CENTER_HORIZONTAL);
        l27.addRule(BELOW,sb.getId());
        l27.setMargins(0,s,0,s*2/3);
        rlTop.addView(v,l27);

        rlTop.setVisibility(GONE);
        // The blurred wallpaper is added after the panel so it covers it, and it stays hidden
        // until a password is needed.
        imBlur=new ImBlur(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(bmBlur);
        imBlur.setOnClickListener(this);
        addView(imBlur,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imBlur.setVisibility(GONE);

        // The password view is added last so it lies above the blur. It reports back through
        // onDone and onCancel.
        viewPass = new PassTam(getContext());
        viewPass.setPassResult(this);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewPass.setVisibility(GONE);
        // update must come last, because it dereferences every tile and the seek bar.
        update();
    }

    @Override
    public void update() {
        // The base update runs first.
        super.update();

        if (wifiManager.isWifiEnabled()) vWifi.setView(R.drawable.wifi_on, "Wifi");
        else vWifi.setView(R.drawable.wifi_off, "Wifi");

        if (mBluetoothAdapter.isEnabled()) vBlue.setView(R.drawable.bluetooth_on, "Bluetooth");
        else vBlue.setView(R.drawable.bluetooth_off, "Bluetooth");

        // Any other ringer mode is shown as vibrate.
        if (am.getRingerMode()==AudioManager.RINGER_MODE_SILENT) vSound.setView(R.drawable.mute, "Silent");
        else if (am.getRingerMode()==AudioManager.RINGER_MODE_NORMAL) vSound.setView(R.drawable.sound, "Normal");
        else vSound.setView(R.drawable.viberation, "Vibrate");

        // A missing rotation setting defaults to 0 and is treated as auto-rotate off.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
            vScreen.setView(R.drawable.rotation_off, "Auto rotate");
        else vScreen.setView(R.drawable.rotation_on, "Portrait");

        if (isFlash)
            vFlash.setView(R.drawable.torch_on,"Torch");
        else vFlash.setView(R.drawable.torch_off,"Torch");

        if(OtherUntil.checkAirplane(getContext()))
            vAir.setView(R.drawable.airplane_on,"Flight mode");
        else vAir.setView(R.drawable.airplane_off,"Flight mode");

        if(OtherUntil.isMobileDataConnected(getContext()))
            vData.setView(R.drawable.dataconnection_on,"Mobile data");
        else vData.setView(R.drawable.dataconnection_off,"Mobile data");

        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
            vLoc.setView(R.drawable.gps_on,"Location");
        else vLoc.setView(R.drawable.gps_off,"Location");

        // 50 is the fallback when the brightness setting cannot be read. The system value runs
        // from 0 to 255 and is scaled to the bar's 0 to 100; 255 gives 100.
        int brightness = 50;
        try {
            brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A programmatic setProgress reports fromUser as false, so onProgressChanged does not
        // write this value back.
        sb.setProgress(brightness);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check limits settings writes to drags by the user.
        if (fromUser) {
            // Manual mode is set first so the written level is applied rather than left to
            // automatic brightness.
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Progress maps back to the 0 to 255 scale: 50 becomes 127. Reading 127 in update
            // gives 127*100/255 = 49, so a round trip can move the bar by one.
            Settings.System.putInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, progress * 255 / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds one quick tile with its id, an initial icon and label, padding p, and this class as
     * its click listener. onClick later tells tiles apart by id.
     */
    private ViewMode setMode(int p, int id, int src, String content) {
        ViewMode x = new ViewMode(getContext());
        x.setId(id);
        x.setOnClickListener(this);
        x.setView(src,content);
        x.setPadding(p, p, p, p);
        return x;
    }

    @Override
    public void onClick(View view) {
        // The toggle cases act immediately, while the other listed ids go through action and may
        // need the password first.
        switch (view.getId()) {
            case 2003:
                // The tile is not redrawn here; it changes on the next update call.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;
            case 2004:
                // cycles silent -> normal -> vibrate -> silent
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        break;
                    default:
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                update();
                break;
            case 2005:
                // As with Wi-Fi, the tile is not redrawn here.
                if (mBluetoothAdapter.isEnabled()) mBluetoothAdapter.disable();
                else mBluetoothAdapter.enable();
                break;
            case 2006:
                // Reads the current auto-rotate flag and writes its opposite, then redraws the
                // tile.
                if (Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
                    OtherUntil.setAutoOrientationEnabled(false,getContext());
                else OtherUntil.setAutoOrientationEnabled(true,getContext());
                update();break;
            case 2007:
                // The flag is flipped before the camera call; if the camera fails, the catch
                // releases it and turns the flag off again.
                isFlash=!isFlash;

                try {
                    if (isFlash) {
                        // The camera stays open in cam while the torch is on and is released when
                        // it is switched off or the screen is unlocked.
                        cam = Camera.open();
                        Camera.Parameters param = cam.getParameters();
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(param);
                        cam.setParameters(param);
                        cam.startPreview();
                    } else {
                        cam.stopPreview();
                        cam.release();
                    }
                } catch (Exception e) {
                    // On failure an open camera is released and the flag is reset, so the tile
                    // shows the torch as off.
                    if (cam != null) cam.release();
                    isFlash = false;
                    Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
                }

                update();
                break;
            // These ids toggle nothing here. They record where to go after unlocking and then pass
            // through action.
            case 2008:case 2009:case 2010:case 2002:case 1:case 2:
                status=view.getId();
                action();
                break;
        }
    }

    /**
     * Finishes unlocking and opens whatever status selects.
     */
    private void openStatus() {
        // The device is unlocked before any target screen is launched.
        OtherUntil.unlock(getContext());
        // A lit torch goes out through its tile's own off branch.
        if (isFlash) onClick(vFlash);
        // Status 0 from a right swipe, or any id without a case, launches nothing.
        switch (status){
            case 2008:OtherUntil.openAir(getContext());break;
            case 2009:OtherUntil.openData(getContext());break;
            case 2010:OtherUntil.openLoc(getContext());break;
            case 2002:OtherUntil.openSetting(getContext());break;
            case 1: OtherUntil.openPhone(getContext());break;
            case 2:OtherUntil.openCamera(getContext());break;
        }
        // onUnLock is reported last, after the torch is off and the target has been started.
        lockResult.onUnLock();
    }

    /**
     * The panel is hidden first so it does not stay open over the password view or after unlock.
     */
    private void action(){
        if (rlTop.getVisibility()==VISIBLE) {
            rlTop.setVisibility(GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.anim_up));
        }
        // An empty stored password means no password is set, so unlocking proceeds without the
        // password view.
        if(MyShare.getPass(getContext()).isEmpty()) openStatus();
        else {
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.anim_in));
            viewPass.setVisibility(VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_in));
        }
    }

    /**
     * status is left as it was; the next swipe or tap overwrites it before action runs again.
     */
    @Override
    public void onCancel() {
        imBlur.setVisibility(GONE);
        imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out));
        viewPass.setVisibility(GONE);
        viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out));
    }

    /**
     * The views are hidden without animation because openStatus unlocks right away.
     */
    @Override
    public void onDone() {
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        openStatus();
    }

    /**
     * Returns the panel, blur and password view to their hidden starting state and clears the
     * password view with reset.
     */
    @Override
    public void hidePass() {
        super.hidePass();
        rlTop.setVisibility(GONE);
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        viewPass.reset();
    }
}
