/*
 * Pairs an ad format name with its per-source load time values.
 */
package com.melteno.firstpartdata.model

data class AdSourceLoadTimeMap(
    val adFormat: String,
    val adSourceLoadTime: AdSourceLoadTime
)
