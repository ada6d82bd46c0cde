/*
 * A single call redraws every home-screen widget of the app.
 */
package com.elnetec.domain.feature.widget

/** Redraws the app's home-screen widgets. */
interface WidgetUpdater {
    fun updateAllWidgets()
}
