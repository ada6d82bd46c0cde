/*
 * Receives the system's widget update broadcasts and hands them to the app's updater.
 */
package com.elnetec.domain.feature.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.elnetec.App

/** The home-screen widget (res/xml/widget_info.xml); App's WidgetUpdater draws it. */
class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Ignores the ids passed in and redraws every widget through App.component.
        App.component.widgetUpdater.updateAllWidgets()
    }
}
