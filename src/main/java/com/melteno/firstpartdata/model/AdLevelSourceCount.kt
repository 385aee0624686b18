/*
 * Per format and source, counts for low, middle and high levels.
 */
package com.melteno.firstpartdata.model

data class AdLevelSourceCount(
    val format:String,
    val source:String,
    val lowCount:Int,
    val middleCount:Int,
    val highCount:Int
)
