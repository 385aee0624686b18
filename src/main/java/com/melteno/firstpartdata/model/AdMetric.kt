/*
 * Enumerates ad metric names, each with a snake_case key used as its string form.
 */
package com.melteno.firstpartdata.model

// 定义枚举类
enum class AdMetric(val key: String) {
    FLOW_SEQ("flow_seq"),
    SDK_NAME("sdk_name"),
    AD_FORMAT("ad_format"),
    AD_SOURCE("ad_source"),
    DAILY_REQUEST("daily_request"),
    DAILY_LOAD("daily_load"),
    AD_LEVEL("ad_level"),
    AD_LOADTIME("ad_loadtime"),
    AD_UNIT_ID("ad_unit_id"),
    AD_FILL("ad_fill"),
    AD_UNIT("ad_unit"),
    AD_VALUE("ad_value"),
    AD_ECPM("ad_ecpm"),
    AD_CURRENCY("ad_currency"),
    AD_DURATION("ad_duration"),
    AD_NETWORK("ad_network");

    /**
     * String templates then yield e.g. ad_format instead of AD_FORMAT.
     */
    override fun toString(): String {
        return key
    }
}
