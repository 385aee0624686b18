package com.melteno.pubmaticadapter

import android.content.Context

import com.melteno.googlead.common.utils.DGAdHandler
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo

import java.net.URL

object PubMaticHelper{

    fun initPubMatic(context: Context) {
        val applicationInfo = POBApplicationInfo()
        // If the store URL cannot be built, the error is reported and setup continues without it.
        try {
            applicationInfo.storeURL = URL("https://play.google.com/store/apps/details?id=${context.packageName}")
        }catch (e: Exception){
            DGAdHandler.exceptionHandler?.onAdException(IllegalAccessException("initPubMatic : ${e.message}"))
        }
        // Applied on every call, even when storeURL was left unset.
        OpenWrapSDK.setApplicationInfo(applicationInfo)
        OpenWrapSDK.setUseInternalBrowser(true)
        // COPPA is for child-directed apps; do-not-sell is no such flag, and no SDK here is told the
        // app is child-directed.
        OpenWrapSDK.setCoppa(false)
    }
}
