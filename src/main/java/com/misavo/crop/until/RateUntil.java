/*
 * Static helpers: open the store page for a package, check connectivity, make a random choice, and
 * pick the ad order from a stored ItemFist.
 */
package com.misavo.crop.until;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.misavo.crop.ban.ItemFist;

import java.util.Random;

public class RateUntil {
    public static void ratePkg(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The new-task flag lets a non-Activity context start the store screen; a missing store
        // app is caught and logged.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * nextInt(20) gives 0 to 19, and values 3 to 19 pass, so it returns true for 17 of 20
     * outcomes, or 85 percent.
     */
    public static boolean isRemove() {
        Random random = new Random();
        return random.nextInt(20) > 2;
    }

    /**
     * The list g is checked before f, so a package name in both returns true; a name in neither
     * falls back to gFist, and no stored config returns true.
     */
    public static boolean isGoogleFirst(Context context) {
        ItemFist adOrder = new ShareSave(context).getGoogleFist();
        if (adOrder != null) {
            if (adOrder.g != null && adOrder.g.size() > 0) {
                for (String s : adOrder.g) {
                    if (s.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }

            if (adOrder.f != null && adOrder.f.size() > 0) {
                for (String s : adOrder.f) {
                    if (s.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
            return adOrder.gFist;
        } else
            return true;

    }
}
