/*
 * Reports app configuration values, most of them read through native methods, with a JSON fallback
 * for the period before MeltenoGameShow is initialised. When native code finishes caching the
 * config, it calls onCacheAppConfig, which notifies every registered AppConfigListener on the UI
 * thread. The Context-taking getters first check MeltenoGameShow.isInited() and use the native
 * value if it returns true. Otherwise they read a JSON object that is loaded lazily into sCache,
 * either from the app's files directory or from the bundled asset.
 */
package com.lanvavo.diguogameshow;

import android.content.Context;
import android.text.TextUtils;

import com.melteno.common.Event;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Class of app config.
 */
public class AppConfig {
    /**
     * Holds the listeners for the whole process. They are notified only through onCacheAppConfig.
     */
    private static final Event<AppConfigListener> events = new Event<>();

    public static void addListener(AppConfigListener listener) {
        events.addListener(listener);
    }

    public static void removeListener(AppConfigListener listener) {
        events.removeListener(listener);
    }

    /**
     * Adds the listener instead of replacing any earlier one, so calling it twice leaves both
     * listeners registered.
     */
    @Deprecated
    public static void setListener(AppConfigListener listener) {
        addListener(listener);
    }

    public static native void cacheAppConfig();

    /**
     * Posting through FGHelper.runOnUIThread makes listeners run on the UI thread whatever thread
     * this is called from. Each listener receives the same cacheResult flag.
     */
    public static void onCacheAppConfig(final boolean cacheResult) {
        FGHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                events.notifyListeners(new Event.EventNotifier<AppConfigListener>() {
                    @Override
                    public void notify(AppConfigListener listener) {
                        listener.onCacheAppConfig(cacheResult);
                    }
                });
            }
        });
    }

    public static native boolean getIsRewardVideo();
    public static native boolean getIsFriendGame();
    public static native boolean getIsMoreGame();
    public static native boolean getIsChargingBoost();

    public static native boolean getIsGameWall();
    public static native boolean getIsStartInterstitial();

    public static native boolean isUpToDate();
    public static native boolean getIsStickee();
    public static native boolean getIsRatingPage();
    public static native float getCBInterstitialRate();
    public static native String getCBInterstitialLocation();
    public static native float getCBVideoRate();
    public static native float getHBannerShowTime();
    public static native boolean getIsCBVideoFirst();
    public static native boolean getIsLocalCBInterstititial();
    public static native void setCurrentCustomCBShowed();
    public static native float getStaTARate();

    public static native String getCustomCBDataName();
    public static native String getCustomCBDataBundleId();
    public static native String getCustomCBDataLocalImagePath();
    public static native String getCustomCBDataStoreURL();
    public static native int getCustomCBDataTheId();

    public static native String getGameFunctionSettingString(String name, String defaultSetting);

    public static native float getGameFunctionSettingFloat(String name, float defaultSetting);

    public static native boolean getGameFunctionSettingBool(String name, boolean defaultSetting);

    /**
     * These overloads fill in a fixed default: false for the bool lookup, null for the string
     * lookup and 0 for the float lookup.
     */
    public static boolean getGameFunctionSettingBool(String name) {
        return getGameFunctionSettingBool(name, false);
    }

    public static String getGameFunctionSettingString(String name) {
        return getGameFunctionSettingString(name, null);
    }

    public static float getGameFunctionSettingFloat(String name) {
        return getGameFunctionSettingFloat(name, 0.0F);
    }


    /**
     * Holds the parsed config once a load succeeds. It stays null while loading fails, so a
     * missing or unparsable file is read again on every getCache call.
     */
    private static JSONObject sCache;

    public static JSONObject getCache(Context context) {
        if (sCache == null) {
            // A config written to internal storage takes priority over the copy shipped in assets.
            String configPath = context.getFilesDir().getAbsolutePath() + "/appconfig.json";
            File configFile = new File(configPath);
            String jsonString;
            if (configFile.exists()) {
                jsonString = FGHelper.getFileData(configFile);
            } else {
                jsonString = FGHelper.getAssetFileData(context, "Configs/JSON/appconfig.json");
            }
            // An empty or null string, or a JSONException (which is printed), leaves sCache null,
            // and callers then fall back to their defaults.
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    sCache = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sCache;
    }

    /**
     * Returns true only when the config exists, "sta_ta" is not set to false, and
     * "sta_ta_countries" is present and non-empty. country must be non-null because toUpperCase is
     * called on it.
     */
    public static boolean isTAOn(Context ctx, String country) {
        final JSONObject cache = getCache(ctx);
        if (cache == null) {
            return false;
        }
        if (cache.has("sta_ta")) {
            // optBoolean with a default of true means a missing or non-boolean value leaves the
            // feature on. Only a value read as false switches it off.
            if (!cache.optBoolean("sta_ta", true)) {
                return false;
            }
        }
        if (cache.has("sta_ta_countries")) {
            String countries = cache.optString("sta_ta_countries", null);
            if (TextUtils.isEmpty(countries)) {
                return false;
            }
            // This is a case-insensitive substring test. For example, "us,gb" with country "GB"
            // becomes "US,GB".contains("GB"), which is true.
            return countries.toUpperCase().contains(country.toUpperCase());
        }
        return false;
    }

    /**
     * Once MeltenoGameShow is initialised the native value wins; before that "sta_ta_rate" is read
     * from the JSON, and 100 is used when there is no config or the value is not numeric.
     */
    public static float getTARate(Context ctx) {
        if (MeltenoGameShow.isInited()) {
            return getStaTARate();
        }
        final JSONObject cache = getCache(ctx);
        if (cache != null) {
            return (float) cache.optDouble("sta_ta_rate", 100);
        }
        return 100;
    }

    /**
     * All three Context overloads share one order: the native value after init, then the
     * "game_function_setting" object in the JSON, then defaultValue. A missing key or a value that
     * is not an object also yields defaultValue.
     */
    public static boolean getGameFunctionSetting(Context ctx, String name, boolean defaultValue) {
        if (MeltenoGameShow.isInited()) {
            return getGameFunctionSettingBool(name, defaultValue);
        }
        final JSONObject cache = getCache(ctx);
        if (cache != null && cache.has("game_function_setting")) {
            final JSONObject gameFunctionSetting = cache.optJSONObject("game_function_setting");
            if (gameFunctionSetting != null) {
                return gameFunctionSetting.optBoolean(name, defaultValue);
            }
        }
        return defaultValue;
    }

    public static String getGameFunctionSetting(Context ctx, String name, String defaultValue) {
        if (MeltenoGameShow.isInited()) {
            return getGameFunctionSettingString(name, defaultValue);
        }
        final JSONObject cache = getCache(ctx);
        if (cache != null && cache.has("game_function_setting")) {
            final JSONObject gameFunctionSetting = cache.optJSONObject("game_function_setting");
            if (gameFunctionSetting != null) {
                return gameFunctionSetting.optString(name, defaultValue);
            }
        }
        return defaultValue;
    }

    public static float getGameFunctionSetting(Context ctx, String name, float defaultValue) {
        if (MeltenoGameShow.isInited()) {
            return getGameFunctionSettingFloat(name, defaultValue);
        }
        final JSONObject cache = getCache(ctx);
        if (cache != null && cache.has("game_function_setting")) {
            final JSONObject gameFunctionSetting = cache.optJSONObject("game_function_setting");
            if (gameFunctionSetting != null) {
                // optDouble returns defaultValue for a missing or non-numeric entry. The double is
                // then narrowed to float.
                return (float) gameFunctionSetting.optDouble(name, defaultValue);
            }
        }
        return defaultValue;
    }
}
