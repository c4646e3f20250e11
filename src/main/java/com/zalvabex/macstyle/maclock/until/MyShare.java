/*
 * Stores app settings as separate keys in one private SharedPreferences file, with one put/get
 * pair per setting. Writes use apply, so they are saved asynchronously. Each getter supplies its
 * own default for a key that was never written. The photo list is kept as a JSON string through
 * Gson.
 */
package com.zalvabex.macstyle.maclock.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvabex.macstyle.maclock.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyShare {
    /**
     * Looks the file up on every call, so callers need only a Context and hold no shared state.
     */
    private static SharedPreferences getShare(Context c){
        return c.getSharedPreferences("references", Context.MODE_PRIVATE);
    }


    public static void putEna(Context c, boolean isAllow){
        getShare(c).edit().putBoolean("ena", isAllow).apply();
    }
    public static boolean isEna(Context c){
        return getShare(c).getBoolean("ena", false);
    }

    public static void putSound(Context c, boolean isAllow){
        getShare(c).edit().putBoolean("sound", isAllow).apply();
    }
    public static boolean isSound(Context c){
        return getShare(c).getBoolean("sound", false);
    }

    public static void putVibration(Context c, boolean isAllow){
        getShare(c).edit().putBoolean("vibration", isAllow).apply();
    }
    public static boolean isVibration(Context c){
        return getShare(c).getBoolean("vibration", false);
    }

    public static void putPass(Context c, String s){
        getShare(c).edit().putString("pass", s).apply();
    }
    /**
     * Returns an empty string when no password has been saved.
     */
    public static String getPass(Context c){
        return getShare(c).getString("pass", "");
    }

    public static void putVideo(Context c, String s){
        getShare(c).edit().putString("video", s).apply();
    }
    public static String getVideo(Context c){
        return getShare(c).getString("video", "");
    }

    public static void putImage(Context c, String s){
        getShare(c).edit().putString("image", s).apply();
    }
    public static String getImage(Context c){
        return getShare(c).getString("image", "");
    }


    public static void putStyle(Context c, int style){
        getShare(c).edit().putInt("style", style).apply();
    }
    /**
     * Defaults to 8, which MyService.initView maps to MacView.
     */
    public static int getStyle(Context c){
        return getShare(c).getInt("style", 8);
    }

    public static void putShowNum(Context c, boolean isAllow){
        getShare(c).edit().putBoolean("show_num", isAllow).apply();
    }
    public static boolean getShowNum(Context c){
        return getShare(c).getBoolean("show_num", false);
    }

    /**
     * The mask path is stored under the key style_num, and getMaskPath reads that same key;
     * renaming it in only one place would lose saved values.
     */
    public static void putMaskPath(Context c, String path){
        getShare(c).edit().putString("style_num", path).apply();
    }
    public static String getMaskPath(Context c){
        // Falls back to the bundled path mask/like.png when nothing is stored.
        return getShare(c).getString("style_num", "mask/like.png");
    }

    /**
     * A null list is written as the JSON text null, which getArrPhoto turns back into the default
     * list.
     */
    public static void putArrPhoto(Context c, ArrayList<String> arr){
        Gson gson = new Gson();
        getShare(c).edit().putString("arr_photo", gson.toJson(arr)).apply();
    }
    /**
     * Parses the stored JSON into a list. If nothing is stored, or the JSON parses to null, it
     * returns ten entries of icon.jpg instead. For example, the stored text null yields a null
     * list and so the ten defaults.
     */
    public static ArrayList<String> getArrPhoto(Context c){
        String json = getShare(c).getString("arr_photo", "");
        ArrayList<String> list = null;
        if (!json.isEmpty()){
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
        }
        if (list == null){
            list = new ArrayList<>();
            for (int i=0;i<10;i++){
                list.add("icon.jpg");
            }
        }
        return list;
    }

    public static void putColorTime(Context c, int color){
        getShare(c).edit().putInt("color_time", color).apply();
    }
    public static int getColorTime(Context c){
        // The time color defaults to white when none is saved.
        return getShare(c).getInt("color_time", Color.WHITE);
    }

    public static void putAvatar(Context c, String  path){
        getShare(c).edit().putString("avatar", path).apply();
    }
    public static String getAvatar(Context c){
        return getShare(c).getString("avatar", "");
    }

    public static void putPhoneName(Context c, String name){
        getShare(c).edit().putString("name", name).apply();
    }
    public static String getPhoneName(Context c){
        // Falls back to the app name string resource when no phone name has been saved.
        return getShare(c).getString("name", c.getString(R.string.app_name));
    }
}
