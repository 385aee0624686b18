/*
 * Holds one list of Double values per ad source, filled three at a time as low, middle and high.
 */
package com.melteno.firstpartdata.model

data class AdSourceLoadTime(
    val admob: List<Double>,
    val facebook: List<Double>,
    val max: List<Double>
)
