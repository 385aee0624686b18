// Stand-in for the ThinkingData Android SDK's TDUpdatableEvent (not available from Maven Central):
// an event whose later sends with the same id update the properties they carry.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDUpdatableEvent extends ThinkingAnalyticsEvent {
    public TDUpdatableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }

    @Override
    String type() {
        return "track_update";
    }
}
