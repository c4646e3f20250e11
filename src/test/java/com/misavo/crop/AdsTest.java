/*
 * Robolectric tests of the ad and billing paths as the screens run them, where ad loads fail and
 * purchases end as cancelled unless a test marks a product as owned. Each test builds real
 * activities, advances the main looper so ad failures and timers play out, and checks which
 * dialogs appear, what gets started and what is stored.
 */
package com.misavo.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.misavo.crop.dialog.LoadingDialog;
import com.misavo.crop.dialog.RateDialog;
import com.misavo.crop.dialog.StatusDialog;
import com.misavo.crop.until.ShareSave;
import com.zalvabex.macstyle.maclock.ActivitySplash;
import com.zalvabex.macstyle.maclock.AddPhotoActivity;
import com.zalvabex.macstyle.maclock.MainActivity;
import com.zalvabex.macstyle.maclock.SetPassActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad and billing jobs as the app starts them; the ad networks and the store are the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        // OWNED_FOR_TEST is static, so a product added by one test would otherwise stay owned in
        // the next.
        BillingClient.OWNED_FOR_TEST.clear();
    }

    private static void idle() {
        // Runs every main-looper message that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // Alert dialogs keep their message text in the platform view android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void splashOpensMainAfterTwentySecondsWhenNoAdLoads() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
        // Advances 19 simulated seconds: the fallback to the main screen must not fire yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more second reaches 20 s, so the no-ad timer lies between 19 and 20 seconds and then
        // moves on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void screensFinishThroughShowAdWithNoAdLoaded() {
        SetPassActivity setPass = Robolectric.buildActivity(SetPassActivity.class).setup().get();
        // With no full-screen ad loaded, back still finishes the screen.
        setPass.onBackPressed();
        assertTrue(setPass.isFinishing());

        AddPhotoActivity addPhoto = Robolectric.buildActivity(AddPhotoActivity.class).setup().get();
        addPhoto.onBackPressed();
        assertTrue(addPhoto.isFinishing());
        // Leaving the photo screen also asks the lock service, through the "update_view" action,
        // to redraw.
        assertEquals("update_view", shadowOf(addPhoto).getNextStartedService().getAction());
    }

    @Test
    public void adVideoShowsLoadingUntilBothNetworksFail() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final boolean[] done = {false};
        new AdVideo(activity, new AdVideo.AdVideoResult() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        // The loading dialog appears as soon as AdVideo is constructed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        // Both network loads fail when the looper runs; the dialog closes and onDone is not called
        // for that failure.
        idle();
        assertFalse(loading.isShowing());
        assertFalse(done[0]);
    }

    @Test
    public void bannerTriesBothNetworksInStoredOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        // Default order: the Google view is added first.
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // One looper step later its failure has put the Facebook view in the same slot.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // After the second failure the banner removes its view and ends empty.
        idle();
        assertEquals(0, banner.getChildCount());

        // Storing gFist false reverses the order for banners built afterwards.
        new ShareSave(activity).putGoogleFist("{\"gFist\":false}");
        banner = new BannerView(activity);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // In this order the Facebook view stays and the Google view is added after it, so the last
        // child is checked.
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof com.google.android.gms.ads.AdView);

        // The main screen's banner is inflated from its layout (attribute size); with Google first
        // both networks fail and the banner ends empty.
        new ShareSave(activity).putGoogleFist("{\"gFist\":true}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((BannerView) main.findViewById(R.id.bn_view)).getChildCount());
        // With Facebook first its failed view stays; an ad view with no ad leaves the rows their room.
        new ShareSave(activity).putGoogleFist("{\"gFist\":false}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The failed view stays but takes no height, and the style row is still on screen.
        assertEquals(0, main.findViewById(R.id.bn_view).getHeight());
        assertTrue(main.findViewById(R.id.ll_style).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void removeAdsTellsTheUnpaidOutcomeAndRetries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase started from the billing row ends as cancelled once the looper runs.
        main.findViewById(R.id.ll_billing).performClick();
        idle();
        Dialog status = ShadowDialog.getLatestDialog();
        assertTrue(status instanceof StatusDialog);
        assertEquals(main.getString(R.string.status_canceled), message(status));
        // A cancelled purchase leaves the stored pay flag false.
        assertFalse(new ShareSave(main).getPay());

        ((AlertDialog) status).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button retries, which ends in a new StatusDialog instance while the user
        // stays unpaid.
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatusDialog);
        assertTrue(ShadowDialog.getLatestDialog() != status);
        assertFalse(new ShareSave(main).getPay());
    }

    @Test
    public void paidUserSeesNoBillingRowNoBannerNoFullScreenAd() {
        // Marks remove_ads as owned before any screen queries the store.
        BillingClient.OWNED_FOR_TEST.add("remove_ads");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first screen's setup stores the pay flag at once, with no looper run.
        assertTrue(new ShareSave(first).getPay());

        // A second screen, built after the flag is stored, hides the billing row at its setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ll_billing).getVisibility());
        // A banner built for a paid user adds no ad view.
        assertEquals(0, new BannerView(main).getChildCount());
        final boolean[] closed = {false};
        AdFull adFull = new AdFull(main, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                closed[0] = true;
            }

            @Override
            public void onLoad() {
            }
        });
        // AdFull loads nothing for a paid user, and showAd then calls onAdClose directly so the
        // caller's next step still runs.
        assertFalse(adFull.isLoaded());
        adFull.showAd();
        assertTrue(closed[0]);
    }

    @Test
    public void backAsksForRatingUntilRatedThenExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press shows the rating dialog instead of leaving.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        ((AlertDialog) rate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button runs, the store's details page for this package opens and the
        // screen finishes.
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(main.isFinishing());

        // Rating is remembered: a new main screen exits on back with no new dialog, so the latest
        // dialog is still the old one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
