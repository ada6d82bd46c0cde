/*
 * Robolectric tests of push handling in MessagingService and of FirebaseServicesManager. They
 * cover notification pushes shown only while logged in, which also reload the inbox; tap intents
 * that open MainActivity with the deeplink; data pushes that open their deeplink at once; token
 * storage and fetching; remote config flags; and logs reaching Crashlytics' files. FirebaseApp
 * keeps static instances, so each test clears them and starts Firebase for its own app, and
 * afterwards clears them and the published remote config values again. Some Firebase work finishes
 * on other threads, so waitFor polls while idling the main looper.
 */
package com.elnetec.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.elnetec.App
import com.elnetec.AppFlavor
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
import org.junit.Assert.*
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
    /**
     * Each read takes the next started activity off Robolectric's queue, or gives null when the
     * queue is empty, so a later read never sees the same intent twice.
     */
    private val started get() = shadowOf(c.context as App).nextStartedActivity

    /** FirebaseApp is static: bind it to this test's app, as in a new process. */
    @Before
    fun freshFirebase() {
        FirebaseApp.clearInstancesForTest()
        // Firebase has to be started after clearing, or the calls in the tests would find no
        // default FirebaseApp.
        c.startFirebase()
    }

    @After
    fun clear() {
        FirebaseApp.clearInstancesForTest()
        // Remote config values published by one test would otherwise be served to the next.
        RemoteConfigServer.published.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(check: () -> Boolean) {
        // Up to 250 tries 20 ms apart, about five seconds, idling the main looper before each
        // check so that callbacks posted there can run.
        repeat(250) { idle(); if (check()) return; Thread.sleep(20) }
        fail("timed out")
    }

    private fun push(vararg data: Pair<String, String>) {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(c.context.packageName)
        // The manifest must route the messaging action to MessagingService; the service is then
        // called directly, since nothing here delivers the broadcast.
        assertEquals(MessagingService::class.java.name, c.context.packageManager.resolveService(event, 0).serviceInfo.name)
        Robolectric.setupService(MessagingService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    }

    /**
     * A notification-style payload with title Hi, body Out and a deeplink to p/7 in its data.
     */
    private fun notificationPush() = push("gcm.n.e" to "1", "gcm.notification.title" to "Hi", "gcm.notification.body" to "Out",
        "deeplink" to "app://p/7")

    /**
     * The account is created in the in-memory backend, and login blocks until it completes.
     */
    private fun logIn() = c.backend.addAccount("ann", "pw").let { c.userManager.login("ann", "pw").blockingAwait() }

    @Test
    fun notificationIsShownAndReloadsInboxOnlyWhileLoggedIn() {
        // While logged out, neither a notification push nor a data push with a deeplink shows
        // anything or starts an activity.
        notificationPush()
        push("deeplink" to "app://inbox")
        idle()
        assertTrue(notifications.allNotifications.isEmpty())
        assertNull(started)

        logIn()
        // The message is posted before the push, so the inbox reload the push triggers finds m1.
        c.backend.postMessage("ann", InboxMessage("m1", "Hi", "Out", "app://p/7"))
        notificationPush()
        val shown = notifications.allNotifications.single()
        // The shown notification carries the push's title and body and is posted on the messages
        // channel.
        assertEquals(listOf("Hi", "Out", "messages"), with(shown) { listOf(extras.getString(Notification.EXTRA_TITLE), extras.getString(Notification.EXTRA_TEXT), channelId) })
        // The tap PendingIntent targets MainActivity with the deeplink as its data.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name to "app://p/7", tap.component!!.className to tap.dataString)
        // The inbox reload finishes off the main thread, so it is polled for.
        waitFor { c.inboxPageInteractor.messages.map { it.id } == listOf("m1") }
    }

    @Test
    fun eachNotificationsTapOpensTheApp() {
        logIn()
        notificationPush()
        val first = notifications.allNotifications.single()
        notificationPush()
        // Removing the first notification from the list leaves exactly one, which is the one
        // posted for the second push.
        val second = (notifications.allNotifications - first).single() // the same drawn id replaces the first
        listOf(first, second).forEach {
            // Sending each PendingIntent starts one activity; because started is consumed on each
            // read, every check sees the intent from its own send.
            it.contentIntent.send()
            assertEquals(MainActivity::class.java.name to "app://p/7", started.let { s -> s.component!!.className to s.dataString })
        }
    }

    @Test
    fun dataMessageWithDeeplinkOpensIt() {
        logIn()
        // A data push whose only key is a deeplink starts MainActivity on that link directly,
        // without posting a notification.
        push("deeplink" to "app://inbox")
        assertEquals(MainActivity::class.java.name to "app://inbox", started.let { it.component!!.className to it.dataString })
    }

    @Test
    fun newTokenIsStoredAndTokenFetchedOnlyWhileUninitialised() {
        // A token delivered by onNewToken is stored in preferences as it is.
        Robolectric.setupService(MessagingService::class.java).onNewToken("fcm-token")
        assertEquals("fcm-token", c.appPreferences.firebaseToken)

        // a registered installation keeps its token on the device: no server needed
        val now = System.currentTimeMillis() / 1000
        // The file is named after this FirebaseApp's persistence key and holds an auth token
        // created now and valid for 86400 s, so the installations SDK can answer from the device.
        File(c.context.filesDir, "PersistedInstallation.${FirebaseApp.getInstance().persistenceKey}.json").writeText(
            """{"Fid":"f1","Status":3,"AuthToken":"fis-token","RefreshToken":"r","TokenCreationEpochInSecs":$now,"ExpiresInSecs":86400}""")
        var cached: String? = null // the app's own first try may fail before
        // getToken is asked again on each try until a listener has received a token.
        waitFor { FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener { cached = it.token }; cached != null }

        // With a token already stored, fetching leaves it as it is even after ten idles of 20 ms.
        c.firebaseServices.fetchFirebaseTokenIfNeeded()
        repeat(10) { idle(); Thread.sleep(20) }
        assertEquals("fcm-token", c.appPreferences.firebaseToken)
        // Set to this value, the stored token counts as uninitialised, and the next fetch stores
        // the installation's token.
        c.appPreferences.firebaseToken = "firebase_token_uninitialized"
        c.firebaseServices.fetchFirebaseTokenIfNeeded()
        waitFor { c.appPreferences.firebaseToken == "fis-token" }
    }

    @Test
    fun flagsFollowRemoteConfigUnlessTheFlavourDisablesItAndLogsReachCrashReporting() {
        val firebase = c.firebaseServices
        // Before any fetch the flags hold their defaults: play login promoted and user logs off.
        assertTrue(firebase.isPlayLoginPromoted())
        assertFalse(firebase.isUserLogsEnabled())
        RemoteConfigServer.published += mapOf("promote_play_login" to "false", "send_user_logs" to "true",
            "disable_play_login" to "true", "log_http_traffic" to "true")
        // Besides passing the fetch interval, this long idle runs any main-looper tasks queued for
        // that period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13)) // past the fetch interval

        // A manager whose flavour disables remote config ignores the published values and keeps
        // the defaults after its fetch.
        val noRemoteConfig = FirebaseServicesManager(AppFlavor(remoteConfigEnabled = false), c.appPreferences,
            { FirebaseInstallations.getInstance() }, { FirebaseCrashlytics.getInstance() })
        noRemoteConfig.fetchRemoteConfigIfNeeded()
        idle()
        assertTrue(noRemoteConfig.isPlayLoginPromoted() && !noRemoteConfig.isUserLogsEnabled())
        firebase.fetchRemoteConfigIfNeeded()
        idle()
        assertFalse(firebase.isPlayLoginPromoted())
        // The flavour's manager applies all four published values.
        assertTrue(firebase.isUserLogsEnabled() && firebase.isPlayLoginDisabled() && firebase.isHttpTrafficLogged())

        firebase.log("log-1")
        firebase.setUserId("user-2")
        firebase.recordException(IllegalStateException("exception-3"))
        waitFor { // kept in Crashlytics' session files until sent
            // Every file under filesDir is read as ISO-8859-1, which maps each byte to one
            // character, so ASCII markers can be searched for in binary session files.
            val kept = c.context.filesDir.walk().filter { it.isFile }.joinToString { it.readBytes().toString(Charsets.ISO_8859_1) }
            listOf("log-1", "user-2", "exception-3").all { it in kept }
        }
    }
}
