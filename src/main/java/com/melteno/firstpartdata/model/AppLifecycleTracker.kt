package com.melteno.firstpartdata.model

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Counts started activities: the app is in the foreground from the first onActivityStarted until
 * the last onActivityStopped. Callbacks registered after an activity started can see a stop
 * without its start, so the count never goes below 0.
 */
class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private val inForeground = MutableStateFlow(false)
    private var startedActivities = 0

    fun isAppInForeground(): Flow<Boolean> = inForeground

    override fun onActivityStarted(activity: Activity) {
        synchronized(this) {
            startedActivities++
            if (startedActivities == 1) inForeground.value = true
        }
    }

    override fun onActivityStopped(activity: Activity) {
        synchronized(this) {
            if (startedActivities == 0) return
            startedActivities--
            if (startedActivities == 0) inForeground.value = false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
