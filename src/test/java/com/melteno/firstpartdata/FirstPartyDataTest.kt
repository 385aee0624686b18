/*
 * Tests the first-party ad data module, whose trigger callbacks store request and load rows in a
 * database and send events to analytics services. On a new login day, the rows of earlier days are
 * summed into daily events. A Recorder registered once captures every logged event, and tests
 * compare the parameters as sorted key=value strings. Work runs in a coroutine scope taken from
 * Koin, so settle and await poll until that scope is quiet or a condition holds, with about five
 * seconds before timing out. nextDayInForeground moves the last launch back 25 hours and starts an
 * activity to set off the report.
 */
package com.melteno.firstpartdata

import android.app.Activity
import android.app.Application
import com.melteno.firstpartdata.data.AdDao
import com.melteno.firstpartdata.data.TimeStatisticsRepository
import com.melteno.firstpartdata.di.FirstPartyDataKoinContext
import com.melteno.firstpartdata.listener.AnalyticsService
import com.melteno.firstpartdata.model.Ad
import com.melteno.firstpartdata.model.AppLifecycleTracker
import com.melteno.firstpartdata.model.Country
import com.melteno.firstpartdata.model.FirstPartyDataConfig
import com.melteno.firstpartdata.usecase.GetLoginDaysUsecase
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * FirstPartyData is process-wide: the first test inits it as FirstPartyDataHelper does, later tests
 * go on with the same instance (their own Application gets its lifecycle tracker). Each test starts
 * with no rows and every earlier login day tracked. The class runs in a JVM of its own (surefire
 * reuseForks=false), so no other test class's FirstPartyData init or started activity is shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirstPartyDataTest {
    /**
     * Keeps only logEvent calls, in arrival order, in a thread-safe list that the test reads and
     * clears while the module's coroutines may still log.
     */
    class Recorder : AnalyticsService {
        val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        override fun setSuperProperties(properties: JSONObject) {}
        override fun setUserProperties(properties: JSONObject) {}
        override fun logEvent(eventName: String, params: JSONObject) {
            events += eventName to params
        }
    }

    companion object {
        /**
         * Held in the companion so the same instance stays registered across tests, since it is
         * added only on the first init.
         */
        val recorder = Recorder()
        const val HOUR = 3_600_000L
    }

    /**
     * Resolved from the module's own Koin context, so the test uses the same DAO, time repository
     * and scope the module uses.
     */
    private val koin get() = FirstPartyDataKoinContext.koinApplication.koin
    private val dao get() = koin.get<AdDao>()
    private val times get() = koin.get<TimeStatisticsRepository>()
    private val trigger get() = FirstPartyData.trigger
    /**
     * Login day count read in session. Row days and expected last-track days are written relative
     * to it.
     */
    private var day = 0

    @Before
    fun session() {
        val app = RuntimeEnvironment.getApplication()
        if (!FirstPartyData.isInitialized) {
            FirstPartyData.init(app, FirstPartyDataConfig("US", false, System.currentTimeMillis()))
            FirstPartyData.addAnalyticsService(recorder)
        } else {
            app.registerActivityLifecycleCallbacks(koin.get<AppLifecycleTracker>())
        }
        // Leopard mode off is the baseline; tests that need it switch it on.
        FirstPartyData.setIsLeopard(false)
        // Lets work still running from init or the previous test finish before rows are deleted.
        settle()
        runBlocking {
            dao.getAllAds().forEach { dao.deleteAd(it) }
            // With the last launch at now, only nextDayInForeground's move 25 hours back makes a
            // new day during a test.
            times.saveLastLaunchTime(System.currentTimeMillis())
            day = times.getLoginDays()
            times.saveLastTrackDay(day - 1)
        }
        // Cleared last, so events sent during init or cleanup stay out of the assertions.
        recorder.events.clear()
    }

    /** Waits until only the lifecycle collector is left in the first-party coroutine scope. */
    private fun settle() {
        // The scope's Job; its child count is the number of coroutines launched directly in the
        // scope that are still running.
        val job = koin.get<CoroutineScope>().coroutineContext[Job]!!
        await { job.children.count() <= 1 }
        // A short extra wait for work that finishes just after the child count drops.
        Thread.sleep(100)
    }

    private fun <T : Any> await(get: () -> T?): T {
        // Calls get up to 100 times, 50 ms apart. A null or false result means keep waiting;
        // anything else is returned, so a condition yields true and a list or string yields
        // itself.
        repeat(100) { get()?.takeIf { it != false }?.let { return it }; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    private fun events(name: String) = recorder.events.filter { it.first == name }.map { sorted(it.second) }

    /**
     * Builds a string like {a=1, b=x} with sorted keys, so comparisons do not depend on JSON key
     * order. Nested JSON values print as JSON text.
     */
    private fun sorted(json: JSONObject) = json.keys().asSequence().associateWith { json.get(it) }.toSortedMap().toString()

    private fun rows() = runBlocking { dao.getAllAds() }

    /** Yesterday's rows are reported when an activity starts after the 16:00 Asia/Shanghai rollover. */
    private fun nextDayInForeground(): ActivityController<Activity> {
        // Waits for the rows to be written and the scope to go quiet before shifting time, so no
        // insert lands after the report.
        await { rows().isNotEmpty() }
        settle()
        // 25 hours is more than a day, so at least one rollover, by either rule, lies between the
        // last launch and now.
        runBlocking { times.saveLastLaunchTime(System.currentTimeMillis() - 25 * HOUR) }
        return Robolectric.buildActivity(Activity::class.java).setup()
    }

    @Test
    fun adCallbacksStoreRequestAndLoadRowsAndSendAdEvents() {
        // Numbers events by flow_seq: sdk_init_start gets 1, and the events below get 5 to 9.
        trigger.onSdkInitStart("max")
        trigger.onAdRequest("RewardedVideo", "MAX")
        trigger.onAdLoad("RewardedVideo", "MAX", "High", 1.5)
        // Rows stored before this keep a null source, and their load rows lose level and value.
        // Rows stored after it keep the source lowercased to max, plus the load level and value.
        FirstPartyData.setIsLeopard(true)
        trigger.onAdRequest("Interstitial", "MAX")
        trigger.onAdLoad("Interstitial", "MAX", "Low", 2.5)
        trigger.onAdShow("applovin", "Interstitial", "inter", 0.02, "id1", "USD", "MAX", null)
        trigger.onAdClick("applovin", "Interstitial", "id1", "inter")
        trigger.onAdClose("applovin", "Interstitial", "id1", "inter", 30.5f)
        trigger.onAdReward("applovin", "RewardedVideo", "id2", "reward")
        // Sends ad_isready with ad_fill true. It arrives last in the list, although its flow_seq
        // of 5 comes before ad_show's 6.
        DefaultAnalyticsService.trackAdScene("shop", "RewardedVideo", true)

        // Inserts are asynchronous, so the test waits for all four rows. Each row has its own
        // adId, which is then zeroed so the other fields can be compared.
        val rows = await { rows().takeIf { it.size == 4 } }
        assertEquals(4, rows.map { it.adId }.toSet().size)
        assertEquals(
            setOf(
                Ad(0, "RewardedVideo", null, "", "request", null, day),
                Ad(0, "RewardedVideo", null, null, "load", null, day),
                Ad(0, "Interstitial", "max", "", "request", null, day),
                Ad(0, "Interstitial", "max", "Low", "load", 2.5, day)
            ),
            rows.map { it.copy(adId = 0) }.toSet()
        )
        assertEquals(
            listOf(
                "sdk_init_start" to "{flow_seq=1, sdk_name=max}",
                "ad_show" to "{ad_currency=USD, ad_format=Interstitial, ad_network=applovin, ad_source=MAX, " +
                    "ad_unit=inter, ad_unit_id=id1, ad_value=0.02, flow_seq=6}",
                "ad_click" to "{ad_format=Interstitial, ad_network=applovin, ad_unit=inter, ad_unit_id=id1, flow_seq=7}",
                "ad_close" to "{ad_duration=30.5, ad_format=Interstitial, ad_network=applovin, ad_unit=inter, " +
                    "ad_unit_id=id1, flow_seq=8}",
                "ad_reward" to "{ad_format=RewardedVideo, ad_network=applovin, ad_unit=reward, ad_unit_id=id2, flow_seq=9}",
                "ad_isready" to "{ad_fill=true, ad_format=RewardedVideo, flow_seq=5}"
            ),
            recorder.events.map { it.first to sorted(it.second) }
        )
    }

    @Test
    fun foregroundOnANewDayReportsYesterdaysRowsOnce() {
        // Two MAX requests plus the admob one below make daily_request_RewardedVideo 3. The MAX
        // and admob load rows make daily_load_RewardedVideo 2, and Interstitial has no load row,
        // so its count is 0.
        repeat(2) { trigger.onAdRequest("RewardedVideo", "MAX") }
        trigger.onAdLoad("RewardedVideo", "MAX", "High", 1.0)
        trigger.onAdRequest("Interstitial", "MAX")
        // Rows kept with their source (as in leopard mode) count beside the others.
        runBlocking {
            dao.insert(Ad(0, "RewardedVideo", "admob", "", "request", null, day))
            dao.insert(Ad(0, "RewardedVideo", "admob", "Low", "load", 2.0, day))
        }
        val activity = nextDayInForeground()

        assertEquals(
            "{daily_request_Interstitial=1, daily_request_RewardedVideo=3, flow_seq=3}",
            await { events("ad_request").singleOrNull() }
        )
        assertEquals(listOf("{daily_load_Interstitial=0, daily_load_RewardedVideo=2, flow_seq=4}"), events("ad_load"))
        // After the report, the login day count has grown by one and the last tracked day is the
        // day the rows were stored.
        assertEquals(listOf(day + 1, day), runBlocking { listOf(times.getLoginDays(), times.getLastTrackDay()) })
        // Going to the background and back on the same day must not report again, so ad_request
        // still appears once.
        activity.pause().stop().start()
        settle()
        assertEquals(1, events("ad_request").size)
        activity.pause().stop()
    }

    @Test
    fun leopardReportSendsPerSourceCountsLevelsAndLoadTimes() {
        // Three requests and three loads make six rows.
        FirstPartyData.setIsLeopard(true)
        listOf("MAX", "AdMob", "unity").forEach { trigger.onAdRequest("RewardedVideo", it) }
        trigger.onAdLoad("RewardedVideo", "MAX", "High", 1.0)
        trigger.onAdLoad("RewardedVideo", "MAX", "High", 2.0)
        trigger.onAdLoad("RewardedVideo", "AdMob", "Low", 4.0)
        await { rows().size == 6 }
        val activity = nextDayInForeground()

        await { events("ad_load").singleOrNull() }
        // Only the max and admob sources count: daily_request is 2 with unity left out, and
        // facebook appears with zeros. Levels index Low as 0 and High as 2, so max [0,0,2] holds
        // two High loads whose times 1.0 and 2.0 average to 1.5. daily_load counts all three
        // loads.
        assertEquals(
            listOf(
                "ad_request" to "{daily_request_RewardedVideo=2, flow_seq=3}",
                "ad_request_leopard" to "{flow_seq=11, leopard_request_RewardedVideo={\"admob\":1,\"facebook\":0,\"max\":1}}",
                "ad_load_leopard" to "{daily_loadTime_RewardedVideo={\"admob\":[4.0,0.0,0.0],\"facebook\":[0.0,0.0,0.0]," +
                    "\"max\":[0.0,0.0,1.5]}, flow_seq=12, leopard_load_RewardedVideo={\"admob\":[1,0,0],\"facebook\":[0,0,0],\"max\":[0,0,2]}}",
                "ad_load" to "{daily_load_RewardedVideo=3, flow_seq=4}"
            ),
            recorder.events.map { it.first to sorted(it.second) }
        )
        activity.pause().stop()
    }

    @Test
    fun loginDayRollsOverAt16ShanghaiOutsideCnAndAtLocalMidnightInCn() {
        val now = System.currentTimeMillis()
        // 16:00 in Asia/Shanghai (no daylight saving) is 08:00 UTC; this is the last one before now.
        val shanghai16 = now - Math.floorMod(now - 8 * HOUR, 24 * HOUR)
        val defaultZone = TimeZone.getDefault()
        // Sets a fixed-offset default zone whose midnight falls at localMidnight, stores
        // lastLaunch, and returns how many days the use case adds for the country.
        fun daysCounted(country: Country, lastLaunch: Long, localMidnight: Long): Int = runBlocking {
            // The offset is 12 h minus localMidnight modulo a day, shifted into -12 h to +12 h.
            // For example, a localMidnight at 20:00 UTC gives +4 h, whose 00:00 is 20:00 UTC.
            TimeZone.setDefault(SimpleTimeZone((Math.floorMod(12 * HOUR - localMidnight, 24 * HOUR) - 12 * HOUR).toInt(), "T"))
            times.saveLastLaunchTime(lastLaunch)
            val before = times.getLoginDays()
            // Returns the difference of counts, so the result does not depend on days counted
            // earlier in the run.
            koin.get<GetLoginDaysUsecase>().invoke(country) - before
        }
        try {
            // Only 16:00 Shanghai lies between the last launch and now.
            assertEquals(1, daysCounted(Country.US, shanghai16 - 1000, shanghai16 - 2000))
            // In CN only local midnight counts, and it falls before the last launch, so no day is
            // added.
            assertEquals(0, daysCounted(Country.CN, shanghai16 - 1000, shanghai16 - 2000))
            // Only a local midnight lies between them.
            assertEquals(0, daysCounted(Country.US, shanghai16 + 1000, (shanghai16 + now) / 2 + 500))
            assertEquals(1, daysCounted(Country.CN, shanghai16 + 1000, (shanghai16 + now) / 2 + 500))
        } finally {
            // Restores the JVM default zone for the following tests.
            TimeZone.setDefault(defaultZone)
        }
    }

    @Test
    fun everyUntrackedDayBeforeTodayIsReportedOnce() {
        runBlocking {
            // Rows on three day numbers: one request on day, two on day+2, and one on day+3. The
            // login days then advance by three, so today is day+3.
            dao.insert(Ad(0, "RewardedVideo", null, "", "request", null, day))
            repeat(2) { dao.insert(Ad(0, "Interstitial", null, "", "request", null, day + 2)) }
            dao.insert(Ad(0, "Banner", null, "", "request", null, day + 3))
            repeat(3) { times.incrementLoginDays() }
        }
        // Sending twice checks that days already reported are not reported again.
        repeat(2) {
            FirstPartyData.sendEvent()
            settle()
        }
        // Only days before today are reported: day and day+2 give one event each, day+1 has no
        // rows and no event, and the day+3 Banner row still belongs to today.
        assertEquals(
            listOf("{daily_request_RewardedVideo=1, flow_seq=3}", "{daily_request_Interstitial=2, flow_seq=3}"),
            events("ad_request")
        )
        // The last tracked day stops at day+2, the day before today.
        assertEquals(day + 2, runBlocking { times.getLastTrackDay() })
    }
}
