package com.zalvabex.macstyle.maclock.custom.lock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.inf.LockResult;
import com.zalvabex.macstyle.maclock.until.OtherUntil;

/**
 * Base of every lock style: builds the status icons, clock and date views and the system managers
 * that the styles place and read. Ids 3001 to 3005 stay clear of the fixed ids the styles use;
 * tvDateTop gets 2001, the id each style places its settings icon below.
 */
public abstract class BaseLock extends RelativeLayout {
    /**
     * Created here, but each style adds them to its layout and chooses their places.
     */
    protected ImageView imBattery, imSignal, imWifi, imBlue;
    protected TextClock tvClock, tvDate, tvDateTop;
    protected AudioManager am;
    protected LocationManager lm;
    protected WifiManager wifiManager;
    protected BluetoothAdapter mBluetoothAdapter;
    protected LockResult lockResult;

    public BaseLock(Context context) {
        super(context);
        initBase();
    }

    public BaseLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBase();
    }

    public BaseLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBase();
    }

    private void initBase() {
        am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Obtained from the application context, so the manager keeps no reference to the view's
        // context.
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        imBattery = initImage(3001, R.drawable.battery);
        imSignal = initImage(3002, R.drawable.status_bar_signal);
        imWifi = initImage(3003, R.drawable.wifi_off);
        imBlue = initImage(3004, R.drawable.bluetooth_off);
        // The 12-hour format shows no AM or PM, so 3:05 in the afternoon reads "3:05".
        tvClock = initClock(3005, "h:mm", "HH:mm");
        // tvDate has no id, so no RelativeLayout rule can place a view relative to it.
        tvDate = initClock(NO_ID, "EEEE, d MMMM", "EEEE, d MMMM");
        // Full weekday, day number and full month name, in the same order for 12- and 24-hour
        // settings.
        tvDateTop = initClock(2001, "EEEE, d MMMM", "EEEE, d MMMM");
    }

    private TextClock initClock(int id, String format12, String format24) {
        TextClock t = new TextClock(getContext());
        t.setId(id);
        t.setFormat12Hour(format12);
        t.setFormat24Hour(format24);
        return t;
    }

    /**
     * Protected so that styles can make more icons with the same setup.
     */
    protected ImageView initImage(int id, int res) {
        ImageView im = new ImageView(getContext());
        im.setId(id);
        im.setImageResource(res);
        return im;
    }

    public void setLockResult(LockResult lockResult) {
        this.lockResult = lockResult;
    }

    /**
     * Refreshes the status icons: battery level, signal (hidden in flight mode), Wi-Fi and
     * Bluetooth.
     */
    public void update() {
        BatteryManager bm = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        // CAPACITY is a percentage from 0 to 100, and times 100 it fits the drawable's 0 to 10000
        // level range. For example, 57% gives level 5700.
        imBattery.setImageLevel(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) * 100);
        // INVISIBLE rather than GONE, so the icons placed LEFT_OF it keep their places.
        imSignal.setVisibility(OtherUntil.checkAirplane(getContext()) ? INVISIBLE : VISIBLE);
        imWifi.setImageResource(wifiManager.isWifiEnabled() ? R.drawable.wifi_on : R.drawable.wifi_off);
        imBlue.setImageResource(mBluetoothAdapter.isEnabled() ? R.drawable.bluetooth_on : R.drawable.bluetooth_off);
    }

    /**
     * Called before the lock is shown; each style hides its passcode pad here.
     */
    public void hidePass() {
    }
}
