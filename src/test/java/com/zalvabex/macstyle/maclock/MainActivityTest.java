/*
 * Robolectric tests of the main settings screen: each test grants some permissions, taps rows as a
 * user would, and checks the icons shown, the values stored in MyShare and the activities and
 * services started. Effects on the lock are checked by handing the started intent to a MyService
 * built in the test and inspecting the lock view it keeps.
 */
package com.zalvabex.macstyle.maclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvabex.macstyle.maclock.custom.lock.circle.CircleLock;
import com.zalvabex.macstyle.maclock.custom.lock.mac.MacView;
import com.zalvabex.macstyle.maclock.service.MyService;
import com.zalvabex.macstyle.maclock.until.MyConst;
import com.zalvabex.macstyle.maclock.until.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import filehost.FileHost;

/** The jobs of the main (settings) screen, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FileHost.install();
        // MyService keeps its lock view and added state in static fields, which outlive a test;
        // they are reset so a lock built earlier is not seen here.
        MyService.view = null;
        MyService.isAdd = false;
    }

    /** Overlay and notification-policy access; camera only when asked. */
    static void grant(Application app, boolean camera) {
        // Overlay access is set through Robolectric's settings shadow.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        if (camera) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    /** Opens the main screen and forgets what its start-up started. */
    static ActivityController<MainActivity> open(Application app) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Start-up launches activities and services of its own; clearing them lets each check see
        // only what its tap started.
        shadowOf(app).clearNextStartedActivities();
        // getNextStartedService removes the intent it returns, so the empty loop pops them until
        // the queue is empty.
        while (shadowOf(app).getNextStartedService() != null) {
            // drain
        }
        return c;
    }

    static String started(Application app) {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Explicit intents are named by their target class, implicit ones by their action; null
        // when nothing was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    static int drawn(View root, int id) {
        // The shadow reports the resource a drawable was built from, so icon state is compared by
        // resource ID.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockSwitchNeedsAllFourPermissionsAndOffStopsService() {
        // Overlay and notification-policy access only; the camera is still denied.
        grant(app, false);
        MainActivity a = open(app).get();
        a.findViewById(R.id.im_ena).performClick();
        // A missing permission sends the user to the permission screen and leaves the lock off
        // with no service started.
        assertEquals(PerActivity.class.getName(), started(app));
        assertFalse(MyShare.isEna(app));
        assertEquals(R.drawable.witch_off, drawn(a.getWindow().getDecorView(), R.id.im_ena));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted too, the switch turns on, stores true and starts MyService.
        a.findViewById(R.id.im_ena).performClick();
        assertTrue(MyShare.isEna(app));
        assertEquals(R.drawable.witch_on, drawn(a.getWindow().getDecorView(), R.id.im_ena));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second tap turns it off and stops the service.
        a.findViewById(R.id.im_ena).performClick();
        assertFalse(MyShare.isEna(app));
        assertEquals(R.drawable.witch_off, drawn(a.getWindow().getDecorView(), R.id.im_ena));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void permissionScreenShowsEachCheckOpensItsScreenAndClosesWhenAllGranted() {
        // The write-settings app-op is set to errored so Settings.System.canWrite reports that
        // access as not granted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity a = open(app).get();
        a.findViewById(R.id.im_ena).performClick();
        ActivityController<PerActivity> pc = Robolectric.buildActivity(PerActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        PerActivity p = pc.get();
        int[] rows = {R.id.ll_draw, R.id.ll_setting, R.id.ll_noti, R.id.ll_per};
        int[] checks = {R.id.im_check_draw, R.id.im_check_setting, R.id.im_check_noti, R.id.im_per};
        String[] screens = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS};
        // Each of the four rows starts with a close icon; the first three open their system
        // settings page.
        for (int i = 0; i < 4; i++) {
            assertEquals(R.drawable.ic_close_black_24dp, drawn(p.getWindow().getDecorView(), checks[i]));
            p.findViewById(rows[i]).performClick();
            if (i < 3) {
                assertEquals(screens[i], shadowOf(p).getNextStartedActivity().getAction());
            }
        }
        // The fourth row asks for the camera at runtime instead of opening a page.
        assertEquals(Manifest.permission.CAMERA, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        grant(app, false);
        // The screen rechecks on resume: the three granted rows show done icons, the camera row
        // still a close icon, and the screen stays open.
        pc.pause().resume();
        for (int i = 0; i < 3; i++) {
            assertEquals(R.drawable.ic_done_black_24dp, drawn(p.getWindow().getDecorView(), checks[i]));
        }
        assertEquals(R.drawable.ic_close_black_24dp, drawn(p.getWindow().getDecorView(), R.id.im_per));
        assertFalse(p.isFinishing());
        // Granted rows open nothing.
        shadowOf(p).clearNextStartedActivities();
        p.findViewById(R.id.ll_draw).performClick();
        // A row whose access is granted opens nothing.
        assertNull(shadowOf(p).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        pc.pause().resume();
        // Once all four are granted, the next resume closes the permission screen.
        assertTrue(p.isFinishing());
    }

    @Test
    public void soundVibrationAndNumberSwitchesStoreAndShowTheirState() {
        // Style 2 is one whose main screen shows the number row, as the style test below checks.
        MyShare.putStyle(app, 2);
        MainActivity a = open(app).get();
        View root = a.getWindow().getDecorView();
        int[] ids = {R.id.im_sound_ena, R.id.im_vibration_ena, R.id.im_show_num};
        // The first round turns every switch on, the second turns them all off again.
        for (boolean on : new boolean[]{true, false}) {
            for (int id : ids) {
                a.findViewById(id).performClick();
                assertEquals(on ? R.drawable.witch_on : R.drawable.witch_off, drawn(root, id));
            }
            assertEquals(on, MyShare.isSound(app));
            assertEquals(on, MyShare.isVibration(app));
            assertEquals(on, MyShare.getShowNum(app));
            // Only the number switch changes the lock's look: it has the lock redrawn.
            assertEquals(MyConst.UPDATE_VIEW, shadowOf(app).getNextStartedService().getAction());
            // No second service start: the sound and vibration switches start nothing.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    private static void assertRows(MainActivity a, int photo, int avatar) {
        // The photo and show-number rows share one visibility, as do avatar and name; the two
        // dividers show when either group does.
        assertEquals(photo, a.findViewById(R.id.ll_photo).getVisibility());
        assertEquals(photo, a.findViewById(R.id.ll_show_num).getVisibility());
        assertEquals(avatar, a.findViewById(R.id.ll_avatar).getVisibility());
        assertEquals(avatar, a.findViewById(R.id.ll_name).getVisibility());
        int line = photo == View.VISIBLE || avatar == View.VISIBLE ? View.VISIBLE : View.GONE;
        assertEquals(line, a.findViewById(R.id.v_1).getVisibility());
        assertEquals(line, a.findViewById(R.id.v_2).getVisibility());
    }

    @Test
    public void styleListStoresPickRebuildsLockAndMainRowsFollow() {
        // Creating the service builds the lock for the stored style; with none stored it is a
        // MacView.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        assertTrue(MyService.view instanceof MacView);
        ActivityController<MainActivity> mc = open(app);
        MainActivity a = mc.get();
        // With the default style the avatar rows show and the photo rows are hidden.
        assertRows(a, View.GONE, View.VISIBLE);

        a.findViewById(R.id.ll_style).performClick();
        StyleActivity s = Robolectric.buildActivity(StyleActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        ListView lv = s.findViewById(R.id.lv);
        // Nine styles; the default stored style is 8, the checked row.
        assertEquals(9, lv.getCount());
        assertEquals(8, lv.getCheckedItemPosition());
        // Picking row 2 stores style 2, closes the list and sends UPDATE_VIEW.
        lv.performItemClick(null, 2, 2);
        assertEquals(2, MyShare.getStyle(app));
        assertTrue(s.isFinishing());
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(MyConst.UPDATE_VIEW, update.getAction());
        // Handing that intent to the service rebuilds the lock as a CircleLock.
        service.onStartCommand(update, 0, 1);
        assertTrue(MyService.view instanceof CircleLock);

        // Main rows are recomputed on resume: style 2 shows the photo rows, style 5 neither group.
        mc.pause().resume();
        assertRows(a, View.VISIBLE, View.GONE);
        MyShare.putStyle(app, 5);
        mc.pause().resume();
        assertRows(a, View.GONE, View.GONE);
    }

    @Test
    public void clockColourPickIsStoredAndColoursTheLockClock() {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        MainActivity a = open(app).get();
        a.findViewById(R.id.ll_color).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View root = d.getWindow().getDecorView();
        ((SeekBar) root.findViewWithTag("hue")).setProgress(120);
        ((SeekBar) root.findViewWithTag("saturation")).setProgress(100);
        // Hue 120 with saturation at 100 maps to HSV (120, 1, 1), pure green; the positive button
        // stores it once the looper runs.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int green = Color.HSVToColor(new float[]{120, 1, 1});
        assertEquals(green, MyShare.getColorTime(app));

        // The colour pick starts the service; replaying that intent gives the text view with ID
        // 3005 the new colour.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals(green, ((TextView) MyService.view.findViewById(3005)).getCurrentTextColor());
    }

    @Test
    public void previewStartsTheLockAndRowsOpenSystemAndStoreScreens() {
        MainActivity a = open(app).get();
        a.findViewById(R.id.ll_preview).performClick();
        // Without permissions, preview opens the permission screen instead of the lock.
        assertEquals(PerActivity.class.getName(), started(app));
        assertNull(shadowOf(app).getNextStartedService());

        grant(app, true);
        a.findViewById(R.id.ll_preview).performClick();
        // With all granted, preview starts the lock service with START_LOCK but leaves the lock
        // switch off.
        assertEquals(MyConst.START_LOCK, shadowOf(app).getNextStartedService().getAction());
        assertFalse(MyShare.isEna(app));

        a.findViewById(R.id.ll_dis).performClick();
        // The system lock row opens the device's new-password settings.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, started(app));
        a.findViewById(R.id.ll_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("developer?id="));
        a.findViewById(R.id.ll_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        a.findViewById(R.id.ll_share).performClick();
        // Share goes through a chooser, which carries the ACTION_SEND intent in its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }
}
