package com.melteno.eventtracking

import org.json.JSONObject

/**
 * Overloads without eventPlatforms send only to the platform set by setDefaultPlatform.
 */
interface IEventTracking {
    fun getVersion(): String
    /**
     * In EventTracking, a listener whose platformName is already registered is ignored.
     */
    fun registerListener(listener: EventTrackingListener)

    fun unregisterListener(listener: EventTrackingListener)
    /**
     * While disabled, EventTracking drops every track and super-property call.
     */
    fun setEnable(isEnabled: Boolean)

    /**
     * 设置默认平台
     */
    fun setDefaultPlatform(platform: String)

    /**
     * 上报事件
     * @param eventName   事件名称
     * @param eventParams 事件参数
     */
    fun track(eventName: String, eventParams: JSONObject?)

    /**
     * 上报事件
     * @param eventName   事件名称
     * @param eventParams 事件参数
     * @param eventPlatforms 发送事件的平台
     */
    fun track(eventName: String, eventParams: JSONObject?, eventPlatforms: Array<String>)

    /**
     * 设置公共属性
     * @param superProperty 公共属性
     */
    fun setSuperProperty(superProperty: JSONObject)

    /**
     * 设置公共属性
     * @param superProperty 公共属性
     * @param eventPlatforms 发送事件的平台
     */
    fun setSuperProperty(superProperty: JSONObject, eventPlatforms: Array<String>)

    /**
     * 取消设置公共属性
     * @param keys 公共属性键名
     */
    fun unsetSuperProperty(keys: Array<String>)

    /**
     * 取消设置公共属性
     * @param keys 公共属性键名
     * @param eventPlatforms 发送事件的平台
     */
    fun unsetSuperProperty(keys: Array<String>, eventPlatforms: Array<String>)

    /**
     * 移除所有公共属性
     */
    fun clearSuperProperty()

    /**
     * 移除所有公共属性
     * @param eventPlatforms 发送事件的平台
     */
    fun clearSuperProperty(eventPlatforms: Array<String>)
}
