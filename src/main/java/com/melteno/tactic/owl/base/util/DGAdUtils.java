package com.melteno.tactic.owl.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteno.common.AppContext;

public class DGAdUtils {
    /** The preferences file InmobiHelper caches the advertising id in. */
    private static final String PREFERENCES = "DGAd_Preferences";

    private static Context context;

    /** The tactic sets the application context at init. */
    public static void setContext(Context context) {
        DGAdUtils.context = context.getApplicationContext();
    }

    public static SharedPreferences getSharedPreferences() {
        Context c = context != null ? context : AppContext.getContext();
        return c.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
