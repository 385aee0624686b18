// Stand-in for the ThinkingData Android SDK's TDFirstEvent (not available from Maven Central): an
// event counted once per device; the record carries the device id as its first-check id.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent extends ThinkingAnalyticsEvent {
    public TDFirstEvent(String eventName, JSONObject properties) {
        super(eventName, properties, null);
    }

    @Override
    String type() {
        return "track_first";
    }
}
