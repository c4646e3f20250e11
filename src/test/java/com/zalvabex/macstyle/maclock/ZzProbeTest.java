package com.zalvabex.macstyle.maclock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvabex.macstyle.maclock.until.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzProbeTest {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shot-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
    @Test
    public void probe() throws Exception {
        MyShare.putStyle(RuntimeEnvironment.getApplication(), 2);
        MyShare.putSound(RuntimeEnvironment.getApplication(), true);
        shot(Robolectric.buildActivity(MainActivity.class).setup().get(), "main");
        shot(Robolectric.buildActivity(PerActivity.class).setup().get(), "per");
        shot(Robolectric.buildActivity(StyleActivity.class).setup().get(), "style");
        shot(Robolectric.buildActivity(AddPhotoActivity.class).setup().get(), "addphoto");
        shot(Robolectric.buildActivity(SetPassActivity.class).setup().get(), "setpass");
        shot(Robolectric.buildActivity(ActivitySplash.class).setup().get(), "splash");
    }
}
