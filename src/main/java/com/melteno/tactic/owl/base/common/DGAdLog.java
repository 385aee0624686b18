/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.melteno.tactic.owl.base.common;

import android.util.Log;

/** Log of the tactic. */
public class DGAdLog {
    private static final String TAG = "OwlGopher";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
