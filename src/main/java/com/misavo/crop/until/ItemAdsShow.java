package com.misavo.crop.until;

import android.graphics.Bitmap;

/** A promoted app with its downloaded icon, as ActivityAds lists it. */
public class ItemAdsShow {
    /**
     * Name and package are read from this, so it must not be null.
     */
    private ItemAds itemAds;
    private Bitmap bitmap;

    public ItemAdsShow(ItemAds itemAds, Bitmap bitmap) {
        this.itemAds = itemAds;
        this.bitmap = bitmap;
    }

    public String getPkg() {
        return itemAds.getPkg();
    }

    public String getNam() {
        return itemAds.getNam();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
