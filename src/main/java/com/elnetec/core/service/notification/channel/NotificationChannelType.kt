/*
 * Lists the app's notification channels with their ids, name resources and importance, and
 * registers them all with the system.
 */
package com.elnetec.core.service.notification.channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.elnetec.b2b.R

/** The app's notification channels. */
enum class NotificationChannelType(val channelId: String, @StringRes val nameRes: Int, val importance: Int) {
    /**
     * Channel ids must stay as they are, because the system treats a changed id as a new channel
     * and the user's settings for the old one are lost.
     */
    MESSAGES("messages", R.string.notification_channel_messages, NotificationManager.IMPORTANCE_DEFAULT),
    PLAYBACK("playback", R.string.notification_channel_playback, NotificationManager.IMPORTANCE_LOW);

    companion object {
        /** Creates every channel (Android 8+ drops notifications posted to a channel that doesn't exist). */
        fun createAll(context: Context) {
            // Channels exist only from Android 8 (API 26); earlier versions post notifications
            // without them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists keeps the user's settings for it, so this
            // can run on every start.
            values().forEach { manager.createNotificationChannel(NotificationChannel(it.channelId, context.getString(it.nameRes), it.importance)) }
        }
    }
}
