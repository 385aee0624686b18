package com.melteno.analytics.firebase;

import org.json.JSONObject;

/**
 * The app's hooks into AnalyticsFirebase.
 */
public interface FirebaseListener {
    /**
     * Sees every event before it is logged and returns the parameters to log (never null).
     */
    JSONObject onWillTrackEvent(String event, JSONObject eventData);

    void onGetTokenDidComplete(String pushToken);
}
