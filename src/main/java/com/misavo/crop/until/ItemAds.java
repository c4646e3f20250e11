package com.misavo.crop.until;

/** A promoted app: its icon address, package and name. */
public class ItemAds {
    /**
     * Gson fills these from the JSON list, matching the field names.
     */
    private String img;
    private String pkg;
    private String nam;

    public String getImg() {
        return img;
    }

    public String getPkg() {
        return pkg;
    }

    public String getNam() {
        return nam;
    }
}
