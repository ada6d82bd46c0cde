/*
 * Builds a notification on the playback channel that opens the main activity when tapped and
 * dismisses itself.
 */
package com.elnetec.core.service.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.elnetec.b2b.R
import com.elnetec.core.service.navigation.intent.IntentFactory
import com.elnetec.core.service.notification.channel.NotificationChannelType

/** Builds the notification telling why playback stopped; a tap opens the app. */
class StopReasonNotificationCreator(private val context: Context) {

    fun create(text: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every stop notification share one pending
        // intent, updated in place. FLAG_IMMUTABLE is required for apps targeting Android 12 and
        // later.
        val contentIntent = PendingIntent.getActivity(context, 0, IntentFactory.from(context).build(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, NotificationChannelType.PLAYBACK.channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
    }
}
