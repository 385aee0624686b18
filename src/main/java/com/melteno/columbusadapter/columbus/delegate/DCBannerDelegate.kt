/*
 * Connects a Columbus native banner to the AppLovin MAX ad-view adapter contract. loadAdViewAd
 * gets the unit id from the base class, creates a ColumbusNativeBannerView and starts a load with
 * the MAX bid response. The nested wrapper turns the banner's callbacks into MAX listener calls.
 * The view stays in a single field from load until onDestroy, which destroys it and clears the
 * field.
 */
package com.melteno.columbusadapter.columbus.delegate

import android.app.Activity
import android.view.View

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.melteno.columbusadapter.columbus.ColumbusNativeBannerView
import com.melteno.googlead.common.utils.DGAdLog
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError

class DCBannerDelegate : DCDelegate(), MaxAdViewAdapter {

    /**
     * Holds the view from the latest load until onDestroy nulls it.
     */
    private var nativeBannerView: ColumbusNativeBannerView? = null

    override fun loadAdViewAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters,
        maxAdFormat: MaxAdFormat,
        activity: Activity?,
        maxAdViewAdapterListener: MaxAdViewAdapterListener
    ) {
        // Without an Activity no view can be created, so MAX gets MISSING_ACTIVITY and nothing is
        // stored.
        if (activity == null) {
            logE(null) { "loadAdViewAd, activity is null" }
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY)
            return
        }
        val unitId = getUnitId(maxAdapterResponseParameters)
        nativeBannerView = ColumbusNativeBannerView.create(
            activity, unitId, BannerViewListenerWrapper(maxAdViewAdapterListener)
        )
        // The load outcome arrives later through the wrapper's callbacks, not as a return value.
        nativeBannerView!!.loadAd(maxAdapterResponseParameters.bidResponse)
        logI { "loadAdViewAd, unitId = $unitId, maxAdFormat = $maxAdFormat" }
    }

    override fun collectSignal(
        maxAdapterSignalCollectionParameters: MaxAdapterSignalCollectionParameters,
        activity: Activity?,
        maxSignalCollectionListener: MaxSignalCollectionListener?
    ) {
        logI { "collectSignal, unitId = ${getUnitId(maxAdapterSignalCollectionParameters)}" }
    }

    override fun onDestroy() {
        // A failure in destroy is logged and not rethrown, so the next line still clears the
        // field.
        runCatching { nativeBannerView?.destroy() }.onFailure { e -> logE(e) { "onDestroy" } }
        nativeBannerView = null
    }

    private fun logI(message: () -> String) = DGAdLog.i("DCBannerDelegate", "Banner: ${message()}")
    private fun logE(e: Throwable?, message: () -> String) =
        DGAdLog.e("DCBannerDelegate", "Banner: ${message()} $e")

    class BannerViewListenerWrapper(private val listener: MaxAdViewAdapterListener) :
        ColumbusNativeBannerView.BannerListener {

        override fun onAdLoaded(ad: ColumbusNativeBannerView) {
            // If the loaded ad has no banner view, it is reported as a load failure with
            // AD_DISPLAY_FAILED, so each onAdLoaded gives MAX exactly one outcome.
            ad.getBannerView()?.let {
                listener.onAdViewAdLoaded(it)
            } ?: apply {
                listener.onAdViewAdLoadFailed(MaxAdapterError.AD_DISPLAY_FAILED)
            }
        }

        override fun onAdError(ad: ColumbusNativeBannerView, error: NativeAdError?) {
            // Only NO_FILL maps to its MAX counterpart; every other error, including null, becomes
            // UNSPECIFIED.
            if (error == NativeAdError.NO_FILL) {
                listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL)
            } else {
                listener.onAdViewAdLoadFailed(MaxAdapterError.UNSPECIFIED)
            }
        }

        override fun onAdClicked(ad: ColumbusNativeBannerView) {
            listener.onAdViewAdClicked()
        }

        // MAX treats the impression-logged callback as the ad being displayed.
        override fun onLoggingImpression(ad: ColumbusNativeBannerView) {
            listener.onAdViewAdDisplayed()
        }
    }

}
