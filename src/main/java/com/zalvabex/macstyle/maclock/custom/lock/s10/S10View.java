/*
 * Builds a full-screen lock view with a wallpaper, a large two-line clock, a date, phone and
 * camera shortcuts, status icons, and a hidden pull-down panel of quick-setting tiles with a
 * brightness slider. Swipes and shortcut taps go through action(), which either unlocks at once
 * when no password is stored or shows a blurred backdrop under the password view. The password
 * view reports back through onDone or onCancel. The status field holds which shortcut started the
 * unlock, so openStatus can launch it afterwards. addViewLock creates every view that update() and
 * updateTime() write to, so it must run before them.
 */
package com.zalvabex.macstyle.maclock.custom.lock.s10;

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
import com.zalvabex.macstyle.maclock.custom.TextMedium;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.custom.lock.note10.ViewMode;
import com.zalvabex.macstyle.maclock.custom.lock.note10.ViewPass;
import com.zalvabex.macstyle.maclock.inf.PassResult;
import com.zalvabex.macstyle.maclock.until.MyShare;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

import java.util.Calendar;

/**
 * One object serves as the click handler for every shortcut and tile, the password callback, and
 * the brightness slider listener, so view ids are what tell the callbacks apart.
 */
public class S10View extends BaseLock implements View.OnClickListener, PassResult, SeekBar.OnSeekBarChangeListener {
    /**
     * Quick-setting tiles, built by setMode in addViewLock and redrawn from live system state by
     * update().
     */
    private ViewMode vWifi, vSound, vBlue, vScreen, vFlash, vAir, vData, vLoc;
    /**
     * Hour and minute labels stacked vertically; updateTime fills each with a two-digit value.
     */
    private TextView tvH, tvM;
    /**
     * The pull-down panel. It starts GONE, a downward swipe shows it, and an upward swipe,
     * action() or hidePass() hides it again.
     */
    private RelativeLayout rlTop;
    /**
     * Blurred copy of the wallpaper, shown behind the password view while a password is being
     * entered.
     */
    private ImageView imBlur;
    /**
     * Password entry overlay; this object is registered as its PassResult, so onDone and onCancel
     * arrive here.
     */
    private ViewPass viewPass;
    private SeekBar sb;

    public S10View(Context context) {
        super(context);
        init();
    }

    /**
     * Installs swipe handling on the whole view, then builds the layout.
     */
    private void init() {
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                // Status 0 matches no case in openStatus's switch, so a sideways swipe unlocks
                // without launching any app.
                status = 0;
                action();
            }

            @Override
            public void onSwipeTop() {
                // The visibility check keeps the slide animation from replaying when the panel is
                // already hidden.
                if (rlTop.getVisibility() == VISIBLE) {
                    rlTop.setVisibility(GONE);
                    rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
                }
            }

