package com.melteno.googlead.common.utils

import android.os.Handler
import android.os.Looper
import com.melteno.googlead.common.listener.DGAdABTestListener
import com.melteno.googlead.common.listener.DGAdCryptoHandler
import com.melteno.googlead.common.listener.DGAdExceptionHandler
import com.melteno.googlead.common.listener.DGAdManagerListener
import com.melteno.googlead.common.listener.DGAdRevenueListener
import com.melteno.googlead.common.model.DGAdInfo
import com.melteno.googlead.common.model.DGAdReward
import com.melteno.googlead.common.model.DGAdType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The registered listeners and handlers of the ad stack. Every listener callback runs on the main
 * thread: at once when called there, else posted to it.
 */
object DGAdHandler {
    private val mainHandler = Handler(Looper.getMainLooper())

    val adManagerListener: MutableList<DGAdManagerListener> = CopyOnWriteArrayList()
    val adRevenueListener: MutableList<DGAdRevenueListener> = CopyOnWriteArrayList()
    val adABTestListener: MutableList<DGAdABTestListener> = CopyOnWriteArrayList()

    @Volatile
    var exceptionHandler: DGAdExceptionHandler? = null

    @Volatile
    var cryptoHandler: DGAdCryptoHandler? = null

    fun onException(e: Exception) {
        DGAdLog.e("DGAdHandler", "ad exception: ${e.message}")
        exceptionHandler?.onAdException(e)
    }

    fun onException(msg: String) {
        onException(Exception(msg))
    }

    fun postInMain(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    fun runInMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    private fun each(call: (DGAdManagerListener) -> Unit) {
        runInMain { adManagerListener.forEach(call) }
    }

    fun onSdkInitStart(sdkName: String) = each { it.onSdkInitStart(sdkName) }

    fun onSdkInitComplete(sdkName: String) = each { it.onSdkInitComplete(sdkName) }

    fun onAdStartLoad(adType: DGAdType, adMedian: String) = each { it.onAdStartLoad(adType, adMedian) }

    /** Also tells the A/B-test listeners, which read the waterfall test name of the load. */
    fun onAdLoaded(info: DGAdInfo) {
        each { it.onAdLoaded(info) }
        runInMain { adABTestListener.forEach { it.onAdABTest(info) } }
    }

    fun onAdLoadFailed(adMedian: String, error: String) = each { it.onAdLoadFailed(adMedian, error) }

    fun onAdDisplayed(info: DGAdInfo) = each { it.onAdDisplayed(info) }

    fun onAdDisplayFailed(info: DGAdInfo) = each { it.onAdDisplayFailed(info) }

    fun onAdHidden(info: DGAdInfo) = each { it.onAdHidden(info) }

    fun onAdClicked(info: DGAdInfo) = each { it.onAdClicked(info) }

    fun onUserRewarded(info: DGAdInfo, reward: DGAdReward) = each { it.onUserRewarded(info, reward) }

    fun onAdRevenuePaid(info: DGAdInfo) {
        runInMain { adRevenueListener.forEach { it.onAdRevenuePaid(info) } }
    }
}
