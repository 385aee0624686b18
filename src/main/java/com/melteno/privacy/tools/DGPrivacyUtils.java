/*
 * Static holder for the context and the country code that the consent flow reads.
 */
package com.melteno.privacy.tools;

import android.content.Context;

/**
 * The context and the user's country that the consent flow works with.
 */
public class DGPrivacyUtils {
    private static Context sContext;
    private static String sCountryCode = "";

    public static void setContext(Context context) {
        // Prefers the application context, so the static field does not keep an activity alive.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setCountryCode(String countryCode) {
        // Null is stored as an empty string, so getCountryCode never returns null.
        sCountryCode = countryCode == null ? "" : countryCode;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }
}