            @Override
            public void onSwipeRight() {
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

    /**
     * Rebuilds the whole view tree from scratch. removeAllViews comes first, so calling it again
     * does not stack duplicate children.
     */
    public void addViewLock() {
        removeAllViews();
        // tvDateTop is reused across rebuilds and still sits inside the old rlTop. A View can have
        // only one parent, and adding it to the new panel while it is still attached would throw
        // IllegalStateException.
        if (rlTop != null) rlTop.removeView(tvDateTop);
        // Uses the stored image path if it decodes; a null result falls back to the bundled bg
        // drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(MyShare.getImage(getContext()));
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        }
        // The blur runs on a half-size copy; for example, a 1080x1920 wallpaper becomes 540x960
        // before it is passed to OtherUntil.blur.
        Bitmap blur = OtherUntil.blur(getContext(),
                Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true), 25);
        // The full-size wallpaper view is added only when the stored video string is empty.
        if (MyShare.getVideo(getContext()).isEmpty()) {
            ImageView bg = new ImageView(getContext());
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setImageBitmap(bitmap);
            addView(bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // vCamera has id 100 so the status icons can align their top and bottom edges to it.
        View vCamera = new View(getContext());
        vCamera.setId(100);
        vCamera.setBackgroundResource(R.drawable.fonts_camera);
        // size is the layout unit used throughout, one seventeenth of the screen width; on a 1080
        // px wide screen it is 63 px, so vCamera's top margin is 63/4 = 15 px.
        int size = getResources().getDisplayMetrics().widthPixels / 17;
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(0, size / 4, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(vCamera, lp);

        // Ids 1 and 2 on the phone and camera icons are the values onClick copies into status and
        // openStatus switches on.
        ImageView imPhone = initImage(1, R.drawable.ic_phone);
        imPhone.setOnClickListener(this);
        // On a 1080 px screen, iconSize = 63*7/4 = 110 px.
        int iconSize = size * 7 / 4;
        lp = new LayoutParams(iconSize, iconSize);
        lp.setMargins(size, 0, 0, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(imPhone, lp);

        ImageView imCam = initImage(2, R.drawable.ic_camera);
        imCam.setOnClickListener(this);
        lp = new LayoutParams(iconSize, iconSize);
        lp.setMargins(0, 0, size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(imCam, lp);

        // The status icons sit right to left in a chain: imBattery against the right edge, then
        // imSignal, imWifi and imBlue each LEFT_OF the one before. All are vertically aligned with
        // vCamera.
        imBattery.setPadding(size / 14, size / 14, size / 14, size / 14);
        // Each status icon is size/2 wide (31 px at size 63) and is separated from its neighbour
        // by a size/8 margin.
        lp = new LayoutParams(size / 2, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        lp.setMargins(size / 8, 0, size / 2, 0);
        addView(imBattery, lp);

        lp = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.LEFT_OF, imBattery.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        lp.setMargins(size / 8, 0, 0, 0);
        addView(imSignal, lp);

        lp = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.LEFT_OF, imSignal.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        lp.setMargins(size / 8, 0, 0, 0);
        addView(imWifi, lp);

        lp = new LayoutParams(size / 2, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.LEFT_OF, imWifi.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, vCamera.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, vCamera.getId());
        lp.setMargins(size / 8, 0, 0, 0);
        addView(imBlue, lp);

        // tvH gets id 6000 so tvM can be placed BELOW it.
        tvH = new TextView(getContext());
        tvH.setId(6000);
        tvH.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_light.ttf"));
        tvH.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvH.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, size * 4, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tvH, lp);

        tvM = new TextView(getContext());
        tvM.setId(6001);
        tvM.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvM.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvM.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, tvH.getId());
        // The negative top margin of one size unit pulls the minutes up, closing the gap under the
        // hour line.
        lp.setMargins(0, -size, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tvM, lp);

        // tvDate is inherited and sits centred under the minutes, in the same time colour.
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvDate.setTextColor(MyShare.getColorTime(getContext()));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, tvM.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tvDate, lp);

        // This call needs tvH and tvM to exist already, which is why it comes after they are
        // created.
        updateTime();

        // An empty stored password shows a swipe hint; otherwise a lock icon takes the same spot,
        // size*5 above the bottom edge.
        if (MyShare.getPass(getContext()).isEmpty()) {
            TextMedium tvHint = new TextMedium(getContext());
            tvHint.setText("Swipe to unlock");
            tvHint.setTextColor(Color.WHITE);
            tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 0, size * 5);
            addView(tvHint, lp);
        } else {
            ImageView imLock = new ImageView(getContext());
            imLock.setImageResource(R.drawable.ic_lock);
            imLock.setAlpha(0.8f);
            lp = new LayoutParams(size * 4 / 5, size * 4 / 5);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 0, size * 5);
            addView(imLock, lp);
        }

        // Children added later draw on top. The blur, the password view and the panel are added
        // after the clock and shortcuts so that they cover them when visible.
        imBlur = new ImageView(getContext());
        imBlur.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imBlur.setImageBitmap(blur);
        // Setting a listener makes the blur clickable, so it absorbs taps meant for the shortcuts
        // underneath. Its id is never set, so it matches no case in onClick.
        imBlur.setOnClickListener(this);
        addView(imBlur, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imBlur.setVisibility(GONE);

        viewPass = new ViewPass(getContext());
        viewPass.setPassResult(this);
        addView(viewPass, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPass.setVisibility(GONE);

        int width = getResources().getDisplayMetrics().widthPixels;
        rlTop = new RelativeLayout(getContext());
        rlTop.setBackgroundResource(R.drawable.bg_rl_top);
        addView(rlTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextClock textClock = new TextClock(getContext());
        // Ids 2000 to 2011 anchor the panel's layout rules. Ids 2002 and 2008 to 2010 also act as
        // shortcut codes in onClick and openStatus.
        textClock.setId(2000);
        textClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        textClock.setTextColor(Color.parseColor("#333333"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, size * 2, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The TextClock keeps its own time, unlike tvH and tvM, which change only when updateTime
        // runs.
        rlTop.addView(textClock, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, textClock.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, 0, 0, size * 2);
        rlTop.addView(tvDateTop, lp);

        ImageView imSet = new ImageView(getContext());
        imSet.setId(2002);
        imSet.setImageResource(R.drawable.ic_settings);
        imSet.setPadding(size / 10, size / 10, size / 10, size / 10);
        imSet.setOnClickListener(this);
        lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, size, size);
        lp.addRule(RelativeLayout.BELOW, tvDateTop.getId());
        // The settings icon goes at the right edge below the date; the tiles below are anchored to
        // it.
        rlTop.addView(imSet, lp);

        // Four tiles share the row width inside a side margin. At 1080 px, padding = 33 and
        // itemWidth = (1080 - 66) / 4 = 253 px.
        int padding = width / 32;
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - padding * 2) / 4;
        vWifi = setMode(padding, 2003, R.drawable.wifi_off, "Wifi");
        vSound = setMode(padding, 2004, R.drawable.sound, "Sound");
        vBlue = setMode(padding, 2005, R.drawable.bluetooth_off, "Bluetooth");
        vScreen = setMode(padding, 2006, R.drawable.rotation_off, "Portrait");
        vFlash = setMode(padding, 2007, R.drawable.torch_off, "Torch");
        vAir = setMode(padding, 2008, R.drawable.airplane_off, "Flight mode");
        vData = setMode(padding, 2009, R.drawable.dataconnection_off, "Mobile data");
        vLoc = setMode(padding, 2010, R.drawable.gps_off, "Location");

        // First row: vWifi sits at the left margin, and vSound, vBlue and vScreen each sit
        // RIGHT_OF the tile before.
        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imSet.getId());
        lp.setMargins(padding, 0, 0, 0);
        rlTop.addView(vWifi, lp);

        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imSet.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, vWifi.getId());
        rlTop.addView(vSound, lp);

        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imSet.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, vSound.getId());
        rlTop.addView(vBlue, lp);

        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imSet.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, vBlue.getId());
        rlTop.addView(vScreen, lp);

