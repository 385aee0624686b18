package com.melteno.googlead.common.model;

/** Settings of the ad stack, built with DGAdSettingsBuilder. */
public class DGAdSettings {
    private final String countryCode;
    private final boolean debuggerEnabled;

    DGAdSettings(String countryCode, boolean debuggerEnabled) {
        this.countryCode = countryCode;
        this.debuggerEnabled = debuggerEnabled;
    }

    /** May be null when no country is known. */
    public String getCountryCode() {
        return countryCode;
    }

    public boolean isDebuggerEnabled() {
        return debuggerEnabled;
    }
}
