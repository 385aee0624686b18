/*
 * Count of entries per ad action, format and nullable source.
 */
package com.melteno.firstpartdata.model

data class AdInfoCount(
    val adAction: String,
    val adFormat: String,
    val adSource: String?,
    val count: Int
)
