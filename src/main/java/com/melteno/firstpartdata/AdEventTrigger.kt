/*
 * Turns SDK and ad lifecycle callbacks into either analytics events or stored ad rows. The init,
 * ready, show, click, close and reward callbacks each build a JSONObject holding a flow-sequence
 * value plus the call's arguments, then pass that same object to every service in
 * FirstPartyData.analyticsServices. The request and load callbacks instead insert an Ad record
 * through AdRepository, launched on the injected scope with the IO dispatcher and tagged with the
 * login-day value from GetLoginDaysUsecase for the current country. Every callback body runs
 * inside eventTrigger, and a String extension at the end checks an ad source against a fixed list.
 */
package com.melteno.firstpartdata

import com.melteno.firstpartdata.common.eventTrigger
import com.melteno.firstpartdata.data.AdRepository
import com.melteno.firstpartdata.listener.Trigger
import com.melteno.firstpartdata.model.Ad
import com.melteno.firstpartdata.model.AdAction
import com.melteno.firstpartdata.model.AdMetric
import com.melteno.firstpartdata.model.EventName
import com.melteno.firstpartdata.model.FlowSeq
import com.melteno.firstpartdata.model.Log
import com.melteno.firstpartdata.usecase.GetLoginDaysUsecase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The class holds no mutable state of its own: it reads the Leopard flag, the analytics service
 * list and the current country from FirstPartyData on each call, and it uses the scope and
 * dispatcher only for repository inserts.
 */
