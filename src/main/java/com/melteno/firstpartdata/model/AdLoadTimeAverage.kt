/*
 * Per format and source, average load time at each level.
 */
package com.melteno.firstpartdata.model

data class AdLoadTimeAverage(
    val format:String,
    val source:String,
    val averageLoadTimeLow:Double,
    val averageLoadTimeMiddle:Double,
    val averageLoadTimeHigh:Double
)
