// Stand-in for Facebook Audience Network's AdView: an empty layout (no room taken) whose load always fails.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always errors; the real view fetches an ad.
     */
    public void loadAd() {
        AdError.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, AdError.NO_NETWORK);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
