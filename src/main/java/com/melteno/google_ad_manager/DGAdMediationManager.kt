/*
 * Acts as a process-wide facade over one ad strategy object. Init stores the settings and the
 * strategy, and later calls are forwarded to that strategy. Listener and handler setters write
 * directly into DGAdHandler's shared state. The pause, resume, banner and disable calls record
 * their flags in DataTransferStation.contextData before the strategy check, so each flag is kept
 * even when no strategy is set. Every forwarding call passes through checkAdTactic, and any
 * platform mask that contains the Admob bit also gets the GoogleAdManager bit added.
 */
package com.melteno.google_ad_manager

import android.app.Activity
import android.content.Context
import android.graphics.Point
import com.melteno.googlead.common.listener.DGAdABTestListener
import com.melteno.googlead.common.listener.DGAdCryptoHandler
import com.melteno.googlead.common.listener.DGAdExceptionHandler
import com.melteno.googlead.common.listener.DGAdManagerListener
import com.melteno.googlead.common.listener.DGAdRevenueListener
import com.melteno.googlead.common.model.DGAdManager
import com.melteno.googlead.common.model.DGAdPlatform
import com.melteno.googlead.common.model.DGAdSettings
import com.melteno.googlead.common.model.DGAdType
import com.melteno.googlead.common.model.DataTransferStation
import com.melteno.googlead.common.utils.DGAdDips
import com.melteno.googlead.common.utils.DGAdHandler
import com.melteno.googlead.common.utils.DGAdLog

object DGAdMediationManager {
    private const val TAG: String = "DGAdMediationManager"
    /**
     * This stays null until init runs; checkAdTactic guards every use of it.
     */
    private var adTactic: DGAdManager? = null
    private var isInitialized: Boolean = false

    /**
     * @param adTactic 广告策略
     * @param dgAdSettings 配置项
     */
    fun init(activity: Activity, adTactic: DGAdManager, dgAdSettings: DGAdSettings) {
        if (isInitialized) {
            DGAdLog.d(TAG, "DGAdMediationManager has been initialized")
            return
        }
        // The flag is set before the strategy's own init runs, so if adTactic.init throws, any
        // later init call still returns early.
        isInitialized = true
        // Storing the settings first means checkAdTactic's debug switch reads these settings from
        // here on.
        DataTransferStation.setSettings(dgAdSettings)
        this.adTactic = adTactic
        DGAdLog.d("Version", "melteno_ad_manager_version : 3.0.4-batchUpdate")
        adTactic.init(activity)
    }

    /**
     * Listeners are appended to DGAdHandler's collections, while the exception and crypto handlers
     * below are single slots that the last call overwrites.
     */
    fun addAdManagerListener(adManagerListener: DGAdManagerListener) {
        DGAdHandler.adManagerListener.add(adManagerListener)
    }

    fun addAdRevenueListener(adRevenueListener: DGAdRevenueListener) {
        DGAdHandler.adRevenueListener.add(adRevenueListener)
    }

    fun addABTestListener(abTestListener: DGAdABTestListener) {
        DGAdHandler.adABTestListener.add(abTestListener)
    }

    fun setAdExceptionHandler(exceptionHandler: DGAdExceptionHandler) {
        DGAdHandler.exceptionHandler = exceptionHandler
    }

    fun setAdCryptoHandler(handler: DGAdCryptoHandler) {
        DGAdHandler.cryptoHandler = handler
    }

    fun onPause() {
        // The flag is written even without a strategy, and a strategy exception is sent to
        // DGAdHandler instead of reaching the caller.
        DataTransferStation.contextData.paused = true
        if (!checkAdTactic()) {
            return
        }
        try {
            adTactic?.pause()
        } catch (e: Exception) {
            DGAdHandler.onException(e)
        }
    }


    fun onResume() {
        DataTransferStation.contextData.paused = false
        if (!checkAdTactic()) {
            return
        }
        try {
            adTactic?.resume()
        } catch (e: Exception) {
            DGAdHandler.onException(e)
        }
    }