        // The second row hangs BELOW vWifi and chains the same way, starting from vFlash at the
        // left margin.
        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, vWifi.getId());
        lp.setMargins(padding, 0, 0, 0);
        rlTop.addView(vFlash, lp);

        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, vWifi.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, vFlash.getId());
        rlTop.addView(vAir, lp);

        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, vWifi.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, vAir.getId());
        rlTop.addView(vData, lp);

        lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, vWifi.getId());
        lp.addRule(RelativeLayout.RIGHT_OF, vData.getId());
        rlTop.addView(vLoc, lp);

        // The slider runs from 0 to 100. update() maps the system's 0 to 255 brightness onto it,
        // and onProgressChanged maps it back.
        sb = new SeekBar(getContext());
        sb.setId(2011);
        sb.setMax(100);
        sb.setThumb(OtherUntil.getDrawable(getContext(), R.drawable.thumb_volume));
        sb.setProgressDrawable(OtherUntil.getDrawable(getContext(), R.drawable.seekbar_style));
        sb.setOnSeekBarChangeListener(this);
        // On a 1080 px screen the slider is 1080*3/4 = 810 px wide, centred, with the brightness
        // icon to its left.
        lp = new LayoutParams(width * 3 / 4, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, vLoc.getId());
        lp.setMargins(0, size * 2, 0, 0);
        rlTop.addView(sb, lp);

        ImageView imLight = new ImageView(getContext());
        imLight.setImageResource(R.drawable.brightness);
        lp = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_TOP, sb.getId());
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, sb.getId());
        lp.addRule(RelativeLayout.LEFT_OF, sb.getId());
        rlTop.addView(imLight, lp);

        View vLine = new View(getContext());
        vLine.setBackgroundColor(Color.parseColor("#6D6D6D"));
        // A short bar, one size unit wide and 3 px tall, under the slider at the bottom of the
        // panel.
        lp = new LayoutParams(size, 3);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, sb.getId());
        lp.setMargins(0, size, 0, size * 2 / 3);
        rlTop.addView(vLine, lp);

        // The panel starts hidden; update() then sets every tile and the slider to the current
        // system state.
        rlTop.setVisibility(GONE);
        update();
    }

    /**
     * Zero-pads both fields from a 24-hour reading; for example, hour 7 gives "07", and minute 45
     * stays "45".
     */
    private void updateTime() {
        Calendar c = Calendar.getInstance();
        String h;
        if (c.get(Calendar.HOUR_OF_DAY) < 10)
            h = "0" + c.get(Calendar.HOUR_OF_DAY);
        else h = c.get(Calendar.HOUR_OF_DAY) + "";
        tvH.setText(h);

        String m;
        if (c.get(Calendar.MINUTE) < 10)
            m = "0" + c.get(Calendar.MINUTE);
        else m = c.get(Calendar.MINUTE) + "";
        tvM.setText(m);
    }


    /**
     * Refreshes the inherited status views through super, then the clock, then each tile from live
     * state. It runs at the end of addViewLock and again after the ringer, rotation and torch
     * tiles change something.
     */
    @Override
    public void update() {
        super.update();
        updateTime();

        if (wifiManager.isWifiEnabled())
            vWifi.setView(R.drawable.wifi_on, "Wifi");
        else
            vWifi.setView(R.drawable.wifi_off, "Wifi");

        if (mBluetoothAdapter.isEnabled())
            vBlue.setView(R.drawable.bluetooth_on, "Bluetooth");
        else
            vBlue.setView(R.drawable.bluetooth_off, "Bluetooth");


        // Silent and normal get their own icons; any other ringer mode is shown as Vibrate.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
            vSound.setView(R.drawable.mute, "Silent");
        else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            vSound.setView(R.drawable.sound, "Normal");
        else vSound.setView(R.drawable.viberation, "Vibrate");

        // When ACCELEROMETER_ROTATION equals 1 the tile reads Auto rotate; a missing setting
        // counts as 0 and reads Portrait.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            vScreen.setView(R.drawable.rotation_off, "Auto rotate");
        } else vScreen.setView(R.drawable.rotation_on, "Portrait");

        // The torch state comes from this object's own flag, not from the system.
        if (isFlash) vFlash.setView(R.drawable.torch_on, "Torch");
        else vFlash.setView(R.drawable.torch_off, "Torch");


        if (OtherUntil.checkAirplane(getContext()))
            vAir.setView(R.drawable.airplane_on, "Flight mode");
        else vAir.setView(R.drawable.airplane_off, "Flight mode");


        if (OtherUntil.isMobileDataConnected(getContext()))
            vData.setView(R.drawable.dataconnection_on, "Mobile data");
        else vData.setView(R.drawable.dataconnection_off, "Mobile data");


        // Only the GPS provider is checked for the location tile.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
            vLoc.setView(R.drawable.gps_on, "Location");
        else vLoc.setView(R.drawable.gps_off, "Location");

        // If SCREEN_BRIGHTNESS cannot be read, the slider shows the default of 50. A read of 255
        // maps to 255*100/255 = 100.
        int brightness = 50;
        try {
            // Integer division truncates; a stored 128 gives 12800/255 = 50.
            brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        sb.setProgress(brightness);
    }

    /**
     * Closes the panel first, then either unlocks straight away or shows the password step,
     * leaving status for openStatus to use later.
     */
    private void action() {
        if (rlTop.getVisibility() == VISIBLE) {
            rlTop.setVisibility(GONE);
            rlTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_up));
        }
        if (MyShare.getPass(getContext()).isEmpty()) {
            openStatus();
        } else {
            // The blur and the password view always appear together; onCancel, onDone and hidePass
            // hide both.
            imBlur.setVisibility(VISIBLE);
            imBlur.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_in));
            viewPass.setVisibility(VISIBLE);
            viewPass.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }


    /**
     * Unlocks, switches off the torch if it is lit, launches the app chosen by status, then tells
     * lockResult the screen is unlocked.
     */
    private void openStatus() {
        OtherUntil.unlock(getContext());
        // A lit torch goes out through its tile's own off branch.
        if (isFlash) onClick(vFlash);
        // status is either a view id copied in onClick or 0 from a swipe; 0 launches nothing.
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
     * cam stays open between torch taps so the off branch can stop and release it.
     */
    private Camera cam;
    private boolean isFlash = false;
    /**
     * Every path into action() sets status first, so a value left over from a cancelled password
     * entry is overwritten before it can be used.
     */
    private int status;

    @Override
    public void onClick(View v) {
        // Shortcut ids go through action() and may require the password; tiles 2003 to 2007 change
        // settings in place without unlocking.
        switch (v.getId()) {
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
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                break;
            case 2004:
                int ringerMode = am.getRingerMode();
                ringerMode = ringerMode == AudioManager.RINGER_MODE_SILENT ? AudioManager.RINGER_MODE_NORMAL :
                        (ringerMode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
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
                // Flips auto-rotation by reading the current setting (0 if absent) and writing the
                // opposite.
                if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    OtherUntil.setAutoOrientationEnabled(false, getContext());
                } else {
                    OtherUntil.setAutoOrientationEnabled(true, getContext());
                }
                update();
                break;
            case 2007:
                // The flag is flipped before the camera calls; if the camera fails, the catch
                // releases it and turns isFlash off again.
                isFlash = !isFlash;
                try {
                    if (isFlash) {
                        // Turning on the torch opens the camera and sets torch flash mode. The
                        // preview must be running for the light to stay on.
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.setParameters(p);
                        cam.startPreview();
                    } else {
                        // This branch uses the cam opened on the earlier tap.
                        cam.stopPreview();
                        cam.release();
                    }
                } catch (Exception e) {
                    if (cam != null) cam.release();
                    isFlash = false;
                    Toast.makeText(getContext(), "Device not support", Toast.LENGTH_SHORT).show();
                }
                // Redraws the torch tile after a toggle, and also after a failure, when isFlash
                // has been reset to false.
                update();
                break;
        }
    }

    @Override
    public void hidePass() {
        super.hidePass();
        rlTop.setVisibility(GONE);
        imBlur.setVisibility(GONE);
        viewPass.setVisibility(GONE);
        viewPass.reset();
        viewPass.resetText();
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


    /**
     * Creates a tile with its id, click handler, starting icon, label and even padding; the caller
     * adds it to the panel with its own layout rules.
     */
    private ViewMode setMode(int padding, int id, int imgRes, String name) {
        ViewMode v = new ViewMode(getContext());
        v.setId(id);
        v.setOnClickListener(this);
        v.setView(imgRes, name);
        v.setPadding(padding, padding, padding, padding);
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            android.provider.Settings.System.putInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            android.provider.Settings.System.putInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, progress * 255 / 100);
        }
    }


    /**
     * Left empty: brightness is written on every change, not on touch start or stop.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
