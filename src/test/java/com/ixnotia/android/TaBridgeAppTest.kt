package com.ixnotia.android

import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.cocos2d.melteno.template.PubShareService
import com.ixnotia.android.Analytics.DEFAULT
import com.ixnotia.android.Analytics.FIRST
import com.ixnotia.android.Analytics.pick
import com.ixnotia.android.Analytics.ta
import com.lanvavo.diguogameshow.AppConfig
import com.melteno.analytics.thinkingdata.TALabel
import com.melteno.sdk.TA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The DEFAULT and FIRST_PARTY ThinkingData instances the app starts, switched by the app config. */
@RunWith(RobolectricTestRunner::class)
class TaBridgeAppTest {
    @Test
    fun appStartsBothInstancesFromTheManifestAndTheAppConfigSwitchesThem() {
        val config = AppConfig.getCache(RuntimeEnvironment.getApplication())
        // The cached config samples no users into first-party tracking.
        config.getJSONObject("game_function_setting").put("ta.first_party.rate", 0)
        AppRun.startGame()

        // DEFAULT (app id from the manifest) gets the app start and the ad SDK start with its super properties.
        val keys = arrayOf("bundle_id", "country_code", "flow_seq", "sdk_name")
        assertEquals(
            listOf("{bundle_id=spider.solitaire.card.bgames, country_code=US, flow_seq=1, sdk_name=max}"),
            ta(DEFAULT, "sdk_init_start").map { pick(it, *keys) }
        )
        assertEquals(1, ta(DEFAULT, "ta_app_start").size)
        assertTrue(TA.isOn(TALabel.DEFAULT.toString()))
        // FIRST_PARTY is started too, but out of the rate nothing reaches it.
        assertEquals("US", Analytics.taSuper(FIRST).getString("country_code"))
        assertFalse(TA.isOn(TALabel.FIRST_PARTY.toString()))
        assertTrue(ThinkingAnalyticsSDK.getSentData().none { it.getString("#app_id") == FIRST })

        // A config whose TA countries leave out this country turns DEFAULT off too.
        config.put("sta_ta_countries", "GB,DE")
        assertFalse(TA.isOn(TALabel.DEFAULT.toString()))
        val before = ThinkingAnalyticsSDK.getSentData().size
        PubShareService.showRewardVideo("main_menu")
        AppRun.waitFor { PubShareService.isRewardVideoReady() && AppRun.gameMessages().contains("videoDismiss(1)") }
        assertTrue(AppRun.gameMessages().contains("videoDismiss(1)"))
        assertEquals(before, ThinkingAnalyticsSDK.getSentData().size)
    }
}
