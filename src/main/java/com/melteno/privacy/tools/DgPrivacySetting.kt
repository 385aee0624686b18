package com.melteno.privacy.tools

/**
 * Switches of the consent module. In debug mode each consent decision is logged.
 */
object DgPrivacySetting {
    @Volatile
    var debug: Boolean = false
}
