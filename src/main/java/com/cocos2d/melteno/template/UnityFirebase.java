/*
 * All methods share one pattern: read the volatile impl once, skip if it is null, and otherwise
 * forward the arguments unchanged on the caller's thread. Calls made before setImpl are dropped,
 * not queued, so events logged during early startup are lost unless setImpl runs first. Nothing
 * here checks or copies arguments; validation and threading are left to FirebaseImpl.
 */
package com.cocos2d.melteno.template;

import android.os.Bundle;

import com.melteno.analytics.firebase.FirebaseImpl;

import org.json.JSONObject;

import java.util.Map;

/**
 * Static entry to Firebase for the app and the game. Every call goes to the installed
 * {@link FirebaseImpl} and does nothing before {@link #setImpl(FirebaseImpl)}.
 */
public class UnityFirebase {
    /**
     * Volatile, so an impl installed on one thread is visible to every caller without locking.
     */
    private static volatile FirebaseImpl impl;

    /**
     * Passing null turns forwarding off again; later calls then do nothing.
     */
    public static void setImpl(FirebaseImpl firebaseImpl) {
        impl = firebaseImpl;
    }

    public static void recordException(Throwable throwable) {
        // Read once into a local so a concurrent setImpl(null) cannot turn the checked reference
        // null before the call.
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.recordException(throwable);
        }
    }

    public static void crashlyticsLog(String msg) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.crashlyticsLog(msg);
        }
    }

    public static void setCrashlyticsCustomKey(String key, String value) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.setCrashlyticsCustomKey(key, value);
        }
    }

    public static void setCrashlyticsCustomKeys(Map<String, String> keys) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.setCrashlyticsCustomKeys(keys);
        }
    }

    /**
     * The parameters may be null.
     */
    public static void logEvent(String event, Bundle params) {
        // A null Bundle is forwarded as it is; handling it is up to FirebaseImpl.
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.logEvent(event, params);
        }
    }

    public static void track(String event, JSONObject properties) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.track(event, properties);
        }
    }

    public static void setSuperProperty(JSONObject properties) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.setSuperProperty(properties);
        }
    }

    public static void setUserProperty(JSONObject properties) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.setUserProperty(properties);
        }
    }

    public static void property(JSONObject properties) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.property(properties);
        }
    }

    /**
     * The seven attribution strings are forwarded in the same order. Any of them may be null,
     * since none is checked here.
     */
    public static void setAttribution(String adid, String network, String campaign, String adgroup, String creative,
                                      String trackerName, String clickLabel) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.setAttribution(adid, network, campaign, adgroup, creative, trackerName, clickLabel);
        }
    }

    /**
     * ecpm is a boxed Double, so a null value passes straight through to FirebaseImpl.
     */
    public static void logAdImpressionEvent(Double ecpm, String currency, String platformName, String adType,
                                            String networkUnitId, String adMedian, JSONObject extra) {
        FirebaseImpl firebase = impl;
        if (firebase != null) {
            firebase.logAdImpressionEvent(ecpm, currency, platformName, adType, networkUnitId, adMedian, extra);
        }
    }
}
