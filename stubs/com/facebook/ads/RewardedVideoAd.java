// Stand-in for Facebook Audience Network's RewardedVideoAd: never loads, so no video plays.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always errors; the real ad fetches a video.
     */
    public void loadAd() {
        AdError.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(RewardedVideoAd.this, AdError.NO_NETWORK);
                }
            }
        });
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
