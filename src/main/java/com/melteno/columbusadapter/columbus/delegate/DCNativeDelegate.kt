/*
 * Connects a Columbus SDK native ad to the AppLovin MAX native adapter interface. loadNativeAd
 * creates the SDK ad, attaches a wrapper listener, passes any bid response and starts the load.
 * The wrapper forwards SDK callbacks both to the MAX listener and to an inner listener that logs
 * and supplies the Activity. After a load it moves to the UI thread, checks the ad, builds a
 * MaxNativeAd from the ad's fields and reports it. MaxColumbusNativeAd registers the rendered
 * views with the SDK ad, and onDestroy releases the held ad.
 */
package com.melteno.columbusadapter.columbus.delegate

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdkUtils
import com.melteno.googlead.common.utils.DGAdLog
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError

class DCNativeDelegate : DCDelegate(), MaxNativeAdAdapter {

    private companion object {
        const val TAG = "DCNativeDelegate"
    }

    /**
     * The receiver is ignored; it only lets a log call read as attached to the value it concerns.
     * The message lambda is always evaluated, because DGAdLog.i is called unconditionally.
     */
    private inline fun Any?.logI(crossinline msg: () -> String) {
        DGAdLog.i(TAG, "Native: ${msg()}")
    }

    /**
     * Holds the ad from the latest loadNativeAd call so onDestroy can destroy it; each load
     * replaces the reference.
     */
    private var nativeAd: NativeAd? = null

    override fun collectSignal(
        maxAdapterSignalCollectionParameters: MaxAdapterSignalCollectionParameters,
        activity: Activity?,
        maxSignalCollectionListener: MaxSignalCollectionListener?
    ) {
        logI { "collectSignal, unitId = ${getUnitId(maxAdapterSignalCollectionParameters)}" }
    }

