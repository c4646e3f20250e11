/*
 * Runs a service that keeps one lock-screen view and shows it as a full-screen overlay window.
 * onCreate registers receivers, builds the view for the saved style and, on Android O and later,
 * goes foreground with a low-importance notification. Actions delivered through onStartCommand
 * show the overlay, rebuild the view, or hide it when RINGING arrives and restore it on IDLE. The
 * view's own unlock callback removes the overlay. The static fields hold the window state, and
 * isAdd must stay in step with whether view is attached to the window manager.
 */
package com.zalvabex.macstyle.maclock.service;

import static com.zalvabex.macstyle.maclock.until.MyConst.IDLE;
import static com.zalvabex.macstyle.maclock.until.MyConst.RINGING;
import static com.zalvabex.macstyle.maclock.until.MyConst.START_LOCK;
import static com.zalvabex.macstyle.maclock.until.MyConst.UPDATE_VIEW;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.broadcast.LockBroadcast;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.custom.lock.christmas.ChristmasLock;
import com.zalvabex.macstyle.maclock.custom.lock.circle.CircleLock;
import com.zalvabex.macstyle.maclock.custom.lock.circles.HalloLock;
import com.zalvabex.macstyle.maclock.custom.lock.love.LoveLock;
import com.zalvabex.macstyle.maclock.custom.lock.mac.MacView;
import com.zalvabex.macstyle.maclock.custom.lock.note10.Note10View;
import com.zalvabex.macstyle.maclock.custom.lock.phone11.PhoneXView;
import com.zalvabex.macstyle.maclock.custom.lock.s10.S10View;
import com.zalvabex.macstyle.maclock.custom.lock.tam.TamLock;
import com.zalvabex.macstyle.maclock.inf.LockResult;
import com.zalvabex.macstyle.maclock.until.MyShare;

public class MyService extends Service {

    public static WindowManager mWindowManager;
    private LockBroadcast lockBroadcast;
    public static BaseLock view;
    /**
     * True only while view is attached; addLock and removeLock read and flip it to choose between
     * addView, updateViewLayout and removeView.
     */
    public static boolean isAdd;
    /**
     * Records whether the lock was showing when RINGING arrived, so that IDLE re-adds it only in
     * that case.
     */
    private boolean callLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        lockBroadcast = new LockBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off broadcasts go to LockBroadcast, while the status broadcasts registered next
        // go to receiver, which only refreshes the view.
        registerReceiver(lockBroadcast, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter1.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, filter1);
        // Must be set before any addLock or removeLock call, since both use it without a null
        // check.
        mWindowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        initView();
        // From Android O a foreground service needs a notification on a channel, so createChannel
        // registers that channel first; NotificationChannel itself exists only from O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForeground(1, new Notification.Builder(this, createChannel())
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
    }

    /**
     * Builds a fresh lock view for the stored style index, 0 to 8. For example, a stored 3 builds
     * TamLock, and the MyShare default of 8 builds MacView. The new view's unlock callback removes
     * the overlay.
     */
    private void initView() {
        if (view != null){
            view = null;
        }
        switch (MyShare.getStyle(MyService.this)){
            case 0:
                view = new Note10View(MyService.this);
                break;
            case 1:
                view = new PhoneXView(MyService.this);
                break;
            case 2:
                view = new CircleLock(MyService.this);
                break;
            case 3:
                view = new TamLock(MyService.this);
                break;
            case 4:
                view = new HalloLock(MyService.this);
                break;

            case 5:
                view = new ChristmasLock(MyService.this);
                break;
            case 6:
                view = new LoveLock(MyService.this);
                break;
            case 7:
                view = new S10View(MyService.this);
                break;
            case 8:
                view = new MacView(MyService.this);
                break;
        }
        view.setLockResult(new LockResult() {
            @Override
            public void onUnLock() {
                removeLock();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents, or intents without an action, skip the switch and only return the default
        // start mode.
        if (intent != null && intent.getAction() != null){
            switch (intent.getAction()){
                case START_LOCK:
                    addLock();
                    break;
                case UPDATE_VIEW:
                    initView();
                    break;
                case RINGING:
                    // Saves whether the lock was up before hiding it. If the lock was off when the
                    // phone rang, callLock becomes false and IDLE leaves it off.
                    callLock = isAdd;
                    removeLock();
                    break;
                case IDLE:
                    if (callLock){
                        addLock();
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void addLock() {
        // Each showing refreshes the view and hides its password part, then sets immersive
        // full-screen flags so that the system bars stay hidden over the lock.
        if (view != null) {
            view.update();
            view.hidePass();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        int type;
        // From Android O, overlays from ordinary apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_SYSTEM_ERROR here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.type = type;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window fills the screen and keeps it on. FLAG_NOT_FOCUSABLE keeps key focus away
        // from it, and FLAG_NOT_TOUCH_MODAL lets touches outside its bounds pass to the windows
        // behind.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        // The first call adds the window. Later calls while it is shown only re-apply the layout,
        // because adding an already attached view throws.
        if (!isAdd) {
            isAdd = true;
            mWindowManager.addView(view, params);
        } else {
            mWindowManager.updateViewLayout(view, params);
        }
    }

    private void removeLock(){
        // The isAdd guard keeps removeView from being called on a view that is not attached. It
        // also makes repeated unlocks, or RINGING while hidden, do nothing.
        if (isAdd){
            isAdd = false;
            mWindowManager.removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is taken down before the receivers are unregistered, so a destroyed service
        // leaves no window on screen.
        removeLock();
        unregisterReceiver(lockBroadcast);
        unregisterReceiver(receiver);
    }

    /**
     * Each of the four actions only calls update on the current view; nothing happens while view
     * is null.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String action = intent.getAction();
                if (action != null && view != null){
                    switch (action){
                        case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                            view.update();
                            break;
                        case WifiManager.WIFI_STATE_CHANGED_ACTION:
                            view.update();
                            break;
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            view.update();
                            break;
                        case Intent.ACTION_BATTERY_CHANGED:
                            view.update();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Registers the low-importance channel used by the foreground notification and returns its id.
     * Creating a channel with an existing id again is allowed. If no notification manager is
     * available, the service stops itself.
     */
    private synchronized String createChannel() {
        String name = "location";
        String channelId = "channel";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            stopSelf();
        }
        return channelId;
    }
}
