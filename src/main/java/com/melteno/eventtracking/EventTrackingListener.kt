/*
 * Callbacks for one analytics platform; platformName keys its registration and targeting in
 * EventTracking.
 */
package com.melteno.eventtracking

import org.json.JSONObject

interface EventTrackingListener {
    fun onTrack(eventName: String, eventParams: JSONObject?)
    fun onSetSuperProperty(superProperty: JSONObject)
    fun onUnsetSuperProperty(keys: Array<String>)
    fun onClearSuperProperty()
    fun platformName(): String
}
