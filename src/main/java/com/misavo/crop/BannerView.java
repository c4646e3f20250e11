package com.misavo.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

public class BannerView extends RelativeLayout {
    private AdView adFace;
    private com.google.android.gms.ads.AdView adView;
    private int size=1;

    public BannerView(Context context) {
        super(context);
        initView();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public BannerView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.AdKha);
        size = tp.getInt(R.styleable.AdKha_size, 1);
        tp.recycle();
        initView();
    }

    public BannerView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.AdKha);
        size = tp.getInt(R.styleable.AdKha_size, 1);
        tp.recycle();
        initView();
    }

    private void initView() {
        ShareSave save = new ShareSave(getContext());
        boolean pay = save.getPay();
        if (pay) {
            return;
        }
        adView = new com.google.android.gms.ads.AdView(getContext());
        if (size == 0) {
            adFace = new AdView(getContext(), getResources().getString(R.string.face_bn), AdSize.BANNER_HEIGHT_50);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else if (size == 1) {
            adFace = new AdView(getContext(), getResources().getString(R.string.face_bn), AdSize.BANNER_HEIGHT_50);
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        } else if (size == 2) {
            adFace = new AdView(getContext(), getResources().getString(R.string.face_bn), AdSize.BANNER_HEIGHT_90);
            adView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        } else {
            adFace = new AdView(getContext(), getResources().getString(R.string.face_bn), AdSize.BANNER_HEIGHT_90);
            adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(getContext().getResources().getString(R.string.bn));
        addAds(RateUntil.isGoogleFirst(getContext()));
    }

    private void addAds(boolean googleFirst) {
        if (googleFirst) {
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    removeView(adView);
                    addView(adFace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    adFace.setAdListener(new com.facebook.ads.AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            removeView(adFace);
                        }
                    });
                    adFace.loadAd();
                }
            });
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } else {
            addView(adFace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            adFace.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            removeView(adView);
                        }
                    });
                    adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                }
            });
            adFace.loadAd();
        }
    }


    public void destroy() {
        if (adFace != null) {
            adFace.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }

    }
}
