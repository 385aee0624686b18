/*
 * Wraps one Columbus native ad in an inflated banner layout and passes its events on to a
 * BannerListener. Building an instance inflates LAYOUT_ID, wraps the view in a ViewDelegate and
 * attaches the ad's event listener. loadAd then requests the ad. After a good load, the text, icon
 * and media are bound into the layout before onAdLoaded fires. Failures, a missing layout
 * included, reach the listener as onAdError. destroy releases the ad, and after that loadAd does
 * nothing.
 */
package com.melteno.columbusadapter.columbus

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melteno.columbusadapter.R
import com.melteno.googlead.common.utils.DGAdLog
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError

class ColumbusNativeBannerView private constructor(
    private val context: Context,
    private val unitId: String,
    private val bannerListener: BannerListener
) {

    companion object {

        private const val TAG = "ColumbusNativeBannerView"

        /**
         * This is read once, when an instance is built, so a new layout must be assigned before
         * create. A value of 0 makes each new instance report MEDIATION_ERROR. Text is filled into
         * titleView, bodyView, brandView, sponsoredView and actionButton. The icon goes into an
         * ImageView with the id iconView, and the media into a MediaView with the id mediaView.
         * Any id the layout lacks is skipped.
         */
        var LAYOUT_ID: Int = R.layout.banner_columbus_native

        @JvmStatic
        fun create(
            context: Context,
            unitId: String,
            listener: BannerListener
        ): ColumbusNativeBannerView {
            return ColumbusNativeBannerView(context, unitId, listener)
        }
    }

    /**
     * This becomes null after destroy, so each later call through it is skipped.
     */
    private var nativeAd: NativeAd? = NativeAd(context, unitId)
    private val viewDelegate: ViewDelegate? = createBannerDelegate()

    /**
     * Property initializers and this block run in the order they are declared, so nativeAd and
     * viewDelegate already exist when initBanner reads them.
     */
    init {
        initBanner()
    }

    interface BannerListener {
        fun onAdLoaded(ad: ColumbusNativeBannerView)
        fun onAdError(ad: ColumbusNativeBannerView, error: NativeAdError?)
        fun onAdClicked(ad: ColumbusNativeBannerView)
        fun onLoggingImpression(ad: ColumbusNativeBannerView)
    }

    fun getBannerView(): View? {
        return viewDelegate?.rootView
    }

    private fun initBanner() {
        val delegate = viewDelegate
        // Here the error reaches the listener while the object is still being built, before create
        // has returned it. No ad listener gets attached, so a later loadAd produces no callbacks.
        if (delegate == null) {
            DGAdLog.e(TAG, "Banner view delegate is null")
            bannerListener.onAdError(this, NativeAdError.MEDIATION_ERROR)
            return
        }
        nativeAd?.setAdEventListener(object : AdListener {
            override fun onAdLoaded(ad: NativeAd?) {
                this@ColumbusNativeBannerView.onNativeAdLoaded(ad)
            }

            override fun onAdError(error: NativeAdError?) {
                this@ColumbusNativeBannerView.onNativeAdError(error)
            }

            override fun onAdClicked(ad: NativeAd?) {
                this@ColumbusNativeBannerView.onNativeAdClicked(ad)
            }

            override fun onLoggingImpression(ad: NativeAd?) {
                this@ColumbusNativeBannerView.onNativeLoggingImpression(ad)
            }
        })
    }

    fun loadAd(bid: String?) {
        DGAdLog.i(TAG, "loadAd: bid = $bid")
        // A null or empty bid leaves the bid unset, and the ad still loads.
        if (!TextUtils.isEmpty(bid)) {
            nativeAd?.setBid(bid)
        }
        nativeAd?.loadAd()
    }

    /**
     * A null ad, an expired ad and an ad that is not loaded are all reported as NO_FILL. Only a
     * missing layout gives MEDIATION_ERROR. The listener hears onAdLoaded only after the views are
     * bound.
     */
    private fun onNativeAdLoaded(ad: NativeAd?) {
        if (ad == null) {
            DGAdLog.e(TAG, "onNativeAdLoaded: AD is Null! ")
            bannerListener.onAdError(this, NativeAdError.NO_FILL)
            return
        }
        if (ad.hasExpired()) {
            DGAdLog.e(TAG, "onNativeAdLoaded: AD has expired! ")
            bannerListener.onAdError(this, NativeAdError.NO_FILL)
            return
        }
        if (!ad.isAdLoaded) {
            DGAdLog.e(TAG, "onNativeAdLoaded: AD is not loaded! ")
            bannerListener.onAdError(this, NativeAdError.NO_FILL)
            return
        }
        val delegate = viewDelegate
        if (delegate == null) {
            DGAdLog.e(TAG, "Banner view delegate is null")
            bannerListener.onAdError(this, NativeAdError.MEDIATION_ERROR)
            return
        }
        DGAdLog.i(TAG, "onNativeAdLoaded: ad = $ad")
        delegate.bind(ad)
        bannerListener.onAdLoaded(this)
    }

    /**
     * Null fields fall back to 0, empty text and false only in this log line. The listener still
     * receives the original error, which may be null.
     */
    private fun onNativeAdError(error: NativeAdError?) {
        DGAdLog.e(
            TAG,
            "onNativeAdError: code = ${error?.errorCode ?: 0}" +
                    ", message = ${error?.errorMessage ?: ""}" +
                    ", isFromServerError = ${error?.isFromServerError ?: false}"
        )
        bannerListener.onAdError(this, error)
    }

    private fun onNativeAdClicked(ad: NativeAd?) {
        DGAdLog.i(TAG, "onNativeAdClicked: ad = $ad")
        bannerListener.onAdClicked(this)
    }

    private fun onNativeLoggingImpression(ad: NativeAd?) {
        DGAdLog.i(TAG, "onNativeLoggingImpression: ad = $ad")
        bannerListener.onLoggingImpression(this)
    }

    /**
     * The inflated view is not removed from its parent, and getBannerView still returns it.
     */
    fun destroy() {
        DGAdLog.i(TAG, "destroy")
        nativeAd?.destroy()
        nativeAd = null
    }

    private fun createBannerDelegate(): ViewDelegate? {
        val bannerView = createBannerView() ?: return null
        return ViewDelegate(bannerView, unitId)
    }

    /**
     * The view is inflated without a parent, so its own params are set here: full width and
     * content height. Any failure while inflating is caught and logged, and the result is null.
     */
    private fun createBannerView(): View? {
        if (LAYOUT_ID == 0) {
            DGAdLog.e(TAG, "Banner view id is 0")
            return null
        }
        return try {
            val inflater = LayoutInflater.from(context)
            val bannerView = inflater.inflate(LAYOUT_ID, null)
            bannerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            bannerView
        } catch (t: Throwable) {
            DGAdLog.e(TAG, "Create banner view error $t")
            null
        }
    }

    private class ViewDelegate(
        val rootView: View,
        val unitId: String,
    ) {

        fun bind(ad: NativeAd) {
            // An expired ad hides the whole banner and returns before any view is filled or
            // registered.
            if (ad.hasExpired()) {
                DGAdLog.e(TAG, "bind: AD has expired ! ")
                rootView.visibility = View.GONE
                return
            }
            DGAdLog.e(TAG, "bind: ad = $ad")
            rootView.visibility = View.VISIBLE
            bindTextOrGone(R.id.titleView, ad.adTitle)
            bindTextOrGone(R.id.bodyView, ad.adBody)
            bindTextOrGone(R.id.brandView, ad.adBrand)
            bindTextOrGone(R.id.sponsoredView, ad.sponsored)
            bindTextOrGone(R.id.actionButton, ad.adCallToAction)
            optImageView(R.id.iconView)?.let {
                ad.setIcon(it)
            }
            optMediaView(R.id.mediaView)?.let {
                it.setNativeAd(ad)
            }
            // The root view is registered with the ad as a whole, not its single children.
            ad.registerViewForInteraction(rootView)
        }

        /**
         * Null or empty text hides the view instead of leaving a blank gap. An id that is missing,
         * or that is not a TextView, is ignored. A Button counts as a TextView, so actionButton
         * can be a Button.
         */
        private fun bindTextOrGone(id: Int, text: String?) {
            val view = optTextView(id) ?: return
            if (text.isNullOrEmpty()) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.text = text
            }
        }

        private inline fun <reified T : View> optView(id: Int): T? {
            return rootView.findViewById<View>(id) as? T
        }

        private fun optTextView(id: Int): TextView? {
            return rootView.findViewById<View>(id) as? TextView
        }

        private fun optImageView(id: Int): ImageView? {
            return rootView.findViewById<View>(id) as? ImageView
        }

        private fun optMediaView(id: Int): MediaView? {
            return rootView.findViewById<View>(id) as? MediaView
        }
    }
}
