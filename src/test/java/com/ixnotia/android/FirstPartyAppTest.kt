/*
 * Starts the game, shows a rewarded video and a banner through PubShareService, and checks what
 * the ad callbacks leave behind. That covers first-party TA events in flow_seq order, their
 * Firebase copies, the AB-group super properties and the request and load rows in Room.
 * firstParty() projects each first-party TA event onto the fixed key set through pick. rows()
 * counts stored rows by "format action".
 */
package com.ixnotia.android

import com.cocos2d.melteno.template.PubShareService
import com.ixnotia.android.Analytics.FIRST
import com.ixnotia.android.Analytics.firebase
import com.ixnotia.android.Analytics.pick
import com.ixnotia.android.Analytics.ta
import com.melteno.firstpartdata.data.AdDao
import com.melteno.firstpartdata.di.FirstPartyDataKoinContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ad callbacks of the app's ad stack → FirstPartyDataHelper → TA FIRST_PARTY, Firebase and Room. */
@RunWith(RobolectricTestRunner::class)
class FirstPartyAppTest {
    /**
     * pick keeps only the keys present and prints them sorted by name, so sdk_init_start gives
     * just "{flow_seq=1, sdk_name=max}" even though flow_seq is listed first here.
     */
    private val keys = arrayOf("flow_seq", "sdk_name", "ad_format", "ad_network", "ad_value", "ad_currency", "cur_scence")

    private fun firstParty(event: String) = ta(FIRST, event).map { pick(it, *keys) }

    /**
     * Rows are keyed as adFormat + " " + adAction, for example "RewardedVideo load", and counted
     * per key.
     */
    private fun rows() = runBlocking { FirstPartyDataKoinContext.koinApplication.koin.get<AdDao>().getAllAds() }
        .groupingBy { it.adFormat + " " + it.adAction }.eachCount()

    @Test
    fun adCallbacksSendFirstPartyEventsAndStoreRequestAndLoadRows() {
        AppRun.startGame()
        assertEquals(listOf("{flow_seq=1, sdk_name=max}"), firstParty("sdk_init_start"))
        assertEquals(listOf("{flow_seq=2, sdk_name=max}"), firstParty("sdk_init_complete"))

        // The token's id becomes the scene of the ad show; banners send no first-party ad events.
        PubShareService.showRewardVideo("{\"id\":7}")
        // Waiting until the video is ready again also waits for the reload after the show, which
        // stores the second RewardedVideo request and load rows.
        AppRun.waitFor { ta(FIRST, "ad_close").isNotEmpty() && PubShareService.isRewardVideoReady() }
        PubShareService.showBanner("bottom", false)
        AppRun.settle()
        val rv = "ad_format=RewardedVideo, ad_network=AppLovin"
        // The sequence runs show 6, close 8, reward 9: the reward event comes after the close.
        assertEquals(listOf("{ad_currency=USD, $rv, ad_value=12.0, cur_scence=7, flow_seq=6}"), firstParty("ad_show"))
        assertEquals(listOf("{$rv, flow_seq=9}"), firstParty("ad_reward"))
        val close = ta(FIRST, "ad_close").single()
        assertEquals("{$rv, cur_scence=7, flow_seq=8}", pick(close, *keys))
        // The duration is measured in real time, so only a range is asserted.
        assertTrue(close.getDouble("ad_duration") in 0.0..10.0)
        for (event in listOf("ad_show", "ad_reward", "ad_close")) {
            // Only Firebase events carrying flow_seq are counted, giving exactly one first-party
            // copy per event.
            assertEquals(event, 1, firebase(event).count { it.has("flow_seq") })
        }
        assertEquals("{max_group_fs=Control, max_group_rv=Control}", pick(Analytics.taSuper(FIRST), "max_group_fs", "max_group_rv"))

        // One request and one load row per full-screen load: the first loads and the reload after the show.
        AppRun.waitFor { rows()["RewardedVideo load"] == 2 }
        assertEquals(
            mapOf("Interstitial load" to 1, "Interstitial request" to 1, "RewardedVideo load" to 2, "RewardedVideo request" to 2),
            rows().toSortedMap()
        )
    }
}
