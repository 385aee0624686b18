/*
 * Declares suspending access to a login-day counter, a nullable last-launch timestamp and a
 * last-tracked day.
 */
package com.melteno.firstpartdata.data

interface TimeStatisticsRepository {
    suspend fun getLoginDays():Int
    suspend fun incrementLoginDays()
    suspend fun getLastLaunchTime(): Long?
    suspend fun saveLastLaunchTime(timestamp: Long)
    suspend fun saveLastTrackDay(day: Int)
    suspend fun getLastTrackDay(): Int
}
