// Stand-in for Google Mobile Ads' MobileAds (no ad network is reachable here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** There is nothing to set up: reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The real SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