    override fun loadNativeAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters,
        activity: Activity,
        maxNativeAdAdapterListener: MaxNativeAdAdapterListener
    ) {
        val unitId = getUnitId(maxAdapterResponseParameters)

        unitId.logI { "loadNativeAd: unitId = $unitId, $maxAdapterResponseParameters" }

        // The inner listener only logs each event and supplies the Context; all reporting to MAX
        // happens in the wrapper.
        val nativeListener = NativeViewListenerWrapper(
            maxNativeAdAdapterListener,
            object : NativeListener {
                override fun onAdLoaded(ad: NativeAd) {
                    ad.logI { "onAdLoaded: $unitId" }
                }

                override fun onAdResult(ad: MaxColumbusNativeAd) {
                    ad.logI { "onAdResult: $unitId" }
                }

                override fun onAdClicked(ad: NativeAd) {
                    ad.logI { "onAdClicked: $unitId" }
                }

                override fun onAdImpression(ad: NativeAd) {
                    ad.logI { "onAdImpression: $unitId" }
                }

                override fun onAdError(error: NativeAdError) {
                    error.logI { "onAdError: $unitId" }
                }

                override fun getContext(): Context? {
                    // Returns the Activity only while it is neither destroyed nor finishing; when
                    // it returns null, the parse step skips the options view and the media view
                    // but still reports the ad.
                    return if (!activity.isDestroyed && !activity.isFinishing) activity else null
                }
            }
        )
        // The listener and the bid are attached before loadAd so that both are in place when the
        // load starts.
        val nativeAd = NativeAd(activity, unitId)
        this.nativeAd = nativeAd
        nativeAd.setAdEventListener(nativeListener)
        val bidResponse = maxAdapterResponseParameters.getBidResponse()
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the ad loads
        // without a bid.
        if (!TextUtils.isEmpty(bidResponse)) {
            nativeAd.setBid(bidResponse)
        }
        nativeAd.loadAd()
    }

    override fun onDestroy() {
        // Any Throwable from destroy is logged and swallowed, so the reference below is still
        // cleared.
        try {
            nativeAd?.destroy()
        } catch (e: Throwable) {
            DGAdLog.e(TAG, "onDestroy $e")
        }
        this.nativeAd = null
    }

    /**
     * Adapts SDK AdListener callbacks into calls on the MAX adapter listener, and mirrors each
     * event to the inner NativeListener.
     */
    private class NativeViewListenerWrapper(
        private val adapterListener: MaxNativeAdAdapterListener,
        private val nativeListener: NativeListener
    ) : AdListener {

        private inline fun Any?.logI(crossinline msg: () -> String) {
            DGAdLog.i(TAG, "Native: ${msg()}")
        }

        private inline fun Any?.logE(e: Throwable?, crossinline msg: () -> String) {
            DGAdLog.e(TAG, "Native: ${msg()} $e")
        }

        /**
         * Calls the private extension of the same name, which takes the MAX listener as an
         * explicit argument.
         */
        override fun onAdLoaded(nativeAd: NativeAd) {
            onAdLoaded(nativeAd, adapterListener)
        }

        private fun Any?.notifyAdLoaded(nativeAd: NativeAd) {
            nativeListener.onAdLoaded(nativeAd)
        }

        private fun Any?.notifyAdResult(nativeAd: MaxColumbusNativeAd) {
            nativeListener.onAdResult(nativeAd)
        }

        /**
         * Returns null once the Activity is gone, as decided by the inner listener's getContext.
         */
        private fun Any?.optContext(): Context? {
            return nativeListener.getContext()
        }

        private fun Any?.notifyAdClicked(nativeAd: NativeAd) {
            nativeListener.onAdClicked(nativeAd)
        }

        private fun Any?.notifyAdImpression(nativeAd: NativeAd) {
            nativeListener.onAdImpression(nativeAd)
        }

        private fun Any?.notifyAdError(nativeAdError: NativeAdError) {
            nativeListener.onAdError(nativeAdError)
        }

        private fun Any?.onAdLoaded(nativeAd: NativeAd, outListener: MaxNativeAdAdapterListener) {
            logI { "Native ad loaded: ${nativeAd.adTitle}" }
            notifyAdLoaded(nativeAd)
            // The inner listener is told about the load before parsing, so it sees onAdLoaded even
            // when parsing later reports NO_FILL. View building is posted to the UI thread because
            // views must be created there.
            AppLovinSdkUtils.runOnUiThread { parseNativeAdOnUiThread(nativeAd, outListener) }
        }

        private fun Any?.printAdInfo(nativeAd: NativeAd) {
            logI {
                """
                    ---------------Columbus Native Ad Begin-------------------
                    Title: ${nativeAd.adTitle}
                    Description: ${nativeAd.adBody}
                    Call to action: ${nativeAd.adCallToAction}
                    Ad icon url: ${nativeAd.adIconUrl}
                    Ad icon path: ${nativeAd.iconPath}
                    Ad cover image url: ${nativeAd.adCoverImageUrl}
                    Ad brand: ${nativeAd.adBrand}
                    Ad sponsored: ${nativeAd.sponsored}
                    Ad star rating: ${nativeAd.adStarRating}
                    isDownloadApp: ${nativeAd.isDownloadApp}
                    isAdLoaded: ${nativeAd.isAdLoaded}
                    isAdExpired: ${nativeAd.hasExpired()}
                    Download package name: ${nativeAd.downloadPackageName}
                    Category name: ${nativeAd.categoryName}
                    ---------------Columbus Native Ad End---------------------
                """.trimIndent()
            }
        }

        /**
         * Must run this method on UI Thread
         */
        private fun Any?.parseNativeAdOnUiThread(
            nativeAd: NativeAd?,
            outListener: MaxNativeAdAdapterListener
        ) {
            // Each of the three guards reports NO_FILL to both MAX and the inner listener, then
            // returns without building anything.
            if (nativeAd == null) {
                DGAdLog.e(TAG, "parseNativeAdOnUiThread: nativeAd is null")
                outListener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL)
                notifyAdError(NativeAdError.NO_FILL)
                return
            }

            if (nativeAd.hasExpired()) {
                DGAdLog.e(TAG, "parseNativeAdOnUiThread: AD has expired! ")
                outListener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL)
                notifyAdError(NativeAdError.NO_FILL)
                return
            }

            // An ad that has not expired but is not flagged as loaded is also rejected.
            if (!nativeAd.isAdLoaded) {
                DGAdLog.e(TAG, "parseNativeAdOnUiThread: AD is not loaded! ")
                outListener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL)
                notifyAdError(NativeAdError.NO_FILL)
                return
            }

            nativeAd.adTitle.logI { "parseNativeAdOnUiThread: ${nativeAd.adTitle}" }

            val context = optContext()

            val builder = MaxNativeAd.Builder()
            // Options view: an empty text, the sponsored label and an image view
            if (context != null) {
                val applicationContext = context.applicationContext
                val adOptionsView = LinearLayout(applicationContext)
                val adOptionsTextView = TextView(applicationContext)
                val adOptionsSponsor = TextView(applicationContext)
                adOptionsSponsor.text = nativeAd.sponsored
                val adChoicesView = ImageView(applicationContext)
                adOptionsView.addView(adOptionsTextView)
                adOptionsView.addView(adOptionsSponsor)
                adOptionsView.addView(adChoicesView)
                builder.setOptionsView(adOptionsView)
            }

            // Logging reads many ad getters, so any failure there is logged and does not stop the
            // ad from being built.
            try {
                printAdInfo(nativeAd)
            } catch (e: Throwable) {
                logE(e) { "onAdLoaded.printAdInfo" }
            }

            // Title, advertiser, body and call to action are copied as they are, including null
            // values.
            builder
                .setAdFormat(MaxAdFormat.NATIVE)
                .setTitle(nativeAd.adTitle)
                .setAdvertiser(nativeAd.adBrand)
                .setBody(nativeAd.adBody)
                .setCallToAction(nativeAd.adCallToAction)

            if (context != null) {
                try {
                    // The media view uses the Activity context itself, not the application
                    // context. A failure is logged, and the ad is then reported without media.
                    val mediaView = MediaView(context)
                    mediaView.setNativeAd(nativeAd)
                    builder.setMediaView(mediaView)
                } catch (e: Throwable) {
                    logE(e) { "onAdLoaded.mediaView" }
                }
            }

            try {
                // Falls back to the icon url when the icon path is empty
                val parseAdIconUrl: String = (nativeAd.iconPath ?: "")
                    .run { if (this.isNotEmpty()) this else nativeAd.adIconUrl ?: "" }

                if (parseAdIconUrl.isNotEmpty()) {
                    val uri = Uri.parse(parseAdIconUrl)
                    builder.setIcon(MaxNativeAd.MaxNativeAdImage(uri))
                } else {
                    logI { "onAdLoaded.parseAdIconUrl is Empty" }
                }
            } catch (e: Throwable) {
                logE(e) { "onAdLoaded.parseAdIconUrl" }
            }

            try {
                // A null or empty cover URL leaves the main image unset; only a non-empty value is
                // parsed into a Uri.
                val parseAdCoverImageUrl: String = nativeAd.adCoverImageUrl ?: ""
                if (parseAdCoverImageUrl.isNotEmpty()) {
                    val uri = Uri.parse(parseAdCoverImageUrl)
                    builder.setMainImage(MaxNativeAd.MaxNativeAdImage(uri))
                } else {
                    logI { "onAdLoaded.parseAdCoverImageUrl is Empty" }
                }
            } catch (e: Throwable) {
                logE(e) { "onAdLoaded.parseAdCoverImageUrl" }
            }

            builder.setStarRating(nativeAd.adStarRating)

            // The SDK ad is kept inside the MAX ad so that its views can be registered later in
            // prepareForInteraction.
            val maxNativeAd = MaxColumbusNativeAd(builder, nativeAd)
            // The inner listener receives the result before MAX does; the null second argument
            // means no extra info is sent with the load.
            notifyAdResult(maxNativeAd)
            outListener.onNativeAdLoaded(maxNativeAd, null)
        }

        override fun onAdError(nativeAdError: NativeAdError) {
            nativeAdError.logE(null) { "onAdError: ${nativeAdError.errorCode} ${nativeAdError.errorMessage}" }
            // Every SDK error is reported under the NO_FILL code, with the SDK's own error code
            // and message attached as the third-party details.
            adapterListener.onNativeAdLoadFailed(
                MaxAdapterError(MaxAdapterError.NO_FILL, nativeAdError.errorCode, nativeAdError.errorMessage)
            )
            notifyAdError(nativeAdError)
        }

        /**
         * Click handling follows the same order as other events: log first, then the inner
         * listener, then MAX.
         */
        override fun onAdClicked(nativeAd: NativeAd) {
            nativeAd.logI { "onAdClicked: ${nativeAd.adTitle}" }
            notifyAdClicked(nativeAd)
            adapterListener.onNativeAdClicked()
        }

        override fun onLoggingImpression(nativeAd: NativeAd) {
            nativeAd.logI { "onLoggingImpression: ${nativeAd.adTitle}" }
            notifyAdImpression(nativeAd)
            // An SDK impression log is reported to MAX as the ad being displayed, with no extra
            // info.
            adapterListener.onNativeAdDisplayed(null)
        }
    }

    /**
     * A MaxNativeAd that also holds the SDK ad, so that the views MAX renders can be registered
     * with the SDK.
     */
    class MaxColumbusNativeAd(builder: MaxNativeAd.Builder?, private val ad: NativeAd) :
        MaxNativeAd(builder) {
        override fun prepareForInteraction(list: List<View>, viewGroup: ViewGroup): Boolean {
            // The container and clickable views are registered with the SDK ad first; the result
            // then comes from the base class.
            ad.registerViewForInteraction(viewGroup, list)
            return super.prepareForInteraction(list, viewGroup)
        }
    }

    /**
     * Receives the wrapper's mirrored events and supplies the Context, which may be null, used to
     * build the options view and the media view.
     */
    private interface NativeListener {
        fun onAdLoaded(ad: NativeAd)
        fun onAdResult(ad: MaxColumbusNativeAd)
        fun onAdClicked(ad: NativeAd)
        fun onAdImpression(ad: NativeAd)
        fun onAdError(error: NativeAdError)
        fun getContext(): Context?
    }
}
