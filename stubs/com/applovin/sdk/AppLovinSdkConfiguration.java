// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.sdk.AppLovinSdkConfiguration (what init answers).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
