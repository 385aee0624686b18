package com.melteno.googlead.common.model

/**
 * Consent state the ad SDKs are started with. The consent module sets it before the ad stack
 * starts; the MAX, Columbus and AdMob inits read it.
 */
object DGPrivacySettings {
    @Volatile
    var isAgreeGDPR: Boolean = false

    @Volatile
    var isDoNotSell: Boolean = false
}
