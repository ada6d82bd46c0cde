/*
 * Wraps the system NotificationManager, fetched once from the given context.
 */
package com.elnetec.core.service.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

/** Shows and cancels the app's notifications by id. */
class NotificationManagerWrapper(context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Showing again with an id that is already on screen replaces that notification.
     */
    fun show(id: Int, notification: Notification) = manager.notify(id, notification)

    fun cancel(id: Int) = manager.cancel(id)
}
