/*
 * Walks the passcode flow from the main screen: enabling the feature, setting a code with a
 * confirmation, changing it only after the old code, and removing it only with the current code.
 * openPass starts SetPassActivity from a main-screen row and checks the mode passed in its "new"
 * extra; type presses ViewPass keys; back returns the result to the main screen, and
 * assertPassRows checks the switch and the change row it redraws. After each typed code the test
 * reads the stored passcode through MyShare.
 */
package com.zalvabex.macstyle.maclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zalvabex.macstyle.maclock.until.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import filehost.FileHost;

/** Setting, changing and removing the passcode from the main screen (SetPassActivity, ViewPass). */
@RunWith(RobolectricTestRunner.class)
public class SetPassActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        FileHost.install();
        main = MainActivityTest.open(app).get();
    }

    /** Opens the passcode screen from a main-screen row and returns it with its request. */
    private SetPassActivity openPass(int row, int mode) {
        main.findViewById(row).performClick();
        // Peeked, not taken, so the intent stays queued for back to consume when the result is
        // returned.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Modes as the test uses them: 1 sets a code, 2 changes it, 3 removes it.
        assertEquals(mode, intent.getIntExtra("new", 0));
        return Robolectric.buildActivity(SetPassActivity.class, intent).setup().get();
    }

    /** Types a code on ViewPass and confirms it: digits 1-9 are keys 62-54, 0 is key 52, OK is 51. */
    private static void type(Activity pass, String code) {
        View vp = pass.findViewById(R.id.view_pass);
        for (char c : code.toCharArray()) {
            // For example '3' presses key 60 and '9' presses key 54.
            vp.findViewById(c == '0' ? 52 : 63 - (c - '0')).performClick();
        }
        vp.findViewById(51).performClick();
    }

    /** Hands the screen's result back to the main screen as the system would. */
    private void back(SetPassActivity pass) {
        assertTrue(pass.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pass).getResultCode());
        // Takes the queued start so the main screen refreshes its rows from the new passcode.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    private void assertPassRows(boolean on) {
        // The switch icon and the change row track whether a passcode is stored.
        assertEquals(on ? R.drawable.witch_on : R.drawable.witch_off,
                MainActivityTest.drawn(main.getWindow().getDecorView(), R.id.im_set_pass));
        assertEquals(on ? View.VISIBLE : View.GONE, main.findViewById(R.id.ll_change_pass).getVisibility());
    }

    @Test
    public void passcodeIsSetChangedAndRemovedOnlyWithTheOldCode() {
        main.findViewById(R.id.im_set_pass).performClick();
        assertEquals("Please enable Lock", ShadowToast.getTextOfLatestToast());
        // With the lock off, tapping the switch only shows the toast and opens no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        MyShare.putEna(app, true);

        SetPassActivity pass = openPass(R.id.im_set_pass, 1);
        assertNull(pass.getSupportActionBar());
        type(pass, "1234");
        type(pass, "1290");
        // A confirmation that differs from the first entry stores nothing.
        assertEquals("", MyShare.getPass(app));
        type(pass, "1234");
        // The mismatch kept the first entry, so retyping it now completes the confirmation.
        assertEquals("1234", MyShare.getPass(app));
        back(pass);
        assertPassRows(true);

        pass = openPass(R.id.ll_change_pass, 2);
        // A wrong old code, then a new code twice: the old code is still asked for.
        type(pass, "5678");
        type(pass, "5678");
        type(pass, "5678");
        assertEquals("1234", MyShare.getPass(app));
        type(pass, "1234");
        type(pass, "5678");
        type(pass, "5678");
        assertEquals("5678", MyShare.getPass(app));
        back(pass);

        pass = openPass(R.id.im_set_pass, 3);
        // Removing the code needs the current one; the old code 1234 no longer counts.
        type(pass, "1234");
        assertEquals("5678", MyShare.getPass(app));
        type(pass, "5678");
        assertEquals("", MyShare.getPass(app));
        back(pass);
        assertPassRows(false);
    }
}
