/*
 * Exercises the lock overlay that MyService adds to the window manager, driving it through the
 * same inputs the app uses: system broadcasts that the service turns into startService requests,
 * direct onStartCommand calls with its actions, touch drags, and clicks on views found by their
 * numeric ids. Tests run one service instance, relay every queued start back into it, and advance
 * the main looper one second after each step so posted work finishes. shown() reads the window
 * manager shadow and also checks that MyService.isAdd agrees with it. The stored style picks one
 * of nine lock classes, and each test checks wallpaper, status icons, unlock gestures, the
 * passcode pad, panel toggles, the torch or phone calls.
 */
package com.zalvabex.macstyle.maclock.service;

import static com.zalvabex.macstyle.maclock.until.MyConst.IDLE;
import static com.zalvabex.macstyle.maclock.until.MyConst.RINGING;
import static com.zalvabex.macstyle.maclock.until.MyConst.START_LOCK;
import static com.zalvabex.macstyle.maclock.until.MyConst.UPDATE_VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.zalvabex.macstyle.maclock.R;
import com.zalvabex.macstyle.maclock.custom.lock.BaseLock;
import com.zalvabex.macstyle.maclock.custom.lock.christmas.ChristmasLock;
import com.zalvabex.macstyle.maclock.custom.lock.circle.CircleLock;
import com.zalvabex.macstyle.maclock.custom.lock.circles.HalloLock;
import com.zalvabex.macstyle.maclock.custom.lock.love.LoveLock;
import com.zalvabex.macstyle.maclock.custom.lock.mac.MacView;
import com.zalvabex.macstyle.maclock.custom.lock.note10.Note10View;
import com.zalvabex.macstyle.maclock.custom.lock.phone11.ImBlur;
import com.zalvabex.macstyle.maclock.custom.lock.phone11.PhoneXView;
import com.zalvabex.macstyle.maclock.custom.lock.s10.S10View;
import com.zalvabex.macstyle.maclock.custom.lock.tam.TamLock;
import com.zalvabex.macstyle.maclock.until.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock jobs of MyService, driven as the app drives them: broadcasts, the service's actions,
 * gestures and taps on the lock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyServiceLockTest {
    /**
     * Indexed by the stored style number, so STYLES[n] is the class expected after putStyle(n);
     * the order must match the service's choice.
     */
    private static final Class<?>[] STYLES = {Note10View.class, PhoneXView.class, CircleLock.class,
            TamLock.class, HalloLock.class, ChristmasLock.class, LoveLock.class, S10View.class, MacView.class};
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MyService> sc;

    @Before
    public void setUp() {
        // These static fields outlive a test, so each one starts with no lock view and the added
        // flag cleared.
        MyService.view = null;
        MyService.isAdd = false;
        MyShare.putEna(app, true);
    }

    private void start() {
        // Only created; starts arrive later through command or relay, both on this same instance.
        sc = Robolectric.buildService(MyService.class).create();
    }

    private void command(String action) {
        // Called on the running instance rather than starting a new service, so state such as the
        // shown lock carries over between actions.
        sc.get().onStartCommand(new Intent(app, MyService.class).setAction(action), 0, 1);
        idle();
    }

    private static void idle() {
        // Advances the clock as well as running due tasks, so delayed posts up to a second ahead
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Hands the service start that a broadcast asked for to the running service. */
    private String relay() {
        // The service's receivers answer broadcasts by starting the service again; relaying that
        // intent stands in for the system delivering it.
        Intent next = shadowOf(app).getNextStartedService();
        assertNotNull(next);
        sc.get().onStartCommand(next, 0, 1);
        idle();
        return next.getAction();
    }

    private static boolean shown() {
        ShadowWindowManagerImpl wm = Shadow.extract(MyService.mWindowManager);
        boolean attached = wm.getViews().contains(MyService.view);
        // Every visibility check also proves the service's own flag matches the real window state.
        assertEquals(attached, MyService.isAdd);
        return attached;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // Five evenly spaced moves; a drag from x 10 to x 90 moves through 26, 42, 58, 74 and
            // 90.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The style's unlock gesture: PhoneXView's swipe up from its bottom strip, else a swipe right. */
    private static void unlockGesture(View v) {
        int w = v.getWidth(), h = v.getHeight();
        // From 10 pixels above the bottom edge up 290 pixels; other styles are swiped from 10% to
        // 90% of the width at mid height.
        if (v instanceof PhoneXView) drag(v, w / 2f, h - 10, w / 2f, h - 300);
        else drag(v, w * 0.1f, h / 2f, w * 0.9f, h / 2f);
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // isShown also requires every ancestor to be visible, so text inside a hidden panel is not
        // counted.
        if (type.isInstance(v) && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static List<View> shownViews(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static void type(View lock, String code) {
        // The lock pad's digit keys are 60 plus the digit, so '1' is key 61 and '9' is key 69.
        for (char c : code.toCharArray()) lock.findViewById(60 + c - '0').performClick();
        idle();
    }

    private void phone(String state) {
        // The service's receiver reads the state extra from this broadcast.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void screenOffShowsTheLockWhenSwitchedOnAndPreviewAlways() {
        start();
        assertFalse(shown());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The screen-off broadcast does not show the lock itself; it queues a START_LOCK start,
        // which relay delivers.
        assertEquals(START_LOCK, relay());
        assertTrue(shown());
        // No style is stored in this test, and the lock shown is a MacView.
        assertEquals(MacView.class, MyService.view.getClass());
        // Full screen, over the status bar, screen kept on, touches without key focus.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Masked so that other flags may also be set; only these five are required.
        assertEquals(flags, ((WindowManager.LayoutParams) MyService.view.getLayoutParams()).flags & flags);
        // Rebuilt as after a wallpaper change, the lock keeps the date in its panel.
        ((MacView) MyService.view).addViewLock();
        assertNotNull(MyService.view.findViewById(2001));

        sc.destroy();
        // Destroying the service removes the lock from the window.
        assertFalse(MyService.isAdd);
        MyShare.putEna(app, false);
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // With the lock switched off, screen-off asks for nothing, yet an explicit START_LOCK
        // still shows it as a preview.
        assertNull(shadowOf(app).getNextStartedService());
        command(START_LOCK);
        assertTrue(shown());
    }

    @Test
    public void everyStyleDrawsWallpaperStatusClockAndDate() throws Exception {
        File picture = new File(app.getFilesDir(), "w.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // A capacity of 40 is expected as drawable level 4000, that is 40 on a scale of 10000.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 40);
        start();
        for (int style = 0; style < 9; style++) {
            // From style 5 on, a stored picture replaces the bundled wallpaper (360 px wide).
            if (style == 5) MyShare.putImage(app, picture.getPath());
            MyShare.putStyle(app, style);
            // UPDATE_VIEW rebuilds the lock for the stored style; START_LOCK then adds it to the
            // window.
            command(UPDATE_VIEW);
            assertEquals(STYLES[style], MyService.view.getClass());
            command(START_LOCK);
            BaseLock lock = MyService.view;
            assertTrue(shown());

            // The wallpaper is expected as an ImageView at the lock's first child.
            Bitmap wallpaper = ((BitmapDrawable) ((ImageView) lock.getChildAt(0)).getDrawable()).getBitmap();
            assertEquals(style < 5 ? 360 : 30, wallpaper.getWidth());
            // BaseLock's battery (3001) and Wi-Fi (3003) icons.
            ImageView pin = lock.findViewById(3001);
            assertTrue(pin.isShown());
            assertEquals(4000, pin.getDrawable().getLevel());
            assertTrue(lock.findViewById(3003).isShown());
            boolean clock = false, date = false;
            for (View v : shownViews(lock, TextView.class)) {
                String text = ((TextView) v).getText().toString();
                // Matches a clock such as "9" or "12:05" and a date of the form word, comma, day
                // number, month word.
                clock |= text.matches("\\d{1,2}(:\\d{2})?");
                date |= text.matches("\\p{L}+, \\d{1,2} \\p{L}+");
            }
            assertTrue(STYLES[style].getSimpleName(), clock && date);
            // Lifted (as a call does) so the next update_view swaps a lock that is not showing.
            command(RINGING);
        }
    }

    @Test
    public void gestureUnlocksEveryStyleWithoutPasscode() {
        start();
        for (int style = 0; style < 9; style++) {
            MyShare.putStyle(app, style);
            command(UPDATE_VIEW);
            command(START_LOCK);
            assertTrue(shown());
            unlockGesture(MyService.view);
            assertFalse(STYLES[style].getSimpleName(), shown());
        }
        // Sound and vibration were never switched on here, so no tone played and the vibrator
        // never ran.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // PhoneXView's swipe passes full progress on several moves and the release, yet unlocks once.
        MyShare.putSound(app, true);
        MyShare.putStyle(app, 1);
        command(UPDATE_VIEW);
        command(START_LOCK);
        unlockGesture(MyService.view);
        // Several moves reach the end of the swipe, yet a single tone means the unlock ran only
        // once.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void passcodePadUnlocksOnlyOnTheRightCode() {
        MyShare.putPass(app, "1234");
        MyShare.putSound(app, true);
        MyShare.putVibration(app, true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        start();
        // Styles 1 to 6 are the ones tested with the passcode pad.
        for (int style = 1; style <= 6; style++) {
            String name = STYLES[style].getSimpleName();
            ShadowVibrator.reset();
            MyShare.putStyle(app, style);
            command(UPDATE_VIEW);
            command(START_LOCK);
            BaseLock lock = MyService.view;
            unlockGesture(lock);
            // With a passcode stored, the gesture opens the pad (id 65) over a single blurred
            // background instead of unlocking.
            assertTrue(name, lock.findViewById(65).isShown());
            assertEquals(name, 1, shownViews(lock, ImBlur.class).size());

            type(lock, "9999");
            assertTrue(name, shown());
            // A wrong code vibrates with a pattern whose fourth entry is 200 ms and leaves the
            // lock shown.
            assertEquals(200, shadowOf(vibrator).getPattern()[3]);
            // Key 70 closes the pad without unlocking.
            lock.findViewById(70).performClick();
            idle();
            assertFalse(name, lock.findViewById(65).isShown());

            unlockGesture(lock);
            type(lock, "1234");
            assertFalse(name, shown());
            assertEquals(50, shadowOf(vibrator).getMilliseconds());
            // The tone generator shadow is not reset, so tones add up one per correct unlock:
            // after style 3 there are 3 tones, which also shows a wrong code played none.
            assertEquals(style, ShadowToneGenerator.getPlayedTones().size());
        }
    }

    @Test
    public void panelTogglesActOnTheSystemAndShortcutsOpenScreensAfterUnlocking() {
        MyShare.putStyle(app, 0);
        start();
        command(START_LOCK);
        BaseLock lock = MyService.view;
        // A drag down from 20% to 80% of the height opens Note10View's panel.
        drag(lock, lock.getWidth() / 2f, lock.getHeight() * 0.2f, lock.getWidth() / 2f, lock.getHeight() * 0.8f);
        assertTrue(lock.findViewById(2003).isShown());
        // The settings icon sits below the panel's date, tvDateTop (id 2001).
        assertTrue(lock.findViewById(2002).getTop() >= lock.findViewById(2001).getBottom());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        lock.findViewById(2003).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // From normal, each tap moves the ringer on one step, to vibrate, then silent, then back
        // to normal.
        int[] cycle = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        for (int mode : cycle) {
            lock.findViewById(2004).performClick();
            assertEquals(mode, am.getRingerMode());
        }

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        lock.findViewById(2005).performClick();
        assertEquals(!bluetoothOn, bluetooth.isEnabled());

        lock.findViewById(2006).performClick();
        // Turns on automatic rotation in system settings.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        lock.findViewById(2007).performClick();
        ImageView torch = (ImageView) ((ViewGroup) lock.findViewById(2007)).getChildAt(0);
        assertEquals(R.drawable.torch_on, shadowOf(torch.getDrawable()).getCreatedFromResId());

        SeekBar bar = lock.findViewById(2011);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        // Progress 40 is stored as brightness 102, 40% of the 255 maximum, and the mode is
        // switched to manual.
        assertEquals(102, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        int[] ids = {2008, 2009, 2010, 2002, 1, 2};
        String[] screens = {Settings.ACTION_AIRPLANE_MODE_SETTINGS, Settings.ACTION_DATA_ROAMING_SETTINGS,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_SETTINGS, Intent.ACTION_DIAL,
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA};
        for (int i = 0; i < ids.length; i++) {
            // Each shortcut unlocks before opening its screen, so the lock is shown again before
            // every tap.
            command(START_LOCK);
            lock.findViewById(ids[i]).performClick();
            assertFalse(shown());
            assertEquals(screens[i], shadowOf(app).getNextStartedActivity().getAction());
        }
    }

    /** The camera of a device where another app may hold it: while busy, its preview cannot start. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        static boolean busy;
        /**
         * Static so the test can reach the camera the lock opened; busy must be reset at the start
         * of each test that uses it.
         */
        static TorchCamera last;

        @Implementation
        protected void startPreview() {
            last = this;
            // Thrown before the real preview starts, so a busy camera never reports previewing.
            if (busy) throw new RuntimeException("Camera busy");
            super.startPreview();
        }
    }

    @Test
    @Config(shadows = TorchCamera.class)
    public void torchGoesOutOnUnlockAndWhenTheCameraCannotStart() {
        TorchCamera.busy = false;
        start();
        // ChristmasLock's torch tile and PhoneXView's torch button: the lit torch goes out as the lock opens.
        for (int style : new int[]{5, 1}) {
            MyShare.putStyle(app, style);
            command(UPDATE_VIEW);
            command(START_LOCK);
            // PhoneXView's torch (id 41) answers a long click; ChristmasLock's panel tile (id
            // 2007) a plain click.
            if (style == 1) MyService.view.findViewById(41).performLongClick();
            else MyService.view.findViewById(2007).performClick();
            assertTrue(TorchCamera.last.isPreviewing());
            unlockGesture(MyService.view);
            assertFalse(shown());
            // Unlocking turns the torch off and releases the camera.
            assertTrue(TorchCamera.last.isReleased());
        }
        // LoveLock on a busy camera: the camera is let go and the tile stays off.
        TorchCamera.busy = true;
        MyShare.putStyle(app, 6);
        command(UPDATE_VIEW);
        command(START_LOCK);
        MyService.view.findViewById(2007).performClick();
        // The failed start still releases the camera, and the tile's icon stays on torch_off.
        assertTrue(TorchCamera.last.isReleased());
        ImageView torch = (ImageView) ((ViewGroup) MyService.view.findViewById(2007)).getChildAt(0);
        assertEquals(R.drawable.torch_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callLiftsAShowingLockAndBringsItBackAfterwards() {
        start();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(RINGING, relay());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // A call that ends with no lock shown does not show one.
        assertEquals(IDLE, relay());
        assertFalse(shown());

        command(START_LOCK);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(RINGING, relay());
        assertFalse(shown());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(IDLE, relay());
        // A lock lifted for the call is shown again once the phone goes idle.
        assertTrue(shown());
    }
}
