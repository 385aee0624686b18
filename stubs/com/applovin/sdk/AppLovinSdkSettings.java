// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.sdk.AppLovinSdkSettings (logging and extra parameters).
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private boolean verboseLogging;
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
