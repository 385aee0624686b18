/*
 * Keeps app launch statistics in a Preferences DataStore: a login-day counter, the last tracked
 * day and the last launch timestamp. Each getter takes the first snapshot of the data flow, and a
 * read error swaps in empty preferences, so the defaults apply. Writes run inside edit, which
 * applies each change as one transaction. The tracked day and the timestamp are stored as strings
 * and converted back on read, and the launch time is also offered as a stream.
 */
package com.melteno.firstpartdata.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences

import com.melteno.firstpartdata.PreferenceKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class GameTimeDataSource(private val statisticsPreference: DataStore<Preferences>) :
    TimeDataSource {

    // Any read error falls back to empty preferences
    override val lastTimeLaunchStream: Flow<String>
        get() = statisticsPreference.data
            .catch {
                emit(emptyPreferences())
            }
            .map { preferences ->
                preferences[PreferenceKey.LAST_LAUNCH_TIME].orEmpty()
            }

    /**
     * An unset counter reads as 1, the same base that incrementLoginDays counts up from.
     */
    override suspend fun getLoginDays(): Int {
        return statisticsPreference.data
            .catch {
                emit(emptyPreferences())
            }
            .first()
            .let { preferences ->
                preferences[PreferenceKey.LOGIN_DAYS] ?: 1
            }
    }

    override suspend fun incrementLoginDays() {
        try {
            statisticsPreference.edit { preferences ->
                val currentDays = preferences[PreferenceKey.LOGIN_DAYS] ?: 1
                // The read and the write share one edit transaction, so concurrent increments are
                // not lost; when the key is unset, the first call stores 2.
                preferences[PreferenceKey.LOGIN_DAYS] = currentDays + 1
            }
        } catch (ioException: Exception) {
            // The error is only printed, so the caller sees no failure and the stored count stays
            // as it was.
            ioException.printStackTrace()
        }
    }

    /**
     * An unset or unreadable value gives 0.
     */
    override suspend fun getLastTrackDay(): Int = statisticsPreference.data
        .catch {
            emit(emptyPreferences())
        }
        .first()
        .let { preferences ->
            preferences[PreferenceKey.LAST_TRACK_DAY]?.toInt() ?: 0
        }

    override suspend fun saveLastTrackDay(day: Int) {
        try {
            statisticsPreference.edit { preferences ->
                preferences[PreferenceKey.LAST_TRACK_DAY] = day.toString()
            }
        } catch (ioException: Exception) {
            ioException.printStackTrace()
        }
    }

    /**
     * The timestamp is stored as a decimal string, for example 1700000000000L becomes
     * "1700000000000". lastTimeLaunchStream emits this same value.
     */
    override suspend fun saveLastLaunchTime(timestamp: Long) {
        try {
            statisticsPreference.edit { preferences ->
                preferences[PreferenceKey.LAST_LAUNCH_TIME] = timestamp.toString()
            }
        } catch (ioException: Exception) {
            ioException.printStackTrace()
        }
    }

    /**
     * Returns null when the key is absent, whereas lastTimeLaunchStream emits an empty string.
     */
    override suspend fun getLastLaunchTime(): Long? = statisticsPreference.data
        .catch {
            emit(emptyPreferences())
        }
        .first()
        .let { preferences ->
            preferences[PreferenceKey.LAST_LAUNCH_TIME]?.toLong()
        }
}
