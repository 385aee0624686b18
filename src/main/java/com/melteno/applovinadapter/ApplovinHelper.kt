/*
 * Prepares the AppLovin SDK and starts it. Verbose logging follows the shared debugger flag, and
 * the mediation provider is set before the SDK starts. Auto-retry can be turned off for the ad
 * formats listed here. Once the SDK finishes starting, the shared GDPR and do-not-sell flags are
 * applied, and then the caller gets the SDK configuration.
 */
package com.melteno.applovinadapter

import android.content.Context
import android.text.TextUtils
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.melteno.googlead.common.fundation.json.SingleResultCallback
import com.melteno.googlead.common.model.DGPrivacySettings
import com.melteno.googlead.common.model.DataTransferStation

object ApplovinHelper {

    /**
     * @param disableAutoRetry    true=对所有广告格式禁用自动重试
     */
    fun init(
        context: Context,
        disableAutoRetry: Boolean,
        callback: SingleResultCallback<AppLovinSdkConfiguration>
    ) {
        val settings = AppLovinSdk.getInstance(context).settings
        settings.setVerboseLogging(DataTransferStation.settings.isDebuggerEnabled)
        AppLovinSdk.getInstance(context).setMediationProvider("max")
        // The eight format labels are joined with commas into one value for a single extra
        // parameter, so every listed format is covered by one setting.
        if (disableAutoRetry) {
            val adFormats = arrayOf(
                MaxAdFormat.BANNER.label,
                MaxAdFormat.MREC.label,
                MaxAdFormat.LEADER.label,
                MaxAdFormat.INTERSTITIAL.label,
                MaxAdFormat.REWARDED.label,
                MaxAdFormat.REWARDED_INTERSTITIAL.label,
                MaxAdFormat.NATIVE.label,
                MaxAdFormat.APP_OPEN.label
            )
            settings.setExtraParameter(
                "disable_auto_retry_ad_formats",
                TextUtils.join(",", adFormats)
            )
        }
        // The shown code only ever calls onSuccess, and it does so inside this completion block,
        // after both privacy flags are applied.
        AppLovinSdk.initializeSdk(context) {
            val gdprConsent = DGPrivacySettings.isAgreeGDPR
            val doNotSell = DGPrivacySettings.isDoNotSell
            AppLovinPrivacySettings.setHasUserConsent(gdprConsent, context)
            AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
            callback.onSuccess(it)
        }
    }
}
