/*
 * Fluent builder whose setters return this for chaining. If nothing is set, the country stays null
 * and the debugger stays off, and build() makes a new DGAdSettings on each call.
 */
package com.melteno.googlead.common.model;

public class DGAdSettingsBuilder {
    private String countryCode;
    private boolean debuggerEnabled;

    public DGAdSettingsBuilder setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public DGAdSettingsBuilder isDebuggerEnabled(boolean debuggerEnabled) {
        this.debuggerEnabled = debuggerEnabled;
        return this;
    }

    public DGAdSettings build() {
        return new DGAdSettings(countryCode, debuggerEnabled);
    }
}
