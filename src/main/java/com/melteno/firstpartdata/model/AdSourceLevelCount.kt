/*
 * Holds low, middle and high counts for three ad sources at list indexes 0 to 2.
 */
package com.melteno.firstpartdata.model

data class AdSourceLevelCount(
    val admob: List<Int>,
    val facebook: List<Int>,
    val max: List<Int>
)
