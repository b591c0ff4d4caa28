/*
 * Wraps one static SharedPreferences instance so that code reads and writes settings by key
 * through static calls. Every method first checks the shared field for null.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the message stack, kept in one SharedPreferences file opened by initPreference
 * (MessagingApi.init). Until then reads give the defaults and writes are dropped.
 */
public class BasePreference {

    private static SharedPreferences preferences;

    public static void initPreference(Context context, String name) {
        // Each call replaces the shared instance, so a second init with another name moves all
        // later reads and writes to that file. MODE_PRIVATE keeps the file to the calling app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void commitBoolean(String key, boolean value) {
        if (preferences != null) {
            // commit() writes synchronously and blocks until the write is done. Its boolean result
            // is discarded, so the caller is not told whether the write succeeded.
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    public static void commitInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).commit();
        }
    }

    public static void commitString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).commit();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Returns defValue both before initialization and when the key is absent, and the caller
        // cannot tell these two cases apart.
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences == null ? defValue : preferences.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }
}
