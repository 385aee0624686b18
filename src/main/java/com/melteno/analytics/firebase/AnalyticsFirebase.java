/*
 * Wraps Firebase Analytics behind one shared instance. init obtains the FirebaseAnalytics object
 * that every logging method checks for, and requests the push token for the listener. Bundle
 * events from logEvent are converted to JSON so they take the same path as track, where the
 * listener can rewrite the parameters before they are turned back into a Bundle and logged. The
 * log flag only controls local debug output.
 */
package com.melteno.analytics.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melteno.common.AppContext;
import com.melteno.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Firebase Analytics for the app. Nothing is logged before init. Every event passes the
 * listener's onWillTrackEvent first; super properties become Firebase's default event parameters.
 */
public class AnalyticsFirebase {
    private static final String TAG = "AnalyticsFirebase";
    private static final AnalyticsFirebase INSTANCE = new AnalyticsFirebase();

    private FirebaseListener listener;
    /**
     * Turns on local Log.d output of the token and events; it does not change what is sent.
     */
    private boolean log;
    /**
     * Null until init succeeds; track, setSuperProperty and setUserProperty do nothing while it is
     * null, so calls made earlier are lost, not queued.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsFirebase getInstance() {
        return INSTANCE;
    }

    public void setListener(FirebaseListener listener) {
        this.listener = listener;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    /**
     * Starts Firebase Analytics and asks for the push token, which the listener receives once it
     * is known.
     */
    public void init() {
        Context context = AppContext.getContext();
        if (context == null) {
            Log.e(TAG, "init fail: no context");
            return;
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The token arrives asynchronously; listener and log are read when it completes, not when
        // init runs.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(TAG, "push token fail: " + task.getException());
                return;
            }
            String token = task.getResult();
            if (log) {
                Log.d(TAG, "push token: " + token);
            }
            if (listener != null) {
                listener.onGetTokenDidComplete(token);
            }
        });
    }

    public void logEvent(String event, Bundle params) {
        JSONObject eventData = null;
        if (params != null) {
            eventData = new JSONObject();
            for (String key : params.keySet()) {
                try {
                    // JSONObject.wrap converts each Bundle value to a JSON-compatible form; a key
                    // that fails is logged and left out while the rest are kept.
                    eventData.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    Log.e(TAG, "logEvent: " + e);
                }
            }
        }
        track(event, eventData);
    }

    public void track(String event, JSONObject eventData) {
        if (firebaseAnalytics == null) {
            return;
        }
        if (listener != null) {
            // The listener's returned object replaces the parameters, so it can add, remove or
            // change them.
            eventData = listener.onWillTrackEvent(event, eventData);
        }
        Bundle params = null;
        if (eventData != null) {
            try {
                // If conversion fails, the event is still logged, but with no parameters.
                params = Util.jsonToBundle(eventData);
            } catch (JSONException e) {
                Log.e(TAG, event + " params fail: " + e);
            }
        }
        firebaseAnalytics.logEvent(event, params);
        if (log) {
            Log.d(TAG, "logEvent " + event + " " + eventData);
        }
    }

    public void setSuperProperty(JSONObject properties) {
        if (firebaseAnalytics == null || properties == null) {
            return;
        }
        try {
            // A conversion failure skips this call, leaving the default parameters as they were.
            firebaseAnalytics.setDefaultEventParameters(Util.jsonToBundle(properties));
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperty: " + e);
        }
    }

    /**
     * Each key becomes a user property with the value's text; a JSON null removes it.
     */
    public void setUserProperty(JSONObject properties) {
        if (firebaseAnalytics == null || properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt gives null for a missing key and JSONObject.NULL for an explicit JSON null; both
            // lead to removal below.
            Object value = properties.opt(key);
            firebaseAnalytics.setUserProperty(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
    }
}
