/*
 * Declares the stored launch and tracking state: a launch-time stream, the last launch timestamp,
 * the last tracked day and a login-day counter.
 */
package com.melteno.firstpartdata.data

import kotlinx.coroutines.flow.Flow

interface TimeDataSource {
    val lastTimeLaunchStream: Flow<String>
    suspend fun getLastTrackDay() : Int
    suspend fun saveLastLaunchTime(timestamp: Long)
    suspend fun getLastLaunchTime() : Long?
    suspend fun saveLastTrackDay(day: Int)
    suspend fun getLoginDays() : Int
    suspend fun incrementLoginDays()
}
