/*
 * Provides shared helpers: two wrappers that turn exceptions into null or a Result, a guard that
 * runs work only once FirstPartyData is initialized, and a JSONObject formatter for logs.
 * eventTrigger combines them by checking initialization first, then running the action and
 * sendEvent inside safeCall.
 */
package com.melteno.firstpartdata.common

import com.melteno.firstpartdata.FirstPartyData
import com.melteno.firstpartdata.model.Log
import org.json.JSONObject

/**
 * Catches only Exception, logs its message and returns null, so a caller cannot tell a failure
 * apart from an action that itself returned null.
 */
fun <T> safeCall(action: () -> T?): T? {
    try {
        return action()
    } catch (e: Exception) {
        Log.error("Error in safeCall: ${e.message}")
        e.printStackTrace()
        return null
    }
}

/**
 * Unlike safeCall it does not write to Log; a failure comes back as Result.failure, while a
 * success may still carry a null value.
 */
suspend fun <T> suspendSafeCall(action: suspend () -> T?): Result<T?> {
    try {
        val result = action()
        return Result.success(result)
    } catch (e: Exception) {
        e.printStackTrace()
        return Result.failure(e)
    }
}

// 仅在 FirstPartyData 已初始化时执行 action，否则记录并放弃
fun ifInitialized(action: () -> Unit) {
    if (FirstPartyData.isInitialized) {
        action()
    } else {
        Log.important("Operation aborted: FirstPartyData is not initialized.")
    }
}

/**
 * sendEvent runs only after action completes; if action throws, sendEvent is skipped and safeCall
 * swallows the exception.
 */
fun eventTrigger(action: () -> Unit) {
    ifInitialized {
        safeCall {
            action()
            FirstPartyData.sendEvent()
        }
    }
}

/**
 * Formats one level with tab indents, in the object's key order; nested values use their own
 * toString and strings are appended without quotes, so {"a":1,"b":"x"} gives the lines \t"a": 1,
 * and \t"b": x.
 */
fun JSONObject.prettyPrintString(): String {
    val keys: Iterator<String> = this.keys()
    val result = StringBuilder("{\n")
    while (keys.hasNext()) {
        val key = keys.next()
        result.append("\t\"$key\": ")
        val value = this.get(key)
        // 对于数组等复杂类型，可能需要进一步处理
        if (value is IntArray) {
            result.append(value.contentToString())
        } else if (value is DoubleArray) {
            result.append(value.contentToString())
        } else {
            result.append(value)
        }
        // A comma goes only between entries, so an empty object yields an opening brace, a blank
        // line and a closing brace.
        if (keys.hasNext()) {
            result.append(",\n")
        }
    }
    result.append("\n}")
    return result.toString()
}
