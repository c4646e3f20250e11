/*
 * Runs OtherUntil's picture helpers and permission checks under Robolectric with native graphics,
 * so bitmaps hold real pixels. Small block bitmaps go into combineImages and blur, and single
 * pixels of the result are read back against worked values. The four permission checks are run
 * once with every grant withheld, and again after each grant is set through the platform shadows.
 */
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
    /**
     * The Robolectric application is the Context for blur and the permission checks, and its
     * shadows hold the granted state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A w x h bitmap that is `in` where x < bw and y < bh, and `out` elsewhere. */
    private static Bitmap block(int w, int h, int bw, int bh, int in, int out) {
        // ARGB_8888 keeps the alpha channel, which the transparency check in the mask test needs.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            // For example, block(20, 10, 10, 10, WHITE, TRANSPARENT) is white in its left ten
            // columns and transparent in the rest.
            for (int y = 0; y < h; y++) b.setPixel(x, y, x < bw && y < bh ? in : out);
        }
        return b;
    }

    @Test
    public void combineImagesScalesThePhotoToTheMaskAndKeepsOnlyItsShape() {
        // bw and bh equal the size, so the whole photo is red.
        Bitmap photo = block(40, 40, 40, 40, Color.RED, Color.RED);
        Bitmap mask = block(20, 10, 10, 10, Color.WHITE, Color.TRANSPARENT);
        Bitmap key = OtherUntil.combineImages(photo, mask);
        // The key takes the mask's 20 x 10 size, so the 40 x 40 photo is scaled to fit it.
        assertEquals(20, key.getWidth());
        assertEquals(10, key.getHeight());
        assertEquals(Color.RED, key.getPixel(3, 5));
        // Column 16 lies in the mask's transparent half, so nothing of the photo is left there.
        assertEquals(0, Color.alpha(key.getPixel(16, 5)));
    }

    @Test
    public void blurAveragesAcrossEdgesInBothDirectionsWithoutDarkeningTheBorders() {
        // Black where x < 20 and y < 6, white elsewhere.
        Bitmap sharp = block(40, 12, 20, 6, Color.BLACK, Color.WHITE);
        Bitmap soft = OtherUntil.blur(app, sharp, 4);
        // The source bitmap is left unchanged by blur.
        assertEquals(Color.BLACK, sharp.getPixel(19, 0));
        // With radius 4 each pixel is the mean of 9 neighbours per direction, edges repeated:
        // at x = 19 (or y = 5) five of them are black, at x = 20 (or y = 6) four are.
        assertEquals(4 * 255 / 9, Color.red(soft.getPixel(19, 0)));
        // Red counts white neighbours: at x = 20, columns 16 to 24 hold five white pixels, so 5 *
        // 255 / 9 = 141 in integer division.
        assertEquals(5 * 255 / 9, Color.red(soft.getPixel(20, 0)));
        assertEquals(4 * 255 / 9, Color.red(soft.getPixel(0, 5)));
        assertEquals(5 * 255 / 9, Color.red(soft.getPixel(0, 6)));
        // Corners deep inside one colour block, with edges repeated, stay pure.
        assertEquals(Color.BLACK, soft.getPixel(0, 0));
        assertEquals(Color.WHITE, soft.getPixel(39, 11));
    }

    private void setWriteSettings(int mode) {
        // The write-settings grant is an app op, so it is set on the shadow AppOpsManager for this
        // app's uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void theFourPermissionChecksFollowTheSystem() {
        // The other three grants are left at Robolectric's defaults, which are not granted.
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

        // Each check now turns true, so each one reads the grant set just above.
        assertTrue(OtherUntil.checkDraw(app));
        assertTrue(OtherUntil.checkSystemWritePermission(app));
        assertTrue(OtherUntil.checkPerCamera(app));
        assertTrue(OtherUntil.checkNotificationPolicy(app));
    }
}
