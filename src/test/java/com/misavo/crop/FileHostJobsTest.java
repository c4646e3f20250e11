/*
 * Robolectric tests of jobs that download data from a file host answered locally by FileHost: the
 * ad-order setting, the promoted-apps list and the promotion notification. The downloads run on
 * other threads, so the tests alternate simulated minutes on the main looper with short real
 * sleeps until the expected effect appears or the minute budget runs out.
 */
package com.misavo.crop;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.crop.ban.ServiceBan;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.macstyle.maclock.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import filehost.FileHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that read the maker's file host, served from stubs/files by FileHost. */
@RunWith(RobolectricTestRunner.class)
public class FileHostJobsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Installed before each test so every download in it is answered from the local files.
        FileHost.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, a simulated minute at a time, until the condition holds or the minutes run out. */
    private static boolean waitFor(int minutes, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < minutes; i++) {
            // Moves the main-looper clock one minute and runs whatever becomes due, such as
            // scheduled jobs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            if (condition.call()) {
                return true;
            }
            // A short real sleep lets download threads, which the simulated clock does not drive,
            // make progress.
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void photoKhaStoresAdOrderThatGetAdsShowFollows() throws Exception {
        // With nothing stored the order is Google first.
        assertTrue(RateUntil.isGoogleFirst(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        // ads_first.txt lists this app in f: Facebook goes first.
        assertTrue(waitFor(100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the downloaded order has been stored.
                return !RateUntil.isGoogleFirst(app);
            }
        }));
        ShareSave save = new ShareSave(app);
        String pkg = "\"" + app.getPackageName() + "\"";
        // Listed in both g and f with gFist false: g wins and Google goes first.
        save.putGoogleFist("{\"g\":[" + pkg + "],\"f\":[" + pkg + "],\"gFist\":false}");
        assertTrue(RateUntil.isGoogleFirst(app));
        // Listed in neither: gFist alone decides.
        save.putGoogleFist("{\"g\":[\"other\"],\"f\":[\"other\"],\"gFist\":false}");
        assertFalse(RateUntil.isGoogleFirst(app));
        save.putGoogleFist("{\"gFist\":true}");
        assertTrue(RateUntil.isGoogleFirst(app));
    }

    @Test
    public void promotedAppsListShowsNameAndIconAndOpensStore() throws Exception {
        // Threads alive before the screen exists; any new non-daemon thread after create is
        // treated as the download.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ActivityAds> controller = Robolectric.buildActivity(ActivityAds.class).create();
        final ListView lv = controller.get().findViewById(R.id.lv);
        // Once the download is done, its rows reach the adapter only with the message that notifies the list.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Waits up to 10 s for each new thread so the download has finished before the list is
            // checked.
            if (!before.contains(t) && !t.isDaemon()) t.join(10000);
        }
        // lv.getCount() is the count the list last heard about; equality shows the finished
        // download has not changed the adapter's data without telling the list.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        ActivityAds activity = controller.start().resume().visible().get();
        assertTrue(waitFor(100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading dialog closes once the rows have arrived.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        // Three promoted apps; row 1 is checked for name, icon and click.
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Weather Today", ((TextView) row.findViewById(R.id.tv_ads)).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.im_ads)).getDrawable();
        // The icon was downloaded and decoded into a 100-pixel-wide bitmap.
        assertEquals(100, icon.getBitmap().getWidth());

        lv.performItemClick(row, 1, 1);
        assertEquals("market://details?id=com.example.weather", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private ShadowNotificationManager startAfterHalfAnHour() {
        ShareSave save = new ShareSave(app);
        // The last run is stored as 31 minutes ago, more than half an hour back.
        save.putTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        save.putFlagNoti(1); // ban_data.txt now holds the promotion "open": 2
        Robolectric.buildActivity(MainActivity.class).setup();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void notifiesNextPromotedAppNotInstalledAndServiceBanOpensIt() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // A launcher activity for com.example.notes makes that app count as installed, so the
        // notification passes over it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        final ShadowNotificationManager notifications = startAfterHalfAnHour();
        assertTrue(waitFor(180, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        }));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Weather Today", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap intent targets ServiceBan; running it by hand removes the notification and opens
        // the store page.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(ServiceBan.class, tap).create().startCommand(0, 1);
        assertEquals(0, notifications.size());
        assertEquals("market://details?id=com.example.weather",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNotificationInListedCountry() throws Exception {
        // With a Japanese locale no promotion is posted within 130 simulated minutes.
        RuntimeEnvironment.setQualifiers("ja-rJP");
        final ShadowNotificationManager notifications = startAfterHalfAnHour();
        assertFalse(waitFor(130, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        }));
    }
}
