package com.melteno.amazonadapter

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.melteno.googlead.common.model.DataTransferStation
import com.melteno.googlead.common.utils.DGAdLog

object AmazonHelper {

    /**
     * Starts Amazon APS for MAX mediation. Logging follows the debugger switch of the ad settings.
     */
    fun initAmazon(context: Context, appKey: String) {
        AdRegistration.getInstance(appKey, context)
        AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
        AdRegistration.enableLogging(DataTransferStation.settings.isDebuggerEnabled)
        DGAdLog.d("AmazonHelper", "amazon aps init")
    }
}
