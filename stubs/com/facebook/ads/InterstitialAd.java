// Stand-in for Facebook Audience Network's InterstitialAd: never loads, so never shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AbstractAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_NETWORK);
                }
            }
        });
    }

    /**
     * Fixed false; the real one turns true after loading.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
