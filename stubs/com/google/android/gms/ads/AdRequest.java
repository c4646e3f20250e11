// Stand-in for Google Mobile Ads' AdRequest: a request carries nothing here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Code passed to the listeners: no ad network can be reached. */
    static final int NO_NETWORK = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Every load fails (no ad network here), reported on the main thread as a network answer would come. */
    static void fail(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