    /**
     * 展示广告
     *
     * @param adType   广告类型
     * @param adPlatform 广告平台
     */
    fun showAd(token: String, adType: DGAdType, adPlatform: Long?) {
        // Sets bannerVisible for a banner, before the tactic check.
        if (adType == DGAdType.Banner) DataTransferStation.contextData.bannerVisible = true
        if (!checkAdTactic()) {
            return
        }
        try {
            var finalPlatform: Long? = adPlatform

            if (adPlatform != null) {
                // For example, if Admob.value were 1 and GoogleAdManager.value were 4, an
                // adPlatform of 1 would become 5. A null mask, or a mask without the Admob bit, is
                // passed on unchanged.
                if ((adPlatform and DGAdPlatform.Admob.value) != 0L) {
                    finalPlatform = adPlatform or DGAdPlatform.GoogleAdManager.value
                }
            }

            adTactic?.showAd(token, adType, finalPlatform)
        } catch (e: Exception) {
            DGAdHandler.onException(e)
        }
    }

    fun setBannerPosition(isTop: Boolean) {
        DataTransferStation.contextData.bannerTop = isTop
        if (!checkAdTactic()) {
            return
        }
        adTactic?.setBannerPosition(isTop)
    }

    fun setBannerSize(bannerSize: Point) {
        // Only the point is stored here and the strategy is not called; getBannerSize converts the
        // point with DGAdDips.asFloatPixels on each read.
        DataTransferStation.bannerSize = bannerSize
    }

    fun getBannerSize(context:Context): Point {
        // Each axis is converted separately and truncated by toInt, so 50.7 becomes 50.
        val height: Int =
            DGAdDips.asFloatPixels(DataTransferStation.bannerSize.y,context)
                .toInt()
        val width: Int =
            DGAdDips.asFloatPixels(DataTransferStation.bannerSize.x,context).toInt()
        return Point(width, height)
    }

    /**
     * @param adType   广告类型
     * @return 是否准备好
     */
    @JvmOverloads
    fun isAdReady(adType: DGAdType, adGrade: Long? = null, adPlatform: Long? = null): Boolean {
        if (!checkAdTactic()) {
            return false
        }
        var finalPlatform: Long? = adPlatform

        if (adPlatform != null) {
            if ((adPlatform and DGAdPlatform.Admob.value) != 0L) {
                finalPlatform = adPlatform or DGAdPlatform.GoogleAdManager.value
            }
        }
        // The !! follows a successful checkAdTactic, and unlike in showAd, an exception from the
        // strategy propagates to the caller.
        return adTactic!!.isAdReady(adType, adGrade, finalPlatform)
    }

    @JvmOverloads
    fun countAd(adType: DGAdType, grades: Long? = null, adPlatform: Long? = null): Int {
        if (!checkAdTactic()) {
            return 0
        }
        var finalPlatform: Long? = adPlatform

        if (adPlatform != null) {
            if ((adPlatform and DGAdPlatform.Admob.value) != 0L) {
                finalPlatform = adPlatform or DGAdPlatform.GoogleAdManager.value
            }
        }
        return adTactic!!.countAd(adType, grades, finalPlatform)
    }

    fun disableAd(adType: DGAdType) {
        // Only these three types have a disabled flag. Any other type is reported to DGAdHandler
        // but is still forwarded to the strategy below.
        when (adType) {
            DGAdType.Banner -> DataTransferStation.contextData.bannerDisabled = true
            DGAdType.Interstitial -> DataTransferStation.contextData.interstitialDisabled = true
            DGAdType.RewardedVideo -> DataTransferStation.contextData.rewardedVideoDisabled = true
            else -> DGAdHandler.onException("disableAd: " + adType)
        }
        if (!checkAdTactic()) {
            return
        }
        adTactic?.disableAd(adType)
    }

    fun hideBanner() {
        DataTransferStation.contextData.bannerVisible = false
        if (!checkAdTactic()) {
            return
        }
        adTactic?.hideBanner()
    }

    /**
     * Returns false when no strategy is set, unless the settings enable debugging, in which case
     * it throws. Callers then skip the strategy or return false or 0.
     */
    private fun checkAdTactic(): Boolean {
        if (adTactic == null) {
            if (DataTransferStation.settings.isDebuggerEnabled) {
                throw Exception("！！！广告策略未设置！！！")
            }
            return false
        }
        return true
    }
}
