// Stand-in for the Adjust Android SDK v4 (com.adjust.sdk.LogLevel).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
