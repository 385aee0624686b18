/*
 * Ad action kinds, each paired with its lowercase string value.
 */
package com.melteno.firstpartdata.model

enum class AdAction(val action: String) {
    //请求
    REQUEST("request"),
    //加载成功
    LOAD("load")
}
