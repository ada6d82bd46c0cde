/*
 * Handles Firebase Cloud Messaging callbacks, but only for a logged-in user. A message carrying a
 * notification payload becomes a local notification whose tap opens the app with the optional
 * deeplink as intent data, and the inbox page is reloaded afterwards. A data-only message with a
 * deeplink is handed straight to DeeplinkNavigator. New registration tokens are written to the
 * same preference that FirebaseServicesManager checks. Dependencies are injected in the
 * initializer, so they are set before any callback uses them.
 */
package com.elnetec.domain.feature.push

import android.app.PendingIntent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.interactor.InboxPageInteractor
import com.elnetec.core.service.deeplink.DeeplinkNavigator
import com.elnetec.core.service.navigation.intent.IntentFactory
import com.elnetec.core.service.notification.NotificationManagerWrapper
import com.elnetec.core.service.notification.channel.NotificationChannelType
import com.elnetec.core.service.user.UserManager
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.util.ext.subscribeWithSchedulers
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import kotlin.random.Random

class MessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var schedulersProvider: SchedulersProvider

    @Inject
    lateinit var inboxPageInteractor: InboxPageInteractor

    @Inject
    lateinit var notificationManagerWrapper: NotificationManagerWrapper

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var deeplinkNavigator: DeeplinkNavigator

    init {
        // The fields are lateinit, so injecting at construction, before any callback runs, keeps
        // the callbacks from reading uninitialized properties.
        App.component().inject(this)
    }

    private fun loadInboxPage() =
        inboxPageInteractor.getPage(true).subscribeWithSchedulers(schedulersProvider)

    private fun showNotification(notification: RemoteMessage.Notification, deeplink: String?) {
        // All these PendingIntents use request code 0. Because the deeplink is set as intent data,
        // messages with different deeplinks still get separate PendingIntents, while messages
        // without a deeplink share one.
        val contentIntent = IntentFactory.from(this)
            .build()
            .apply { if (deeplink != null) data = Uri.parse(deeplink) }
            .let { PendingIntent.getActivity(this, 0 /*request code*/, it, PendingIntent.FLAG_UPDATE_CURRENT) }

        val notificationBuilder = NotificationCompat.Builder(this, NotificationChannelType.MESSAGES.channelId).apply {
            setSmallIcon(R.drawable.ic_notification)
            setAutoCancel(true)
            setContentIntent(contentIntent)
            setContentTitle(notification.title)
            setContentText(notification.body)
        }

        // nextInt excludes the upper bound, so IDs fall in 0 to 999 and are drawn independently
        // for each message.
        val notificationId = Random.nextInt(0, 1000)
        val systemNotification = notificationBuilder.build()
        notificationManagerWrapper.show(notificationId, systemNotification)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (timber.log.Timber.forest().isNotEmpty()) {
            timber.log.Timber.d("$TAG, Notification Message [from: ${remoteMessage.from}] [notification: ${remoteMessage.notification}] [data: ${remoteMessage.data}]")
        }

        if (userManager.isLoggedIn()) {
            val notification = remoteMessage.notification
            val deeplink = remoteMessage.data["deeplink"]

            // A notification payload takes precedence, so its deeplink is only attached to the tap
            // intent and never navigated to directly; a message with neither part does nothing.
            when {
                notification != null -> {
                    showNotification(notification, deeplink)
                    loadInboxPage()
                }
                deeplink != null -> {
                    deeplinkNavigator.navigate(deeplink, null, true)
                }
            }
        }
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        if (timber.log.Timber.forest().isNotEmpty()) {
            timber.log.Timber.d("$TAG, Refreshed token: $refreshedToken")
        }
        appPrefs.firebaseToken = refreshedToken
    }

    companion object {
        private val TAG = MessagingService::class.java.simpleName
    }
}
