/*
 * Static facade that forwards a subset of ITA's methods to whichever implementation setImpl stored
 * last. Each forwarder reads the shared field once and either calls through or falls back. Calls
 * made before setImpl are not queued, so they are lost.
 */
package com.melteno.sdk;

import org.json.JSONObject;

/**
 * Static entry to the installed {@link ITA}. Every call does nothing (and every query answers its
 * default) until {@link #setImpl(ITA)} has installed one. Overloads without an instance name target
 * the default instance.
 */
public class TA {
    /**
     * Volatile, so an implementation installed on one thread is visible to calls made from any
     * other thread.
     */
    private static volatile ITA impl;

    /**
     * Replaces any earlier implementation. Passing null returns every method to doing nothing.
     */
    public static void setImpl(ITA ita) {
        impl = ita;
    }

    public static void enableTrackRevenue(boolean isEnabled) {
        // Copied into a local, so the null check and the call use the same instance even if
        // setImpl runs in between.
        ITA ita = impl;
        if (ita != null) {
            ita.enableTrackRevenue(isEnabled);
        }
    }

    public static boolean isOn(String name) {
        ITA ita = impl;
        // Short-circuits to false when nothing is installed, and otherwise returns the
        // implementation's answer for that instance name.
        return ita != null && ita.isOn(name);
    }

    public static String getDistinctId() {
        ITA ita = impl;
        // Returns null rather than an empty string when nothing is installed, so callers must
        // check for null.
        return ita == null ? null : ita.getDistinctId();
    }

    public static void enableAutoTrack() {
        ITA ita = impl;
        if (ita != null) {
            ita.enableAutoTrack();
        }
    }

    public static void enableAutoTrack(String name) {
        ITA ita = impl;
        if (ita != null) {
            ita.enableAutoTrack(name);
        }
    }

    public static void track(String name, String event, JSONObject properties) {
        ITA ita = impl;
        if (ita != null) {
            ita.track(name, event, properties);
        }
    }

    public static void setSuperProperties(String name, JSONObject superProperties) {
        ITA ita = impl;
        if (ita != null) {
            ita.setSuperProperties(name, superProperties);
        }
    }

    /**
     * Forwards to the one-argument ITA form, so the string is always treated as a key, never as an
     * instance name.
     */
    public static void unsetSuperProperty(String key) {
        ITA ita = impl;
        if (ita != null) {
            ita.unsetSuperProperty(key);
        }
    }

    public static void userSet(String name, JSONObject properties) {
        ITA ita = impl;
        if (ita != null) {
            ita.userSet(name, properties);
        }
    }

    public static void userSetOnce(String name, JSONObject properties) {
        ITA ita = impl;
        if (ita != null) {
            ita.userSetOnce(name, properties);
        }
    }

    public static void userAdd(String name, JSONObject properties) {
        ITA ita = impl;
        if (ita != null) {
            ita.userAdd(name, properties);
        }
    }

    public static void property(String name, JSONObject properties) {
        ITA ita = impl;
        if (ita != null) {
            ita.property(name, properties);
        }
    }

    /**
     * All eight arguments are passed through in the same order with no checks, so any null reaches
     * the implementation unchanged.
     */
    public static void setAttribution(String name, String adid, String network, String campaign, String adgroup,
                                      String creative, String trackerName, String clickLabel) {
        ITA ita = impl;
        if (ita != null) {
            ita.setAttribution(name, adid, network, campaign, adgroup, creative, trackerName, clickLabel);
        }
    }

    /**
     * The thirteen Strings are forwarded positionally. Swapping two adjacent values still compiles
     * and sends wrong data.
     */
    public static void trackAdImpression(String name, String adId, String adUnit, String adType, String adPlatform,
                                         String adUnitId, String adMediation, String adPosition, String adCreativeId,
                                         String adReviewCreativeId, String adDspId, String adDspName,
                                         String adWaterfallTestName) {
        ITA ita = impl;
        if (ita != null) {
            ita.trackAdImpression(name, adId, adUnit, adType, adPlatform, adUnitId, adMediation, adPosition,
                    adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName);
        }
    }

    public static void trackAdDidClick(String name, String adId, String adUnit, String adType, String adPlatform,
                                       String adUnitId, String adMediation, String adPosition, String adCreativeId,
                                       String adReviewCreativeId, String adDspId, String adDspName,
                                       String adWaterfallTestName) {
        ITA ita = impl;
        if (ita != null) {
            ita.trackAdDidClick(name, adId, adUnit, adType, adPlatform, adUnitId, adMediation, adPosition,
                    adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName);
        }
    }

    /**
     * Price keeps its position after adUnitId and passes through as a boxed Double, including
     * null.
     */
    public static void trackAdRevenue(String name, String adId, String adUnit, String adType, String adPlatform,
                                      String adUnitId, Double price, String adMediation, String adPosition,
                                      String adCreativeId, String adReviewCreativeId, String adDspId,
                                      String adDspName, String adWaterfallTestName) {
        ITA ita = impl;
        if (ita != null) {
            ita.trackAdRevenue(name, adId, adUnit, adType, adPlatform, adUnitId, price, adMediation, adPosition,
                    adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName);
        }
    }
}
