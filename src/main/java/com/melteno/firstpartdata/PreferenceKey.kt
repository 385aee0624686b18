/*
 * Declares typed Preferences DataStore keys, so each stored name can only be read or written with
 * its declared string or integer type.
 */
package com.melteno.firstpartdata

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object PreferenceKey {

    // 最后追踪的日期
    val LAST_TRACK_DAY = stringPreferencesKey("last_track_day")
    // 最后一次启动时间
    val LAST_LAUNCH_TIME = stringPreferencesKey("last_launch_time")
    val LOGIN_DAYS = intPreferencesKey("login_days")
}
