/*
 * Static helpers with no shared state, used by the app's screens and lock views. blur copies a
 * bitmap's pixels into an int array, runs boxBlur once along the rows and once down the columns,
 * and writes the result to a fresh bitmap; combineImages cuts a photo to a mask's shape. The
 * permission checks answer true below Android 6, where those accesses need no runtime grant. Every
 * system screen the lock opens goes through open, which adds a new-task flag and ignores a missing
 * handler, and unlock plays the stored sound and vibration choices.
 */
package com.zalvabex.macstyle.maclock.until;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.zalvabex.macstyle.maclock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the activities and the lock views: pictures, permission checks, system state
 * and the screens the lock opens.
 */
public class OtherUntil {

    /**
     * Box blur in plain Java (a horizontal then a vertical pass, edges clamped); returns a new
     * bitmap and leaves the given one as it is.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // Pixels are read as packed ARGB ints, one row after another with scan width w, so index
        // y*w+x holds pixel (x, y).
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // First pass: h lines of w pixels, neighbours 1 apart and lines w apart, so it blurs along
        // each row.
        boxBlur(pix, w, h, radius, 1, w);
        boxBlur(pix, h, w, radius, w, 1);
        // The output is ARGB_8888 whatever the source config, matching the 32-bit ARGB values
        // setPixels writes.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs `lines` lines of `len` pixels each; `step` is the gap between two pixels of a line and
     * `stride` the gap between the starts of two lines.
     */
    private static void boxBlur(int[] pix, int len, int lines, int r, int step, int stride) {
        // The line is copied out first because pix is overwritten in place while the sliding
        // window still needs the line's unblurred values.
        int[] line = new int[len];
        // Window size; radius 0 gives n = 1 and leaves each pixel as it was.
        int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) line[i] = pix[l * stride + i * step];
            int[] sum = new int[4];
            // Fills the first window, centred on index 0; indices below 0 clamp to the first
            // pixel, so with r = 2 the window holds line[0] three times plus line[1] and line[2].
            for (int k = -r; k <= r; k++) add(sum, line[Math.max(0, Math.min(len - 1, k))], 1);
            for (int i = 0; i < len; i++) {
                // Each channel is averaged with truncating integer division; an average of values
                // 0..255 stays in 0..255, so the shifts repack it without spilling into the next
                // channel.
                pix[l * stride + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // Slides the window one step right: the pixel at i+r+1 comes in (clamped to the
                // last pixel near the end) and the one at i-r goes out (clamped to the first).
                // With r = 1 and i = 0 the window moves from {0,0,1} to {0,1,2}.
                add(sum, line[Math.min(len - 1, i + r + 1)], 1);
                add(sum, line[Math.max(0, i - r)], -1);
            }
        }
    }

    /**
     * Adds (sign 1) or removes (sign -1) one packed ARGB colour from the four running channel
     * sums, alpha first.
     */
    private static void add(int[] sum, int c, int sign) {
        // Unsigned shift for alpha: an alpha of 128 or more makes the int negative, and a signed
        // shift would give a negative value here.
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }

    /**
     * The photo scaled to the mask's size and cut to the mask's shape (its opaque part).
     */
    public static Bitmap combineImages(Bitmap photo, Bitmap mask) {
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The mask is drawn first so it becomes the destination that SRC_IN reads.
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the photo's colour only where the mask has alpha, with alpha = photo alpha
        // times mask alpha; the mask's own colours are dropped and its fully transparent pixels
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect takes the whole photo, stretched to the mask's full size without
        // keeping its aspect ratio.
        canvas.drawBitmap(photo, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), paint);
        return out;
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) {
        // The stream is closed by try-with-resources on both the success and the error path.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset yields null, as decodeStream also does for data it
            // cannot decode, so callers must handle null.
            return null;
        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String folder, String name) {
        // Folder and name are joined with one slash, so "ab" and "c.png" give "ab/c.png".
        return getBitmapFromAsset(context, folder + "/" + name);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void saveFile(String path, Bitmap bitmap) {
        File file = new File(path);
        // Parent folders are created first so the stream can open a file in a new folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 has no alpha channel, so transparency is lost in the file; write
            // errors are printed and swallowed, so the caller cannot tell whether the file was
            // saved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean checkDraw(Context context) {
        // Before Android 6 overlay drawing is granted through the manifest, so the check
        // short-circuits to true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean checkSystemWritePermission(Context context) {
        // Same pre-Android-6 rule; this write access is what setAutoOrientationEnabled needs.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean checkPerCamera(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkNotificationPolicy(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
    }

    public static boolean checkAirplane(Context context) {
        // An absent setting reads as 0, meaning airplane mode off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** The lock's Mobile data tile reads this, so Wi-Fi alone does not count. */
    public static boolean isMobileDataConnected(Context context) {
        // getNetworkInfo returns null on devices without a mobile network, hence the null check.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    public static String getNameNetwork(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        // Writes the system auto-rotate setting as 1 or 0; this needs the write-settings access
        // that checkSystemWritePermission tests.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * The lock runs in a service, so every screen is started in a new task.
     */
    private static void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no installed app handles the intent, the exception is printed and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openPhone(Context context) {
        open(context, new Intent(Intent.ACTION_DIAL));
    }

    public static void openCamera(Context context) {
        open(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public static void openSetting(Context context) {
        open(context, new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openAir(Context context) {
        open(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static void openData(Context context) {
        open(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    public static void openLoc(Context context) {
        open(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openMyStore(Activity activity) {
        open(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(MyConst.STORE))));
    }

    public static void shareApp(Activity activity) {
        // Unlike the open helpers, sharing starts the chooser straight from the activity: no
        // new-task flag and no catch.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    /**
     * Called by every lock just before it unlocks: the Sound and Vibration switches of
     * MainActivity take effect here.
     */
    public static void unlock(Context context) {
        if (MyShare.isSound(context)) {
            // Tone on the system stream at volume 80 on ToneGenerator's 0 to 100 scale.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 150);
            // The generator is released on the main thread 300 ms later, after the 150 ms tone has
            // ended; releasing it right away would cut the tone short.
            new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
        }
        if (MyShare.isVibration(context)) vibration(context);
    }

    public static void vibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A 50 ms buzz; a null service is skipped.
        if (vibrator != null) vibrator.vibrate(50);
    }
}
