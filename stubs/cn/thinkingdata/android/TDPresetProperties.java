// Stand-in for the ThinkingData Android SDK's TDPresetProperties (not available from Maven
// Central): the properties the SDK reads from the device and the installed package.
package cn.thinkingdata.android;

import org.json.JSONException;
import org.json.JSONObject;

public class TDPresetProperties {
    public final String installTime;
    public final String deviceId;
    public final String bundleId;

    TDPresetProperties(String installTime, String deviceId, String bundleId) {
        this.installTime = installTime;
        this.deviceId = deviceId;
        this.bundleId = bundleId;
    }

    /** The preset properties under the names an event carries them. */
    public JSONObject toEventPresetProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("#install_time", installTime);
            properties.put("#device_id", deviceId);
            properties.put("#bundle_id", bundleId);
        } catch (JSONException ignored) {
        }
        return properties;
    }
}
