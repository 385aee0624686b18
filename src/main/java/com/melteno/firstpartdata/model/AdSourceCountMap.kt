/*
 * Pairs an ad format name with the AdSourceCount totals for that format.
 */
package com.melteno.firstpartdata.model

data class AdSourceCountMap(
    val adFormat: String,
    val adSourceCount: AdSourceCount
)
