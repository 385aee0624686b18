/*
 * Analytics backend contract: JSON super properties, user properties, and named events with
 * parameters.
 */
package com.melteno.firstpartdata.listener

import org.json.JSONObject

interface AnalyticsService {

    fun setSuperProperties(properties: JSONObject)

    fun setUserProperties(properties: JSONObject)

    fun logEvent(eventName: String, params: JSONObject)

}
