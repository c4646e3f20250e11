/*
 * Drives the main screen's picture and name features end to end under Robolectric and checks what
 * lands in shared preferences, on external storage and on the lock view. Each test opens the main
 * activity, answers the gallery, crop or list screens it starts by feeding their results back
 * through the shadow activity, then inspects the stored path or bitmap. Every change is expected
 * to queue a service start with UPDATE_VIEW, which updateLock runs through a fresh MyService so
 * the rebuilt lock in MyService.view can be checked. The setup clears that static view and its
 * added flag so one test's lock never leaks into the next.
 */
package com.zalvabex.macstyle.maclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zalvabex.macstyle.maclock.service.MyService;
import com.zalvabex.macstyle.maclock.until.MyConst;
import com.zalvabex.macstyle.maclock.until.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import filehost.FileHost;

/** The picture jobs of the main screen: wallpapers, key photos and shapes, avatar and name. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;

    @Before
    public void setUp() throws Exception {
        FileHost.install();
        MyService.view = null;
        MyService.isAdd = false;
        // The app's folder on external storage; the copied wallpapers and the cropped key photos
        // are expected in its "wallpaper" and "mask" subfolders.
        data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
    }

    private static void grantStorage(Application app) {
        // Until these are granted, the taps below only request permission and start no picker,
        // which the tests check first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture the gallery would hand back. */
    private Uri picture(int w, int h) throws Exception {
        // Written as a real PNG file so the code under test can decode it from a file URI, as it
        // would a gallery pick.
        File f = File.createTempFile("pick", ".png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the gallery request, then runs the crop screen the activity opens and answers it too. */
    private void pickAndCrop(Activity a, IntentForResult gallery) throws Exception {
        // The picked picture is 500 by 300, so the square outputs checked later (256 and 400 wide)
        // show that the crop step set the final size.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(500, 300)));
        // Receiving the gallery result must make the activity start the crop screen at once; its
        // request code has to be UCrop's own for the result to be routed back.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity c = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Pressing this button in the crop screen makes it write its output and finish, so its
        // result code and intent can be read from its shadow.
        c.findViewById(android.R.id.button1).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** Runs the lock service's update as the service would receive it. */
    private void updateLock() {
        // Also consumes the queued start, so a later getNextStartedService sees only new requests.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(MyConst.UPDATE_VIEW, update.getAction());
        // A fresh service built from that intent runs the update; it sets the static
        // MyService.view that the tests then query.
        Robolectric.buildService(MyService.class, update).create().startCommand(0, 1);
    }

    @Test
    public void bundledWallpapersAreCopiedOnceAndThePickIsStored() throws Exception {
        MainActivity a = MainActivityTest.open(app).get();
        a.findViewById(R.id.ll_note_wallpaper).performClick();
        // Without the storage permission the first tap only asks for it; the cleared queue drops
        // anything that tap started.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(a).clearNextStartedActivities();

        grantStorage(app);
        a.findViewById(R.id.ll_note_wallpaper).performClick();
        IntentForResult open = null;
        // The bundled wallpapers are copied off the main thread, so this waits up to 100 rounds of
        // 50 ms (about five seconds), idling the main looper each round until the list screen is
        // started.
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(3, open.requestCode);
        // Both listings are sorted because directory and asset order are not guaranteed; equal
        // lists mean every bundled wallpaper was copied under its own name.
        String[] bundled = app.getAssets().list("wallpaper");
        Arrays.sort(bundled);
        File dir = new File(data, "wallpaper");
        String[] copied = dir.list();
        Arrays.sort(copied);
        assertEquals(Arrays.asList(bundled), Arrays.asList(copied));

        WallpaperActivity w = Robolectric.buildActivity(WallpaperActivity.class, open.intent).setup().get();
        GridView gv = w.findViewById(R.id.gv);
        assertEquals(bundled.length, gv.getCount());
        gv.performItemClick(null, 1, 1);
        // Position 1 is expected to be the second name of the sorted list, and the stored image is
        // the copy's full path, not the asset name.
        assertEquals(new File(dir, bundled[1]).getPath(), MyShare.getImage(app));
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, null);
        updateLock();

        // Copied once: the next tap opens the list at once.
        a.findViewById(R.id.ll_note_wallpaper).performClick();
        assertEquals(WallpaperActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void galleryPictureIsSavedAsTheWallpaper() throws Exception {
        grantStorage(app);
        MainActivity a = MainActivityTest.open(app).get();
        a.findViewById(R.id.ll_gallery_wallpaper).performClick();
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The gallery pick for the wallpaper is started with request code 2, with no crop step
        // after it.
        assertEquals(2, gallery.requestCode);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(60, 90)));
        File saved = new File(MyShare.getImage(app));
        assertEquals(new File(data, "wallpaper"), saved.getParentFile());
        // A width of 60 shows the picture was saved at its own size, not scaled.
        assertEquals(60, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        updateLock();
    }

    @Test
    public void keyPhotoIsCroppedIntoItsSlotAndAShapeIsPicked() throws Exception {
        // The key photo screen is opened with style 2 stored first.
        MyShare.putStyle(app, 2);
        MainActivity a = MainActivityTest.open(app).get();
        a.findViewById(R.id.ll_photo).performClick();
        AddPhotoActivity p = Robolectric.buildActivity(AddPhotoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rv = p.findViewById(R.id.rv);
        // Ten photo slots are expected in the list.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Kept so the assertion below can show the pad preview was rebuilt rather than updated in
        // place.
        ImageView key3 = p.findViewById(R.id.view_lock).findViewById(63);

        // The first tap, before the permission grant, only requests storage access.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNotNull(shadowOf(p).getLastRequestedPermission());
        shadowOf(p).clearNextStartedActivities();
        grantStorage(app);
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(1, gallery.requestCode);
        pickAndCrop(p, gallery);

        ArrayList<String> photos = MyShare.getArrPhoto(app);
        // The crop output is stored in the app's "mask" folder and is 256 pixels wide.
        assertEquals(new File(data, "mask"), new File(photos.get(3)).getParentFile());
        assertEquals(256, BitmapFactory.decodeFile(photos.get(3)).getWidth());
        photos.remove(3);
        // The other nine slots keep the default name, so only slot 3 changed.
        assertEquals(Collections.nCopies(9, "icon.jpg"), photos);
        // The pad preview is rebuilt with the new photo.
        assertNotEquals(key3, p.findViewById(R.id.view_lock).findViewById(63));

        p.findViewById(R.id.tv_style).performClick();
        // Switching to shapes reloads the list, which needs the main looper to run before its
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] masks = app.getAssets().list("mask");
        assertEquals(masks.length, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Unlike photos, a shape is stored as its asset path, not as a copied file.
        assertEquals("mask/" + masks[2], MyShare.getMaskPath(app));

        // Leaving the screen is what queues the lock update checked next.
        p.onBackPressed();
        assertTrue(p.isFinishing());
        updateLock();
    }

    @Test
    public void avatarIsCroppedStoredAndShownByTheLock() throws Exception {
        grantStorage(app);
        MainActivity a = MainActivityTest.open(app).get();
        a.findViewById(R.id.ll_avatar).performClick();
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The avatar pick uses request code 4 and goes through the crop screen.
        assertEquals(4, gallery.requestCode);
        pickAndCrop(a, gallery);

        Bitmap avatar = BitmapFactory.decodeFile(MyShare.getAvatar(app));
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        updateLock();
        ImageView shown = MyService.view.findViewById(1001);
        // A resource id of -1 means the lock's avatar drawable was not loaded from a bundled
        // resource, so it came from the stored file.
        assertEquals(-1, shadowOf(shown.getDrawable()).getCreatedFromResId());

        // A new pick whose crop is cancelled leaves the avatar in use on disk.
        a.findViewById(R.id.ll_avatar).performClick();
        gallery = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(500, 300)));
        // The crop screen answers with RESULT_CANCELED and no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(new File(MyShare.getAvatar(app)).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneNameRefusesEmptyAndIsShownByTheLock() {
        MainActivity a = MainActivityTest.open(app).get();
        a.findViewById(R.id.ll_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_ok).performClick();
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // A refused empty name must not ask the lock to update.
        assertNull(shadowOf(app).getNextStartedService());

        EditText edt = d.findViewById(R.id.edt);
        edt.setText("Office phone");
        // Lets the dialog lay out again with the new text before its width is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The field is wide enough to show the name whole.
        assertTrue(edt.getWidth() - edt.getTotalPaddingLeft() - edt.getTotalPaddingRight()
                >= edt.getPaint().measureText("Office phone"));
        d.findViewById(R.id.tv_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals("Office phone", MyShare.getPhoneName(app));
        updateLock();
        assertEquals("Office phone", ((TextView) MyService.view.findViewById(1002)).getText().toString());
    }
}
