package com.zalvabex.macstyle.maclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start example (no test): Robolectric plays Android's part. It launches the app from the
 * manifest's launcher entry, lets the splash screen hand over to the main screen after its wait,
 * and writes a picture of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The maker's file host can't be reached here: its addresses are served from stubs/files.
        filehost.FileHost.install();
        // Robolectric builds this application from the manifest, so its package manager knows the
        // launcher entry.
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher entry, and getComponent below then
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // No ad loads here, so the splash screen waits its 20 seconds before opening the main screen.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // Robolectric records the splash screen's startActivity without running it, so the main
        // screen is built here from the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs what the main screen posted during setup, so the picture includes it.
        ShadowLooper.idleMainLooper();

        View root = main.getWindow().getDecorView();
        // The qualifiers at xhdpi (density 2) give a 720 by 1440 pixel screen for the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property "picture" overrides the path. A relative path resolves against the
        // working directory.
        File file = new File(System.getProperty("picture", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + file);
    }
}
