// Stand-in for Firebase Analytics' FirebaseAnalytics (not available from Maven Central). A working
// replacement: nothing goes over the network; each logged event is kept as a record
// {"name": ..., "params": {...}} with the default event parameters merged under its own
// (getLoggedEvents()), and the user properties it is given can be read back (getUserProperties()).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    public static class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    private static FirebaseAnalytics instance;
    private final Bundle defaultParameters = new Bundle();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Bundle merged = new Bundle(defaultParameters);
        if (params != null) {
            merged.putAll(params);
        }
        JSONObject record = new JSONObject();
        try {
            record.put("name", name);
            record.put("params", toJson(merged));
        } catch (JSONException ignored) {
        }
        events.add(record);
    }

    /**
     * Adds the parameters to those every later event carries; a null value removes its key and a
     * null bundle removes them all.
     */
    public synchronized void setDefaultEventParameters(Bundle parameters) {
        if (parameters == null) {
            defaultParameters.clear();
            return;
        }
        defaultParameters.putAll(parameters);
        for (String key : parameters.keySet()) {
            if (parameters.get(key) == null) {
                defaultParameters.remove(key);
            }
        }
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized List<JSONObject> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? toJson((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
