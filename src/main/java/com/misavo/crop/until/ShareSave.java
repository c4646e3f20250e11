/*
 * Wraps one private preferences file named "preferences" with typed getters and setters. Every
 * write uses apply, so it is saved asynchronously, and each getter supplies its own default when a
 * key is absent.
 */
package com.misavo.crop.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misavo.crop.ban.ItemFist;

import java.lang.reflect.Type;

public class ShareSave {
    private SharedPreferences preferences;


    public ShareSave(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void putTime(long time) {
        preferences.edit().putLong("time", time).apply();
    }

    public long getTime() {
        // -1 means no time has been stored.
        return preferences.getLong("time", -1);
    }

    public void putFlagNoti(int flag) {
        preferences.edit().putInt("flag_noti", flag).apply();
    }

    public int getFlagNoti() {
        return preferences.getInt("flag_noti", -1);
    }

    public void putPay(boolean isPay) {
        preferences.edit().putBoolean("pay", isPay).apply();
    }

    /**
     * Defaults to false, so the app counts as unpaid until a billing check sets the flag.
     */
    public boolean getPay() {
        return preferences.getBoolean("pay", false);
    }

    public void putGoogleFist(String googleFist) {
        preferences.edit().putString("show_ads", googleFist).apply();
    }

    /**
     * Parses the stored JSON into ItemFist with Gson; an empty or missing value returns null, and
     * malformed JSON makes Gson throw.
     */
    ItemFist getGoogleFist() {
        String s = preferences.getString("show_ads", "");
        if (!s.isEmpty()) {
            Type type = new TypeToken<ItemFist>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(s, type);
        } else {
            return null;
        }

    }

    public void putFist(boolean isFist) {
        preferences.edit().putBoolean("fist", isFist).apply();
    }


    public boolean getFist() {
        // Defaults to true until the flag is first written.
        return preferences.getBoolean("fist", true);
    }
}
