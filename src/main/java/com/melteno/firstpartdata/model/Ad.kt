/*
 * Single ad action entry; adId defaults to 0, several fields nullable.
 */
package com.melteno.firstpartdata.model

data class Ad(
    val adId:Int = 0,
    val adFormat:String,
    val adSource:String?,
    val adLevel:String?,
    val adAction:String,
    val adLoadTime:Double?,
    val adInLoginDay:Int
)
