/*
 * Sends one analytics event for a shown activity.
 */
package com.elnetec.util.analytics

import android.app.Activity
import com.elnetec.core.services.analytics.AppTracker

object ScreenTracker {

    /** Reports the shown activity to analytics under its class name. */
    fun trackScreen(activity: Activity, appTracker: AppTracker) {
        // The event is screen_view with a screen parameter, for example MainActivity.
        appTracker.track("screen_view", "screen" to activity.javaClass.simpleName)
    }
}
