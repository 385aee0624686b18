/*
 * Pairs an ad format name with its per-source low, middle and high counts.
 */
package com.melteno.firstpartdata.model

data class AdSourceLevelCountMap(
    val adFormat: String,
    val adSourceLevelCount: AdSourceLevelCount
)
