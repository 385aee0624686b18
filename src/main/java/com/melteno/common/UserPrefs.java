/*
 * Stores and reads single keys in one private SharedPreferences file, opened again through
 * AppContext's context on every call. AppContext.onCreate must have run first, because a null
 * context makes each call throw NullPointerException. Writes use apply, so a read sees the new
 * value at once while the disk write happens in the background.
 */
package com.melteno.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key-value storage in the app's SharedPreferences file "melteno_user_prefs".
 */
public class UserPrefs {
    private static final String NAME = "melteno_user_prefs";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    /**
     * Returns defaultValue when the key is absent. The integer and string getters below work the
     * same way.
     */
    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
