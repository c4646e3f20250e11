/*
 * Holds three constant remote text-file locations; google_f is visible only inside its package.
 */
package com.misavo.crop.until;

public class MyLink {
    public static final String link = "https://files.example/s/app_data.txt";
    public static final String LINK_ACTIVITY = "https://files.example/s/activity_data.txt";
    static final String google_f = "https://files.example/s/ads_first.txt";
}
