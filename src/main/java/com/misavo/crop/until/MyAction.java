/*
 * Fetches text and images over HTTP with blocking calls. open sets both timeouts and rejects any
 * status except 200, and read drains the body into a UTF-8 string. The public getters parse that
 * string with Gson into an ad list or an ItemBan, or decode the stream into a Bitmap. Network
 * errors, bad status and bad JSON all end in null, so callers test for null rather than catch.
 */
package com.misavo.crop.until;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.misavo.crop.ban.ItemBan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Reads the maker's files over the network. Blocking: callers run it off the main thread. Null on failure. */
public class MyAction {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /** The ad-order setting (an ItemFist in JSON). */
    public static String getText() {
        return read(MyLink.google_f);
    }

    public static ArrayList<ItemAds> getItemAds(String url) {
        String s = read(url);
        if (s == null) {
            return null;
        }
        try {
            // The TypeToken carries the element type, so Gson builds ItemAds objects rather than
            // generic maps.
            return new Gson().fromJson(s, new TypeToken<ArrayList<ItemAds>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static ItemBan getItemBan(String url) {
        String s = read(url);
        if (s == null) {
            return null;
        }
        try {
            return new Gson().fromJson(s, ItemBan.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static Bitmap getBitmapURL(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // A body that is not a decodable image also yields null, from decodeStream.
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // getResponseCode performs the request, so connection failures and timeouts surface here
        // as IOException.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // Disconnected here because when this throws, the caller receives no connection to
            // close.
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
