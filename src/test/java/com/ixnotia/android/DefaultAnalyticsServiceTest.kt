/*
 * Drives the engine-facing static calls of DefaultAnalyticsService and checks where each one
 * lands. Events and user properties go to the first-party TA instance and to Firebase, and super
 * properties are merged into later events. Nothing reaches the default TA instance. A call made
 * before the game screen starts, or one whose properties are not JSON, produces no event at all.
 */
package com.ixnotia.android

import com.ixnotia.android.Analytics.DEFAULT
import com.ixnotia.android.Analytics.FIRST
import com.ixnotia.android.Analytics.firebase
import com.ixnotia.android.Analytics.pick
import com.ixnotia.android.Analytics.ta
import com.melteno.firstpartdata.DefaultAnalyticsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engine's DefaultAnalyticsService statics → the app's first-party service → TA FIRST_PARTY + Firebase. */
@RunWith(RobolectricTestRunner::class)
class DefaultAnalyticsServiceTest {
    @Test
    fun staticApiReachesFirstPartyTaAndFirebaseOnceTheGameScreenStarted() {
        // Before the game screen inits the first-party data, calls are dropped.
        DefaultAnalyticsService.logEvent("too_early", "{}")
        AppRun.startGame()

        // The super property is set before shop_open is logged, so that event carries vip=true on
        // first-party TA and in Firebase.
        DefaultAnalyticsService.setSuperProperties("{\"vip\":true}")
        DefaultAnalyticsService.setUserProperties("{\"coins\":120}")
        DefaultAnalyticsService.logEvent("shop_open", "{\"tab\":\"gems\"}")
        // Properties that are not JSON drop the call.
        DefaultAnalyticsService.logEvent("bad_json", "tab=gems")
        // A null user-property call adds no user_set record: only the coins record is expected
        // below.
        DefaultAnalyticsService.setUserProperties(null)
        // The scene name "shop" becomes cur_scence on the ad_isready event, and the false argument
        // becomes ad_fill=false.
        DefaultAnalyticsService.trackAdScene("shop", "RewardedVideo", false)
        // Delivery can be asynchronous, so pending work is run before the sent data is read.
        AppRun.settle()

        for (name in listOf("too_early", "bad_json")) {
            assertTrue(name, ta(FIRST, name).isEmpty() && firebase(name).isEmpty())
        }
        val shop = "{tab=gems, vip=true}"
        assertEquals(listOf(shop), ta(FIRST, "shop_open").map { pick(it, "tab", "vip") })
        assertEquals(listOf(shop), firebase("shop_open").map { pick(it, "tab", "vip") })
        assertTrue(ta(DEFAULT, "shop_open").isEmpty())
        // vip is a super property of the first-party instance only.
        assertFalse(Analytics.taSuper(DEFAULT).has("vip"))
        assertEquals(listOf("{coins=120}"), ta(FIRST, type = "user_set").map { pick(it, "coins") })
        // Firebase user properties are held as strings, so 120 reads back as "120".
        assertEquals("120", Analytics.firebaseUser()["coins"])

        // The scene is set first, so the ad_isready event carries it.
        val ready = "{ad_fill=false, ad_format=RewardedVideo, cur_scence=shop, flow_seq=5}"
        val readyKeys = arrayOf("ad_fill", "ad_format", "cur_scence", "flow_seq")
        assertEquals(listOf(ready), ta(FIRST, "ad_isready").map { pick(it, *readyKeys) })
        assertEquals(listOf(ready), firebase("ad_isready").map { pick(it, *readyKeys) })
    }
}
