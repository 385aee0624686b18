/*
 * Mutable counts for three named ad sources: admob, facebook and max.
 */
package com.melteno.firstpartdata.model

data class AdSourceCount (
    var admob:Int,
    var facebook:Int,
    var max: Int
)
