/*
 * Reads the Google Play advertising ID on a background thread and caches it in private shared
 * preferences when it differs from the stored value. Three seconds later, on the main thread, it
 * pushes the ID to the InMobi unified ID service as the extra "appSpecificUniqueId". The push is
 * dropped without retry if the InMobi SDK is not initialized when the delayed task runs.
 */
package com.melteno.inmobiadapter

import android.content.Context
import android.text.TextUtils
import com.melteno.googlead.common.utils.DGAdHandler
import com.melteno.googlead.common.utils.DGAdLog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.inmobi.sdk.InMobiSdk
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel
import java.util.HashMap
import java.util.concurrent.Executors

object InmobiHelper {

    private const val kPreferences = "DGAd_Preferences"
    private const val kPlayAdId = "gps_adid"

    fun inmobiDataUpload(context: Context) {
        // 版本号，上传
        DGAdLog.d("version", "inmobi自家封装版本 : 10.8.0.0.0-batchUpdate")
        DGAdLog.d("version", "inmobi版本 : 10.8.0.0")

        // A new single-thread executor on each call keeps the blocking advertising ID lookup off
        // the calling thread.
        Executors.newSingleThreadExecutor().execute {
            try {
                val adId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
                if (TextUtils.isEmpty(adId)) {
                    return@execute
                }
                val sharedPreferences =
                    context.getSharedPreferences(kPreferences, Context.MODE_PRIVATE)
                val privateId = sharedPreferences.getString(kPlayAdId, null)
                // adId和本地不同则更新
                if (adId != privateId) {
                    sharedPreferences.edit().putString(kPlayAdId, adId).apply()
                }
                // Uploads whether or not the cached value changed; the emptiness check above has
                // already excluded null.
                DGAdHandler.postInMain({ dataUpload(adId!!) }, 3000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 数据上报
    private fun dataUpload(adId: String) {
        if (!InMobiSdk.isSDKInitialized()) {
            return
        }
        val userDataMap: MutableMap<String, Any> = HashMap()
        // 上传adId对应key为appSpecificUniqueId
        userDataMap["appSpecificUniqueId"] = adId
        val userDataModel =
            InMobiUserDataModel.Builder().extras(userDataMap).build()
        InMobiUnifiedIdService.push(userDataModel)
    }

}
