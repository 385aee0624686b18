/*
 * Holds the settings of one ThinkingData instance as plain fields. Each setter stores its value
 * and returns this same config, and each getter returns the stored value unchanged. No setter
 * checks or clamps its input, and any field never set stays null, or 0 for appOpenTime.
 */
package com.melteno.analytics.thinkingdata;

/**
 * Settings of one ThinkingData instance. The setters return the config so they can be chained.
 */
public class ThinkingDataConfig {
    private String appId;
    private String serverUrl;
    private String bundleId;
    /**
     * Stays 0 until setAppOpenTime is called.
     */
    private int appOpenTime;
    private String countryCode;
    /**
     * Percentage of users whose data is sent, 0 to 100.
     */
    private float rate = 100;

    public ThinkingDataConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ThinkingDataConfig setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public ThinkingDataConfig setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public ThinkingDataConfig setAppOpenTime(int appOpenTime) {
        this.appOpenTime = appOpenTime;
        return this;
    }

    public ThinkingDataConfig setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * The value is stored as given with no range check, so keeping it within 0 to 100 is up to the
     * caller.
     */
    public ThinkingDataConfig setRate(float rate) {
        this.rate = rate;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getBundleId() {
        return bundleId;
    }

    public int getAppOpenTime() {
        return appOpenTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public float getRate() {
        return rate;
    }
}
