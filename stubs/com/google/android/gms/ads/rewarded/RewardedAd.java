// Stand-in for Google Mobile Ads' RewardedAd: the load always fails (no ad network), so no video
// is shown and no reward is earned.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final int NO_NETWORK = 2;

    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * Always fails; the real ad fetches a video.
     */
    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(NO_NETWORK);
            }
        });
    }

    /** Never loaded: showing fails. */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(NO_NETWORK);
    }
}
