package com.melteno.googlead.common.model

import android.graphics.Point

/**
 * State shared between DGAdMediationManager and the tactic. contextData keeps what the app asked
 * for before the tactic existed, so the tactic can apply it at init.
 */
object DataTransferStation {
    class ContextData {
        @Volatile var paused: Boolean = false
        @Volatile var bannerVisible: Boolean = false
        @Volatile var bannerTop: Boolean = false
        @Volatile var bannerDisabled: Boolean = false
        @Volatile var interstitialDisabled: Boolean = false
        @Volatile var rewardedVideoDisabled: Boolean = false
    }

    private var currentSettings: DGAdSettings = DGAdSettingsBuilder().build()

    /** Defaults (no country, no debugger) until DGAdMediationManager.init sets them. */
    val settings: DGAdSettings
        get() = currentSettings

    fun setSettings(settings: DGAdSettings) {
        currentSettings = settings
    }

    val contextData = ContextData()

    /** Banner size in dips. */
    var bannerSize: Point = Point(320, 50)

    /** Test ads: registers the device as an AdMob test device and turns Columbus debug on. */
    @Volatile
    var isTestAdEnabled: Boolean = false
}
