/*
 * Converts density-independent pixels to screen pixels and back, reading the current display
 * density from the context's resources on every call.
 */
package com.melteno.googlead.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Dips to pixels and back, with the display density of the context. */
public class DGAdDips {
    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float asFloatPixels(int dips, Context context) {
        return dipsToFloatPixels(dips, context);
    }

    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * density(context);
    }

    public static int screenWidthAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division result is truncated. For example, 1080 pixels wide at density 2.75
        // gives 392.7, returned as 392 dips.
        return (int) (metrics.widthPixels / metrics.density);
    }
}
