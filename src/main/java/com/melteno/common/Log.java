package com.melteno.common;

import java.util.Locale;

/**
 * Formatted debug lines under the tag "Melteno", written while the app enables its log.
 */
public class Log {
    private static final String TAG = "Melteno";

    public static void d(String format, Object... args) {
        DGLog.d(TAG, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
