package com.elnetec.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.elnetec.App
import com.elnetec.AppFlavor
import com.elnetec.core.service.notification.channel.NotificationChannelType
import com.elnetec.data.remote.BackendApi.InboxMessage
import com.elnetec.domain.feature.push.FirebaseServicesManager
import com.elnetec.domain.feature.push.MessagingService
import com.elnetec.ui.main.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.RemoteConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val c get() = App.component
    private val notifications get() = shadowOf(c.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** FirebaseApp is static: bind it to this test's app, as App's start does in a fresh process. */
    @Before
    fun freshFirebase() {
        FirebaseApp.clearInstancesForTest()
        c.startFirebase()
    }

    @After
    fun clear() {
        FirebaseApp.clearInstancesForTest()
        RemoteConfigServer.published.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(check: () -> Boolean) {
        repeat(250) { idle(); if (check()) return; Thread.sleep(20) }
        fail("timed out")
    }

    private fun push(vararg data: Pair<String, String>) {
        // the service as Firebase starts it for a MESSAGING_EVENT: the one the manifest registers
        val registered = c.context.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(c.context.packageName), 0).single()
        assertEquals(MessagingService::class.java.name, registered.serviceInfo.name)
        val service = Robolectric.setupService(MessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    }

    private fun notificationPush() = push("gcm.n.e" to "1", "gcm.notification.title" to "New title",
        "gcm.notification.body" to "Out now", "deeplink" to "elnetec://product/7")

    private fun logIn() {
        c.backend.addAccount("ann", "secret")
        c.userManager.login("ann", "secret").blockingAwait()
    }

    @Test
    fun notificationIsShownAndReloadsInboxOnlyWhileLoggedIn() {
        notificationPush()
        push("deeplink" to "elnetec://inbox")
        idle()
        assertTrue(notifications.allNotifications.isEmpty())
        assertNull(shadowOf(c.context as App).nextStartedActivity)

        logIn()
        c.backend.postMessage("ann", InboxMessage("m1", "New title", "Out now", "elnetec://product/7"))
        notificationPush()
        val shown = notifications.allNotifications.single()
        assertEquals("New title", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Out now", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(NotificationChannelType.MESSAGES.channelId, shown.channelId)
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("elnetec://product/7", tap.dataString)
        waitFor { c.inboxPageInteractor.messages.map { it.id } == listOf("m1") }
    }

    @Test
    fun dataMessageWithDeeplinkOpensIt() {
        logIn()
        push("deeplink" to "elnetec://inbox")
        val started = shadowOf(c.context as App).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("elnetec://inbox", started.dataString)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun newTokenIsStoredAndTokenFetchedOnlyWhileUninitialised() {
        Robolectric.setupService(MessagingService::class.java).onNewToken("fcm-token")
        assertEquals("fcm-token", c.appPreferences.firebaseToken)

        // this installation registered before: its token is kept on the device, no server needed
        val now = System.currentTimeMillis() / 1000
        File(c.context.filesDir, "PersistedInstallation.${FirebaseApp.getInstance().persistenceKey}.json").writeText(
            """{"Fid":"fid1","Status":3,"AuthToken":"fis-token","RefreshToken":"r","TokenCreationEpochInSecs":$now,"ExpiresInSecs":86400}""")
        var cached: String? = null // a registration started with the app may fail first
        waitFor { FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener { cached = it.token }; cached != null }

        c.firebaseServices.fetchFirebaseTokenIfNeeded()
        repeat(10) { idle(); Thread.sleep(20) }
        assertEquals("fcm-token", c.appPreferences.firebaseToken)

        c.appPreferences.firebaseToken = "firebase_token_uninitialized"
        c.firebaseServices.fetchFirebaseTokenIfNeeded()
        waitFor { c.appPreferences.firebaseToken == "fis-token" }
    }

    @Test
    fun flagsReadDefaultsThenFetchedValuesUnlessTheFlavourDisablesRemoteConfig() {
        val flags = c.firebaseServices
        assertTrue(flags.isPlayLoginPromoted())
        assertFalse(flags.isUserLogsEnabled())

        RemoteConfigServer.published += mapOf("promote_play_login" to "false", "send_user_logs" to "true",
            "disable_play_login" to "true", "log_http_traffic" to "true")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13)) // past the fetch interval
        val noRemoteConfig = FirebaseServicesManager(AppFlavor(remoteConfigEnabled = false), c.appPreferences,
            { FirebaseInstallations.getInstance() }, { FirebaseCrashlytics.getInstance() })
        noRemoteConfig.fetchRemoteConfigIfNeeded()
        idle()
        assertTrue(noRemoteConfig.isPlayLoginPromoted())
        assertFalse(noRemoteConfig.isUserLogsEnabled())

        flags.fetchRemoteConfigIfNeeded()
        idle()
        assertFalse(flags.isPlayLoginPromoted())
        assertTrue(flags.isUserLogsEnabled() && flags.isPlayLoginDisabled() && flags.isHttpTrafficLogged())
    }

    @Test
    fun logsExceptionsAndUserIdReachCrashReporting() {
        c.firebaseServices.log2("log-marker-1")
        c.firebaseServices.setUserId2("user-marker-2")
        c.firebaseServices.recordException2(IllegalStateException("exception-marker-3"))
        // Crashlytics keeps them in its session files until they are sent
        waitFor {
            val written = c.context.filesDir.walk().filter { it.isFile }.joinToString { it.readBytes().toString(Charsets.ISO_8859_1) }
            listOf("log-marker-1", "user-marker-2", "exception-marker-3").all { it in written }
        }
    }
}
