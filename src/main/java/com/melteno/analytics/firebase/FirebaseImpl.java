/*
 * Forwards analytics calls to the AnalyticsFirebase singleton and crash reporting to Crashlytics,
 * adding a few combined operations. property writes one JSON object as both user and super
 * properties, and setAttribution builds that object from attribution fields. logAdImpressionEvent
 * builds the ad_impression parameters and sends them through track, so the listener hook and the
 * init check of AnalyticsFirebase apply to it too. The class holds no state of its own.
 */
package com.melteno.analytics.firebase;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * What UnityFirebase delegates to: analytics through AnalyticsFirebase, crash reports to
 * Crashlytics.
 */
public class FirebaseImpl {
    private static final String TAG = "FirebaseImpl";

    public void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public void crashlyticsLog(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public void setCrashlyticsCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * One Crashlytics call per entry, in the map's iteration order.
     */
    public void setCrashlyticsCustomKeys(Map<String, String> keys) {
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), entry.getValue());
        }
    }

    public void logEvent(String event, Bundle params) {
        AnalyticsFirebase.getInstance().logEvent(event, params);
    }

    public void track(String event, JSONObject properties) {
        AnalyticsFirebase.getInstance().track(event, properties);
    }

    public void setSuperProperty(JSONObject properties) {
        AnalyticsFirebase.getInstance().setSuperProperty(properties);
    }

    public void setUserProperty(JSONObject properties) {
        AnalyticsFirebase.getInstance().setUserProperty(properties);
    }

    /**
     * The same object becomes both user properties and super properties.
     */
    public void property(JSONObject properties) {
        // User properties first, then super properties; each call returns early when Firebase is
        // not initialized or the object is null.
        setUserProperty(properties);
        setSuperProperty(properties);
    }

    /**
     * Each non-empty field becomes a user property and a super property, under the names the TA
     * attribution uses.
     */
    public void setAttribution(String adid, String network, String campaign, String adgroup, String creative,
                               String trackerName, String clickLabel) {
        // Empty or null fields are left out, so when every field is empty an empty object is still
        // passed on to both setters.
        JSONObject properties = new JSONObject();
        try {
            putIfNotEmpty(properties, "adjust_id", adid);
            putIfNotEmpty(properties, "ad_network", network);
            putIfNotEmpty(properties, "campaign", campaign);
            putIfNotEmpty(properties, "ad_group", adgroup);
            putIfNotEmpty(properties, "creative", creative);
            putIfNotEmpty(properties, "track_name", trackerName);
            putIfNotEmpty(properties, "click_label", clickLabel);
        } catch (JSONException e) {
            // A put failure stops adding fields; those added before it are still sent.
            Log.e(TAG, "setAttribution: " + e);
        }
        property(properties);
    }

    /**
     * Logs Firebase's ad_impression event. The eCPM is per thousand impressions, so the value of
     * one impression is a thousandth of it; a null eCPM leaves the value out. The extra
     * parameters, when given, are added as they are.
     */
    public void logAdImpressionEvent(Double ecpm, String currency, String platformName, String adType,
                                     String networkUnitId, String adMedian, JSONObject extra) {
        JSONObject params = new JSONObject();
        try {
            // adMedian fills the ad platform parameter and platformName the ad source.
            params.put(FirebaseAnalytics.Param.AD_PLATFORM, adMedian);
            params.put(FirebaseAnalytics.Param.AD_SOURCE, platformName);
            params.put(FirebaseAnalytics.Param.AD_FORMAT, adType);
            params.put(FirebaseAnalytics.Param.AD_UNIT_NAME, networkUnitId);
            params.put(FirebaseAnalytics.Param.CURRENCY, currency);
            if (ecpm != null) {
                // Example: an eCPM of 2.5 gives a value of 0.0025 for this one impression.
                params.put(FirebaseAnalytics.Param.VALUE, ecpm * 0.001);
            }
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Extra keys go in after the standard ones, so an extra key with the same name
                    // overwrites the standard value.
                    params.put(key, extra.opt(key));
                }
            }
        } catch (JSONException e) {
            // On a failure the parameters added so far are still tracked.
            Log.e(TAG, "logAdImpressionEvent: " + e);
        }
        track(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    private static void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }
}