class AdEventTrigger(
    private val adRepository: AdRepository,
    private val getLoginDaysUsecase: GetLoginDaysUsecase,
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) : Trigger {
    override fun onSdkInitStart(sdkName: String) {
        eventTrigger {
            Log.info("onSdkInitStart: $sdkName")
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.SDK_INIT_START.value)
                .put(AdMetric.SDK_NAME.key, sdkName)
            Log.info("onSdkInitStart params: $params")

            // Services receive the same JSONObject instance in list order; with an empty list the
            // event is only written to the local log.
            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.SDK_INIT_START.eventName, params)
                Log.info("onSdkInitStart: $analyticsService sent event")
            }
        }
    }

    override fun onSdkInitComplete(sdkName: String) {
        eventTrigger {
            Log.important("onSdkInitComplete: $sdkName")
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.SDK_INIT_COMPLETE.value)
                .put(AdMetric.SDK_NAME.key, sdkName)
            Log.info("onSdkInitComplete params: $params")

            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.SDK_INIT_COMPLETE.eventName, params)
                Log.info("onSdkInitComplete: $analyticsService sent event")
            }
        }
    }

    override fun onAdRequest(adFormat: String, adSource: String?) {
        eventTrigger {
            Log.important("onAdRequest: adFormat: $adFormat, adSource: $adSource")
            // The flag is captured before launching, so the row reflects its value when the
            // callback fired rather than when the coroutine runs; a null or false value drops the
            // source.
            val isLeopard = FirstPartyData.isLeopard
            coroutineScope.launch(ioDispatcher) {
                // For a request, adSource is lowercased before storage, so "AdMob" is stored as
                // "admob". adLevel is fixed to an empty string and adLoadTime to null. The
                // login-day use case runs inside the coroutine, so it reads currentCountry at
                // insert time, not at callback time.
                adRepository.insert(
                    Ad(
                        adFormat = adFormat,
                        adSource = if (isLeopard == true) adSource?.lowercase() else null,
                        adLevel = "",
                        adAction = AdAction.REQUEST.action,
                        adLoadTime = null,
                        adInLoginDay = getLoginDaysUsecase.invoke(FirstPartyData.currentCountry)
                    )
                )
            }
        }
    }

    /**
     * Same storage path as onAdRequest but with the LOAD action, and level and load time are kept
     * too.
     */
    override fun onAdLoad(adFormat: String, adSource: String?, adLevel: String?, adLoadTime: Double?) {
        eventTrigger {
            Log.important("onAdLoad: $adFormat, $adSource, $adLevel, $adLoadTime")
            val isLeopard = FirstPartyData.isLeopard
            coroutineScope.launch(ioDispatcher) {
                // When the captured flag is not true, source, level and load time are all stored
                // as null, leaving only format, action and login day in the row.
                adRepository.insert(
                    Ad(
                        adFormat = adFormat,
                        adSource = if (isLeopard == true) adSource?.lowercase() else null,
                        adLevel = if (isLeopard == true) adLevel else null,
                        adLoadTime = if (isLeopard == true) adLoadTime else null,
                        adAction = AdAction.LOAD.action,
                        adInLoginDay = getLoginDaysUsecase.invoke(FirstPartyData.currentCountry)
                    )
                )
            }
        }
    }

    /**
     * Nothing is written to the repository here; only the fill result is reported, as a JSON
     * boolean.
     */
    override fun onAdIsReady(adFormat: String, adFill: Boolean) {
        eventTrigger {
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_ISREADY.value)
                .put(AdMetric.AD_FORMAT.key, adFormat)
                .put(AdMetric.AD_FILL.key, adFill)
            Log.important("onAdIsReady params: $params")

            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.AD_IS_READY.eventName, params)
                Log.info("onAdIsReady: $analyticsService sent event")
            }
        }
    }

    override fun onAdShow(
        adNetwork: String,
        adFormat: String,
        adUnit: String,
        adValue: Double,
        adUnitId: String,
        adCurrency: String,
        adSource: String?,
        adLevel: String?
    ) {
        eventTrigger {
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_SHOW.value)
                .put(AdMetric.AD_NETWORK.key, adNetwork)
                .put(AdMetric.AD_FORMAT.key, adFormat)
                .put(AdMetric.AD_UNIT.key, adUnit)
                .put(AdMetric.AD_VALUE.key, adValue)
                .put(AdMetric.AD_UNIT_ID.key, adUnitId)
                .put(AdMetric.AD_CURRENCY.key, adCurrency)
            // Source and level keys are added only when present, and unlike the stored Ad rows the
            // source keeps its original casing.
            if (adSource != null) params.put(AdMetric.AD_SOURCE.key, adSource)
            if (adLevel != null) params.put(AdMetric.AD_LEVEL.key, adLevel)

            Log.important("onAdShow params: $params")

            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.AD_SHOW.eventName, params)
                Log.info("onAdShow: $analyticsService sent event")
            }
        }
    }

    override fun onAdClick(adNetwork: String, adFormat: String, adUnitId: String, adUnit: String) {
        eventTrigger {
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_CLICK.value)
                .put(AdMetric.AD_NETWORK.key, adNetwork)
                .put(AdMetric.AD_FORMAT.key, adFormat)
                .put(AdMetric.AD_UNIT_ID.key, adUnitId)
                .put(AdMetric.AD_UNIT.key, adUnit)
            Log.important("onAdClick params: $params")

            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.AD_CLICK.eventName, params)
                Log.info("onAdClick: $analyticsService sent event")
            }
        }
    }

    override fun onAdClose(
        adNetwork: String,
        adFormat: String,
        adUnitId: String,
        adUnit: String,
        adDuration: Float
    ) {
        eventTrigger {
            // adDuration is a Float, so it is widened to double when put into the JSON; for
            // example 0.1f is serialized as 0.10000000149011612.
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_CLOSE.value)
                .put(AdMetric.AD_NETWORK.key, adNetwork)
                .put(AdMetric.AD_FORMAT.key, adFormat)
                .put(AdMetric.AD_UNIT_ID.key, adUnitId)
                .put(AdMetric.AD_UNIT.key, adUnit)
                .put(AdMetric.AD_DURATION.key, adDuration)
            Log.important("onAdClose params: $params")

            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.AD_CLOSE.eventName, params)
                Log.info("onAdClose: $analyticsService sent event")
            }
        }
    }

    override fun onAdReward(adNetwork: String, adFormat: String, adUnitId: String, adUnit: String) {
        eventTrigger {
            val params = JSONObject()
                .put(AdMetric.FLOW_SEQ.key, FlowSeq.AD_REWARD.value)
                .put(AdMetric.AD_NETWORK.key, adNetwork)
                .put(AdMetric.AD_FORMAT.key, adFormat)
                .put(AdMetric.AD_UNIT_ID.key, adUnitId)
                .put(AdMetric.AD_UNIT.key, adUnit)
            Log.important("onAdReward params: $params")

            for (analyticsService in FirstPartyData.analyticsServices) {
                analyticsService.logEvent(EventName.AD_REWARD.eventName, params)
                Log.info("onAdReward: $analyticsService sent event")
            }
        }
    }

}

/**
 * Matching is case-insensitive against a fixed list: "AdMob" lowercases to "admob" and returns
 * true, "applovin" returns false, and an empty string returns false.
 */
fun String.isValidAdSource(): Boolean {
    val supportedSources = listOf("facebook", "max", "admob")
    val normalizedSource = lowercase()
    return supportedSources.contains(normalizedSource)
}
