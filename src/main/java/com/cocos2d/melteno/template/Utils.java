package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide holder of the application context, the game activity, the paused flag and the
 * Google advertising id. The id is written as "gps_adid" to the "DGAd_Preferences" file, where the
 * ad tactic reads it.
 */
public class Utils {
    private static final String kPreferences = "DGAd_Preferences";
    private static final String kPlayAdId = "gps_adid";

    private static Context sContext;
    private static volatile Activity sActivity;
    private static volatile boolean sAppPaused;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context; before setContext, the activity's. */
    public static Context getContext() {
        if (sContext == null && sActivity != null) {
            return sActivity.getApplicationContext();
        }
        return sContext;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setAppPaused(boolean paused) {
        sAppPaused = paused;
    }

    public static boolean isAppPaused() {
        return sAppPaused;
    }

    public static void setPlayAdId(String adId) {
        getContext().getSharedPreferences(kPreferences, Context.MODE_PRIVATE)
                .edit().putString(kPlayAdId, adId).apply();
    }

    /** The stored Google advertising id, or "" before one was read. */
    public static String getPlayAdId() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(kPreferences, Context.MODE_PRIVATE).getString(kPlayAdId, "");
    }
}
