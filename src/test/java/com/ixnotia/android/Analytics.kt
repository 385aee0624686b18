package com.ixnotia.android

import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** What the analytics stand-ins received from the app (the app ids are the manifest's). */
object Analytics {
    const val DEFAULT = "local-ta-default"
    const val FIRST = "local-ta-first-party"

    /** The properties of each ThinkingData record of the app id, of the type and (if given) event. */
    fun ta(appId: String, event: String? = null, type: String = "track"): List<JSONObject> =
        ThinkingAnalyticsSDK.getSentData().filter {
            it.optString("#app_id") == appId && it.optString("#type") == type &&
                (event == null || it.optString("#event_name") == event)
        }.map { it.getJSONObject("properties") }

    fun taSuper(appId: String): JSONObject = sdk(appId).superProperties

    fun taUser(appId: String): JSONObject = sdk(appId).userProperties

    private fun sdk(appId: String) =
        ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(RuntimeEnvironment.getApplication(), appId, ""))

    private val firebase get() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())

    /** The parameters of each Firebase event of the name. */
    fun firebase(name: String): List<JSONObject> =
        firebase.loggedEvents.filter { it.getString("name") == name }.map { it.getJSONObject("params") }

    fun firebaseUser(): Map<String, String> = firebase.userProperties

    /** The named values of a record, sorted by name, e.g. "{flow_seq=6, sdk_name=max}". */
    fun pick(json: JSONObject, vararg keys: String) = keys.filter { json.has(it) }.associateWith { json.get(it) }.toSortedMap().toString()
}
