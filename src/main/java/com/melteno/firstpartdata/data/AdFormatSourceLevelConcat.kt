/*
 * Holds one grouped row: a combined format/source key and its joined levels.
 */
package com.melteno.firstpartdata.data

data class AdFormatSourceLevelConcat(
    val adFormatSource: String,
    val levelsConcatenated: String? = ""
)
