package com.misavo.crop;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

public class AdFull {
    private AdClose adClose;
    private InterstitialAd mFace;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public interface AdClose {
        void onAdClose();

        void onLoad();
    }

    public AdFull(Context c, AdClose adClose) {
        this.adClose = adClose;
        ShareSave save = new ShareSave(c);
        boolean pay = save.getPay();
        if (pay) {
            return;
        }
        mFace = new InterstitialAd(c, c.getResources().getString(R.string.face_fu));
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(c);
        mInterstitialAd.setAdUnitId(c.getResources().getString(R.string.fu));
        if (RateUntil.isGoogleFirst(c)) {
            loadGoogleFirst();
        } else {
            loadFacebookFirst();
        }
    }

    private void loadGoogleFirst() {
        mFace.setAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                adClose.onAdClose();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                adClose.onLoad();
            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adClose.onAdClose();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adClose.onLoad();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mFace.loadAd();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookFirst() {
        mFace.setAdListener(new AbstractAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                adClose.onAdClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                adClose.onLoad();
            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adClose.onAdClose();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adClose.onLoad();
            }

        });
        mFace.loadAd();
    }

    public void showAd() {
        if (mInterstitialAd == null) {
            adClose.onAdClose();
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mFace.isAdLoaded()) {
            mFace.show();
        } else {
            adClose.onAdClose();
        }
    }

    public boolean isLoaded() {
        // No ads are created for paying users
        if (mInterstitialAd == null) {
            return false;
        }
        return mInterstitialAd.isLoaded() || mFace.isAdLoaded();
    }

    public void destroy() {
        if (mFace != null) {
            mFace.destroy();
        }
    }
}
