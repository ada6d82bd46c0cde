/*
 * Counts the app's started activities through lifecycle callbacks that are registered on
 * construction; the app is in the foreground while the count is above zero.
 */
package com.elnetec.core.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Knows whether the app is in the foreground: true while at least one of its activities is started. */
class AppForegroundStateHolder(application: Application) : Application.ActivityLifecycleCallbacks {

    /**
     * Rises on each start and falls on each stop. When one activity opens another, the new one
     * starts before the old one stops, so the count stays at one or more.
     */
    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isInForeground(): Boolean = startedActivities > 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
