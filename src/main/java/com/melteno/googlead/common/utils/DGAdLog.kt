/*
 * Thin logger that forwards each level unchanged to android.util.Log with the caller's tag.
 */
package com.melteno.googlead.common.utils

import android.util.Log

/** Log of the ad stack. */
object DGAdLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
