package com.melteno.columbusadapter

import com.melteno.googlead.common.model.DGPrivacySettings
import com.melteno.googlead.common.model.DataTransferStation
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk

/**
 * Passes the shared GDPR consent flag to the Columbus SDK.
 */
object ColumbusHelper {

    fun init() {
        val gdprConsent = DGPrivacySettings.isAgreeGDPR
        AdGlobalSdk.setGDPRConsent(gdprConsent)
        // Debug output is on only when the debugger setting and test ads are both enabled.
        AdGlobalSdk.setDebugOn(DataTransferStation.settings.isDebuggerEnabled && DataTransferStation.isTestAdEnabled)
    }
}
