package com.misavo.crop;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.misavo.crop.dialog.LoadingDialog;
import com.misavo.crop.until.RateUntil;

public class AdVideo {
    private RewardedAd viGoogle;
    private RewardedVideoAd viFace;
    private boolean isDone;
    private AdVideoResult adVideoResult;
    private LoadingDialog loadingDialog;

    public interface AdVideoResult {
        void onDone();
    }

    public AdVideo(Activity context,AdVideoResult adVideoResult) {
        this.adVideoResult=adVideoResult;
        viGoogle = new RewardedAd(context, context.getString(R.string.vi));
        viFace = new RewardedVideoAd(context, context.getString(R.string.face_vi));
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        if (RateUntil.isGoogleFirst(context)) {
            loadGoogle(context, true);
        } else {
            loadFacebook(context, true);
        }
    }

    private void loadGoogle(final Activity context, final boolean fallBack) {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                showGoogle(context);
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                if (fallBack) {
                    loadFacebook(context, false);
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }
        };
        viGoogle.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    private void loadFacebook(final Activity context, final boolean fallBack) {
        viFace.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (fallBack) {
                    loadGoogle(context, false);
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                viFace.show();
            }

            @Override
            public void onRewardedVideoCompleted() {
                isDone = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                if (isDone) {
                    adVideoResult.onDone();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        viFace.loadAd();
    }

    private void showGoogle(final Activity activity) {
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                if (isDone) {
                    adVideoResult.onDone();
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                isDone = true;

            }

            @Override
            public void onRewardedAdFailedToShow(int i) {
                Toast.makeText(activity, "No reward", Toast.LENGTH_SHORT).show();
            }
        };
        viGoogle.show(activity, adCallback);
    }
}
