/*
 * Seeds the preference store and the ad Room database the way a first session on the day before
 * would leave them, then starts the game and checks the daily ad report. The report must reach the
 * first-party TA instance and Firebase with per-format counts taken from those rows, and the
 * login-day and track-day counters must move on. All seeding has to finish, and the test's own
 * store and database handles have to be released, before AppRun.startGame(), because the app then
 * works on the same preference file and database name.
 */
package com.ixnotia.android

import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import com.ixnotia.android.Analytics.FIRST
import com.ixnotia.android.Analytics.firebase
import com.ixnotia.android.Analytics.pick
import com.ixnotia.android.Analytics.ta
import com.melteno.firstpartdata.DataStoreFileNames
import com.melteno.firstpartdata.PreferenceKey
import com.melteno.firstpartdata.data.AdDatabase
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.di.FirstPartyDataKoinContext
import com.melteno.firstpartdata.model.Ad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily report at a start on the next day: the stored rows of day 1 are reported once the country is known. */
@RunWith(RobolectricTestRunner::class)
class DailyReportColdStartTest {
    @Test
    fun startOnTheNextDayReportsTheRowsStoredTheDayBefore() {
        val app = RuntimeEnvironment.getApplication()
        // What the first session left: day 1 launched 25 hours ago, two rewarded and one interstitial request, one load.
        val job = Job()
        // The store runs in its own Job so that it can be cancelled after the write; DataStore
        // allows only one active instance per file in a process, and the app builds its own
        // instance on this file.
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + job)) {
            app.dataStoreFile(DataStoreFileNames.BASE_PREFERENCES)
        }
        val db = Room.databaseBuilder(app, AdDatabase::class.java, "ad-database").build()
        runBlocking {
            // The launch time is stored as a string of epoch milliseconds; 25 × 3,600,000 =
            // 90,000,000 ms, more than a day, so it always falls on an earlier calendar day than
            // now.
            store.edit { it[PreferenceKey.LAST_LAUNCH_TIME] = (System.currentTimeMillis() - 25 * 3_600_000L).toString() }
            job.cancelAndJoin()
            // These three request rows make the expected daily_request_RewardedVideo=2 and
            // daily_request_Interstitial=1.
            for (format in listOf("RewardedVideo", "RewardedVideo", "Interstitial")) {
                db.adDao().insert(Ad(0, format, null, "", "request", null, 1))
            }
            // The only load row is an Interstitial, so the report still carries
            // daily_load_RewardedVideo=0 for a format with no rows.
            db.adDao().insert(Ad(0, "Interstitial", null, null, "load", null, 1))
        }
        db.close()

        AppRun.startGame()
        // ad_load is expected with the higher flow_seq (4 against 3), so once it appears in
        // Firebase both report events have been sent.
        AppRun.waitFor { firebase("ad_load").isNotEmpty() }
        val request = "{daily_request_Interstitial=1, daily_request_RewardedVideo=2, flow_seq=3}"
        val load = "{daily_load_Interstitial=1, daily_load_RewardedVideo=0, flow_seq=4}"
        val keys = arrayOf("daily_request_Interstitial", "daily_request_RewardedVideo", "daily_load_Interstitial", "daily_load_RewardedVideo", "flow_seq")
        // single() also asserts that each report event is sent exactly once to first-party TA.
        assertEquals(listOf(request, load), listOf("ad_request", "ad_load").map { pick(ta(FIRST, it).single(), *keys) })
        assertEquals(listOf(request, load), listOf("ad_request", "ad_load").map { pick(firebase(it).single(), *keys) })
        val times = FirstPartyDataKoinContext.koinApplication.koin.get<TimeStatisticsRepository>()
        // The login day goes from 1 to 2, and the last track day becomes 1, the day whose rows
        // were just reported.
        assertEquals(listOf(2, 1), runBlocking { listOf(times.getLoginDays(), times.getLastTrackDay()) })
    }
}
