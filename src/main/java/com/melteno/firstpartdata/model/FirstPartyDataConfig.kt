/*
 * Holds country, test-mode flag and first launch time, with defaults.
 */
package com.melteno.firstpartdata.model

import java.util.Date

data class FirstPartyDataConfig(
    val country: String = "US",
    val isTestMode: Boolean = false,
    val firstLaunchTime: Long = Date().time
)
