package com.misavo.crop.ban;

import com.misavo.crop.until.ItemAds;

import java.util.ArrayList;

/**
 * The promoted apps PhotoKha notifies about: arrAds in turn, one every time minutes, once per
 * value of open; never in the apps listed in arrNoon nor in the countries listed in arrCountry.
 */
public class ItemBan {
    /**
     * Gson fills these fields from getItemBan's JSON, so their names must match its keys.
     */
    public ArrayList<ItemAds> arrAds;
    public int open;
    public ArrayList<String> arrNoon;
    public ArrayList<String> arrCountry;
    public int time;
}
