package com.melteno.firstpartdata.model

/**
 * The EventName class provides a set of event names
 * that are relevant to first party data
 *
 */
enum class EventName(val eventName: String) {
    SDK_INIT_START("sdk_init_start"),
    SDK_INIT_COMPLETE("sdk_init_complete"),

    AD_REQUEST("ad_request"),
    AD_LOAD("ad_load"),
    AD_REQUEST_LEOPARD("ad_request_leopard"),
    AD_LOAD_LEOPARD("ad_load_leopard"),

    AD_IS_READY("ad_isready"),
    AD_SHOW("ad_show"),
    AD_CLICK("ad_click"),
    AD_CLOSE("ad_close"),
    AD_REWARD("ad_reward");

    /**
     * Returns the wire string, so templates and concatenation give "ad_isready" rather than the
     * constant name AD_IS_READY.
     */
    override fun toString(): String {
        return eventName
    }
}
