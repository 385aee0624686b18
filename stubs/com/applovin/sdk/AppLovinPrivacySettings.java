// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.sdk.AppLovinPrivacySettings (consent flags).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    /**
     * Kept but never read, whereas the SDK applies consent to ad requests.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        AppLovinPrivacySettings.doNotSell = doNotSell;
    }
}
