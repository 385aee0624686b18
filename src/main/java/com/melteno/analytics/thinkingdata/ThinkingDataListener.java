package com.melteno.analytics.thinkingdata;

import org.json.JSONObject;

/**
 * The app's hooks into one ThinkingData instance.
 */
public interface ThinkingDataListener {
    /**
     * Asked before each send; false drops the data.
     */
    boolean isOn();

    void onLoggedIn(String accountId);

    void onLoggedOut();

    /**
     * Sees every event before it is sent and returns the properties to send (never null).
     */
    JSONObject onWillTrackEvent(String eventName, JSONObject properties);
}
