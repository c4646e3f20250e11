package com.zalvabex.macstyle.maclock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzSettingsProbeTest {
    @Test
    public void probe() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PROBE canWrite default " + Settings.System.canWrite(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        System.out.println("PROBE canWrite granted " + Settings.System.canWrite(app));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("PROBE main " + a.findViewById(R.id.im_ena));
    }
}
