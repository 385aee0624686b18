// Stand-in for the Columbus ads SDK 13.0.1.2: com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk (global switches, version).
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdGlobalSdk {
    private static boolean gdprConsent;
    private static boolean debugOn;

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static String getColumbusVersion() {
        return "13.0.1.2";
    }
}
