// Stand-in for the ThinkingData Android SDK's TDOverWritableEvent (not available from Maven
// Central): an event whose later sends with the same id replace it whole.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDOverWritableEvent extends ThinkingAnalyticsEvent {
    public TDOverWritableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }

    @Override
    String type() {
        return "track_overwrite";
    }
}
