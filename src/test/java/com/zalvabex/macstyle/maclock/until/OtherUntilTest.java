package com.zalvabex.macstyle.maclock.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The rules the lock and the settings screens rest on: key and avatar pictures, the blurred
 * wallpaper and the four permissions PerActivity asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherUntilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A bitmap whose left `split` columns are `left` and the rest `right`. */
    private static Bitmap halves(int w, int h, int split, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) b.setPixel(x, y, x < split ? left : right);
        }
        return b;
    }

    @Test
    public void combineImagesScalesThePhotoToTheMaskAndKeepsOnlyItsShape() {
        Bitmap photo = halves(40, 40, 40, Color.RED, Color.RED);
        Bitmap mask = halves(20, 10, 10, Color.WHITE, Color.TRANSPARENT);
        Bitmap key = OtherUntil.combineImages(photo, mask);
        assertEquals(20, key.getWidth());
        assertEquals(10, key.getHeight());
        assertEquals(Color.RED, key.getPixel(3, 5));
        assertEquals(0, Color.alpha(key.getPixel(16, 5)));
    }

    @Test
    public void blurAveragesAcrossEdgesWithoutDarkeningTheBorders() {
        Bitmap sharp = halves(40, 12, 20, Color.BLACK, Color.WHITE);
        Bitmap soft = OtherUntil.blur(app, sharp, 4);
        assertEquals(Color.BLACK, sharp.getPixel(19, 0));
        for (int y : new int[]{0, 6, 11}) {
            // Nine pixels around x = 19: five black, four white; around x = 20: four black.
            assertEquals(4 * 255 / 9, Color.red(soft.getPixel(19, y)));
            assertEquals(5 * 255 / 9, Color.red(soft.getPixel(20, y)));
            assertEquals(Color.BLACK, soft.getPixel(0, y));
            assertEquals(Color.WHITE, soft.getPixel(39, y));
        }
    }

    private void setWriteSettings(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void theFourPermissionChecksFollowTheSystem() {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        assertFalse(OtherUntil.checkDraw(app));
        assertFalse(OtherUntil.checkSystemWritePermission(app));
        assertFalse(OtherUntil.checkPerCamera(app));
        assertFalse(OtherUntil.checkNotificationPolicy(app));

        ShadowSettings.setCanDrawOverlays(true);
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);

        assertTrue(OtherUntil.checkDraw(app));
        assertTrue(OtherUntil.checkSystemWritePermission(app));
        assertTrue(OtherUntil.checkPerCamera(app));
        assertTrue(OtherUntil.checkNotificationPolicy(app));
    }
}
