package com.ixnotia.android

import com.ixnotia.android.Analytics.FIRST
import com.ixnotia.android.Analytics.firebase
import com.ixnotia.android.Analytics.pick
import com.ixnotia.android.Analytics.ta
import com.melteno.firstpartdata.data.AdDao
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.di.FirstPartyDataKoinContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app back in the foreground on a new login day reports the ad rows of the day before. */
@RunWith(RobolectricTestRunner::class)
class DailyReportAppTest {
    @Test
    fun foregroundOnANewDayReportsTheStoredRowsToFirstPartyTaAndFirebase() {
        val game = AppRun.startGame()
        val koin = FirstPartyDataKoinContext.koinApplication.koin
        val times = koin.get<TimeStatisticsRepository>()
        // The start loads one rewarded video and one interstitial: a request and a load row each.
        AppRun.waitFor { runBlocking { koin.get<AdDao>().getAllAds().size } == 4 }
        game.pause().stop()
        // Last launched a day ago: the next foreground starts a new login day.
        val day = runBlocking {
            times.saveLastLaunchTime(System.currentTimeMillis() - 25 * 3_600_000L)
            times.getLoginDays()
        }
        assertEquals(0, ta(FIRST, "ad_request").size)

        game.start().resume()
        AppRun.waitFor { firebase("ad_load").isNotEmpty() }
        val request = "{daily_request_Interstitial=1, daily_request_RewardedVideo=1, flow_seq=3}"
        val load = "{daily_load_Interstitial=1, daily_load_RewardedVideo=1, flow_seq=4}"
        val requestKeys = arrayOf("daily_request_Interstitial", "daily_request_RewardedVideo", "flow_seq")
        val loadKeys = arrayOf("daily_load_Interstitial", "daily_load_RewardedVideo", "flow_seq")
        assertEquals(listOf(request), ta(FIRST, "ad_request").map { pick(it, *requestKeys) })
        assertEquals(listOf(load), ta(FIRST, "ad_load").map { pick(it, *loadKeys) })
        assertEquals(listOf(request), firebase("ad_request").map { pick(it, *requestKeys) })
        assertEquals(listOf(load), firebase("ad_load").map { pick(it, *loadKeys) })
        assertEquals(listOf(day + 1, day), runBlocking { listOf(times.getLoginDays(), times.getLastTrackDay()) })
    }
}
