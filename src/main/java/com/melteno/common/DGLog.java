package com.melteno.common;

/**
 * Tagged log lines. Debug lines are written only while the app enables its log; warnings and
 * errors always.
 */
public class DGLog {
    public static void d(String tag, String msg) {
        if (AppContext.getInstance().isEnableLog()) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
