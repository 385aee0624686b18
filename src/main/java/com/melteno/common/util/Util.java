/*
 * Reads the app's manifest meta-data freshly on every call, through the PackageManager on
 * AppContext's context. The typed getters turn whatever type the manifest stored into the wanted
 * type, and fall back to the caller's default. jsonToBundle copies a JSONObject into a Bundle key
 * by key, calling itself again for nested objects.
 */
package com.melteno.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melteno.common.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the application's manifest meta-data, and turns JSON into a Bundle.
 */
public class Util {
    private static Bundle metaData() {
        Context context = AppContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block, or a missing package, yields an empty bundle, so every
            // getter then returns its null or its default.
            return info.metaData == null ? Bundle.EMPTY : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /** The meta-data value as text, or null when the key is absent. */
    public static String getMetaData(String key) {
        Object value = metaData().get(key);
        // Any stored type becomes text; for example, Integer 5 gives "5".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaDataBoolean(String key, boolean defaultValue) {
        Object value = metaData().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is parsed, so "TRUE" gives true, but any other text such as "yes" gives false
        // rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    /** aapt stores a number that fits as an Integer, so Integer, Long and text are all read. */
    public static long getMetaDataLong(String key, long defaultValue) {
        Object value = metaData().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                // Surrounding spaces are trimmed, so " 42 " gives 42. Text that does not parse,
                // such as "4.2", falls through to the default.
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /** Numbers, booleans and text keep their types; nested objects become Bundles, arrays text. */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Integer and Long keep their exact types; any other number, such as a Double, is
            // stored as a double.
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonToBundle((JSONObject) value));
            } else if (value instanceof JSONArray || value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
