/*
 * Wraps a time data source so that the launch time, login-day count and last tracked day are read
 * and written through suspendSafeCall, with each failure logged. Reads fall back to defaults.
 * Launch-time and login-day writes switch to the injected IO dispatcher, while reads and
 * saveLastTrackDay run on the caller's context.
 */
package com.melteno.firstpartdata.data

import com.melteno.firstpartdata.common.suspendSafeCall
import com.melteno.firstpartdata.model.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class TimeStatisticsRepositoryImp(
    private val timeDataSource: TimeDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : TimeStatisticsRepository {

    /**
     * onSuccess returns the stored value, which may be null, straight from the function; after a
     * failure getOrNull yields null.
     */
    override suspend fun getLastLaunchTime(): Long? = suspendSafeCall {
        timeDataSource.getLastLaunchTime()
    }.onFailure {
        Log.error(it.message ?: "Failed to get last launch time. Use default value 0.")
    }.onSuccess {
        return it
    }.getOrNull()

    override suspend fun saveLastLaunchTime(timestamp: Long) {
        suspendSafeCall {
            withContext(ioDispatcher) {
                timeDataSource.saveLastLaunchTime(timestamp)
            }
        }.onFailure {
            Log.error(it.message ?: "Failed to save last launch time.")
            it.printStackTrace()
        }
    }

    /**
     * A null stored count and a failed read both give 1.
     */
    override suspend fun getLoginDays(): Int = suspendSafeCall {
        timeDataSource.getLoginDays()
    }.onFailure {
        Log.error(it.message ?: "Failed to get login days. Use default value 1.")
    }.onSuccess {
        return it ?: 1
    }.getOrNull() ?: 1

    /**
     * A failure is logged and printed, then swallowed, so callers get no signal.
     */
    override suspend fun incrementLoginDays() {
        suspendSafeCall {
            withContext(ioDispatcher) {
                timeDataSource.incrementLoginDays()
            }
        }.onFailure {
            Log.error(it.message ?: "Failed to increment login days.")
            it.printStackTrace()
        }
    }

    /**
     * Same fallback pattern as getLoginDays, but the default is 0.
     */
    override suspend fun getLastTrackDay(): Int = suspendSafeCall {
        timeDataSource.getLastTrackDay()
    }.onFailure {
        Log.error(it.message ?: "Failed to get last track day. Use default value 0.")
    }.onSuccess {
        return it ?: 0
    }.getOrNull() ?: 0

    /**
     * Unlike the other writes, this one is not moved to ioDispatcher.
     */
    override suspend fun saveLastTrackDay(day: Int) {
        suspendSafeCall {
            timeDataSource.saveLastTrackDay(day)
        }.onFailure {
            Log.error(it.message ?: "Failed to save last track day.")
            it.printStackTrace()
        }
    }
}
