/*
 * Records each tracked event as its name and its params joined by a space, and ignores
 * super-property calls. platformName returns the name given to the constructor; that is the name
 * events are routed by when a test names a platform.
 */
package com.melteno.unityeventtracking;

import com.melteno.eventtracking.EventTrackingListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A platform listener that keeps "name params" for every event it is sent. */
class RecordingListener implements EventTrackingListener {
    final List<String> events = new ArrayList<>();
    private final String platform;

    RecordingListener(String platform) {
        this.platform = platform;
    }

    @Override
    public void onTrack(String eventName, JSONObject eventParams) {
        // String concatenation turns null params into "name null", which the bridge test expects
        // for invalid JSON.
        events.add(eventName + " " + eventParams);
    }

    @Override
    public void onSetSuperProperty(JSONObject superProperty) {
    }

    @Override
    public void onUnsetSuperProperty(String[] keys) {
    }

    @Override
    public void onClearSuperProperty() {
    }

    @Override
    public String platformName() {
        return platform;
    }
}
