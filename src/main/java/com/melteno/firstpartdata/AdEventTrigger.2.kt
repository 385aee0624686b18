package com.melteno.firstpartdata

/**
 * Matching ignores case, so "MAX" and "AdMob" pass; any other name, including an empty one, fails.
 */
fun String.isValidAdSource(): Boolean {
    val supportedSources = listOf("facebook", "max", "admob")
    val normalizedSource = lowercase()
    return supportedSources.contains(normalizedSource)
}
