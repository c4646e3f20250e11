// Stand-in for Facebook Audience Network's AdError: why a load failed (here always: no network).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    static final AdError NO_NETWORK = new AdError();

    private AdError() {
    }

    /** Every load fails (no ad network here), reported on the main thread as a network answer would come. */
    static void fail(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
