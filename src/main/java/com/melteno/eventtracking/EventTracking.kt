/*
 * Sends tracking calls to registered listeners, keyed by platform name. registerListener accepts
 * each name once. While the module is enabled, every track or super-property call notifies each
 * listener whose name is in the target array. Overloads without an array target only the default
 * platform. Calls are dropped while disabled, which is the starting state, so setEnable(true) must
 * come first.
 */
package com.melteno.eventtracking

import com.melteno.common.DGLog
import com.melteno.common.Event

import org.json.JSONObject

class EventTracking : IEventTracking {

    /**
     * Created on the first registration; until then every send reaches no one.
     */
    private var events: Event<EventTrackingListener>? = null

    private var enable: Boolean = false

    private val tag = "EventTracking-1.0.0"

    private var defaultPlatformName: String = ""

    /**
     * Names already registered, used to refuse a second listener for the same platform.
     */
    private var platformNames: MutableList<String> = mutableListOf()

    override fun setEnable(isEnabled: Boolean) {
        enable = isEnabled
    }

    override fun registerListener(listener: EventTrackingListener) {
        if (events == null) {
            events = Event()
        }
        // A duplicate name is refused even for a different listener instance, so the first
        // listener registered under it keeps receiving calls.
        if (!platformNames.contains(listener.platformName())) {
            platformNames.add(listener.platformName())
            events?.addListener(listener)
            DGLog.d(tag, "添加事件分析平台: ${listener.platformName()}")
        } else {
            DGLog.d(tag, "事件分析平台重复添加: ${listener.platformName()}")
        }

    }

    override fun unregisterListener(listener: EventTrackingListener) {
        // The name is freed only when this very instance was the one registered under it.
        if (events?.removeListener(listener) == true) platformNames.remove(listener.platformName())
        // Logged whether or not the listener was found.
        DGLog.d(tag, "移除事件分析平台: ${listener.platformName()}")
    }

    override fun setDefaultPlatform(platform: String) {
        defaultPlatformName = platform
    }

    override fun track(eventName: String, eventParams: JSONObject?) {
        // A listener matches the default target only when its platformName equals the value set by
        // setDefaultPlatform exactly.
        track(eventName, eventParams, arrayOf(defaultPlatformName))
    }

    override fun track(
        eventName: String,
        eventParams: JSONObject?,
        eventPlatforms: Array<String>
    ) {
        if (!enable) {
            DGLog.w(tag, "发送事件失败，模块已被禁用")
            return
        }
        events?.notifyListeners {
            // Matching uses exact string equality; listeners whose names are not in eventPlatforms
            // are skipped without a log, and an empty array reaches none.
            if (eventPlatforms.contains(it.platformName())) {
                it.onTrack(eventName, eventParams)
                DGLog.d(
                    tag,
                    "事件发送: 事件名($eventName) 事件参数($eventParams) 当前平台(${it.platformName()}) 目标平台(${eventPlatforms.joinToString(",")})"
                )
            }
        }
    }

    override fun setSuperProperty(superProperty: JSONObject) {
        setSuperProperty(superProperty, arrayOf(defaultPlatformName))
    }

    override fun setSuperProperty(superProperty: JSONObject, eventPlatforms: Array<String>) {
        if (!enable) {
            DGLog.w(tag, "设置公共属性失败，模块已被禁用")
            return
        }
        // Uses the same name filter as track.
        events?.notifyListeners {
            if (eventPlatforms.contains(it.platformName())) {
                it.onSetSuperProperty(superProperty)
                DGLog.d(
                    tag,
                    "设置公共属性: 公共属性($superProperty) 当前平台(${it.platformName()}) 目标平台(${eventPlatforms.joinToString(",")})"
                )
            }
        }
    }

    override fun unsetSuperProperty(keys: Array<String>) {
        unsetSuperProperty(keys, arrayOf(defaultPlatformName))
    }

    override fun unsetSuperProperty(keys: Array<String>, eventPlatforms: Array<String>) {
        if (!enable) {
            DGLog.w(tag, "取消设置公共属性失败，模块已被禁用")
            return
        }
        events?.notifyListeners {
            if (eventPlatforms.contains(it.platformName())) {
                it.onUnsetSuperProperty(keys)
                DGLog.d(
                    tag,
                    "取消设置公共属性: 公共属性keys(${keys.joinToString(",")}) 当前平台(${it.platformName()}) 目标平台(${eventPlatforms.joinToString(",")})"
                )
            }
        }
    }

    override fun clearSuperProperty() {
        clearSuperProperty(arrayOf(defaultPlatformName))
    }

    override fun clearSuperProperty(eventPlatforms: Array<String>) {
        if (!enable) {
            DGLog.w(tag, "移除所有公共属性失败，模块已被禁用")
            return
        }
        events?.notifyListeners {
            if (eventPlatforms.contains(it.platformName())) {
                it.onClearSuperProperty()
                DGLog.d(
                    tag,
                    "移除所有公共属性: 当前平台(${it.platformName()}) 目标平台(${eventPlatforms.joinToString(",")})"
                )
            }
        }
    }

    /**
     * Matches the suffix in tag, so both must change together.
     */
    override fun getVersion(): String = "1.0.0"
}
