/*
 * Robolectric tests of the home screen widget and of the playback notifier's alerts. The widget
 * shows the playing item and its play or pause state, or an empty state when nothing is set. Its
 * buttons reach PlaybackService through MediaButtonReceiver. It hides parts as its size shrinks
 * and loads the cover image in every instance. Alerts post notification 4137 on the playback
 * channel while the app is in the background and wait to show their dialog until an activity
 * starts; with an activity in front they show only the dialog. Widgets are created through
 * ShadowAppWidgetManager and checked by reading back their rendered views.
 */
package com.elnetec.widget

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.DiscountType
import com.elnetec.data.remote.BackendApi.AudiobookOffer
import com.elnetec.dialog.CorruptedFileDialog
import com.elnetec.dialog.OtherDevicePlayingDialog
import com.elnetec.dialog.ResumeAfterPauseDialog
import com.elnetec.domain.feature.playback.PlaybackService
import com.elnetec.domain.feature.playback.model.PlaybackItem
import com.elnetec.domain.feature.widget.WidgetProvider
import com.elnetec.nolicense.NoLicenseBottomSheet
import com.elnetec.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    private val c get() = App.component
    private val widgets get() = AppWidgetManager.getInstance(c.context)
    private val notifications get() = shadowOf(c.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val alerts get() = c.playbackNotifier

    /** As the launcher adds it: the provider's update callback draws it. */
    private fun addWidget() = shadowOf(widgets).createWidget(WidgetProvider::class.java, R.layout.view_widget)
    /**
     * Reads the widget's current rendered view, so each call sees the latest update.
     */
    private fun view(widget: Int, id: Int): View = shadowOf(widgets).getViewFor(widget).findViewById(id)
    private fun text(widget: Int, id: Int) = (view(widget, id) as TextView).text.toString()
    /**
     * The play/pause icon is identified by the drawable resource it was created from.
     */
    private fun icon(widget: Int) = shadowOf((view(widget, R.id.playPauseButton) as ImageView).drawable).createdFromResId

    private fun play() {
        // The item has id m1, title Chapter 3, book Dune and a cover URI that points to no file.
        c.playedPlaylist.item = PlaybackItem("m1", "Chapter 3", PlaybackItem.Audiobook("Dune"), "file:///none.png")
        c.playerController.play()
    }

    private fun string(id: Int, vararg args: Any) = c.context.getString(id, *args)
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag)
    private fun MainActivity.otherDevice() = (dialog(OtherDevicePlayingDialog.TAG) as OtherDevicePlayingDialog).args.audiobookName
    private fun MainActivity.noLicenseFor() =
        supportFragmentManager.fragments.filterIsInstance<NoLicenseBottomSheet>().single().args.audiobookId
    private fun sell(id: String) {
        // Seeds an offer with no discounted price, so that a no-licence alert for this id has an
        // offer to show.
        c.backend.offers[id] = AudiobookOffer("file:///none.png", "9.99 €", null, DiscountType.NONE, "one", "sub", null)
    }

    @Test
    fun showsThePlayingItemItsStateAndTheEmptyState() {
        // Playing before the widget is added means its first draw already shows the item and the
        // pause icon.
        play()
        val id = addWidget()
        assertEquals("Chapter 3", text(id, R.id.topText))
        assertEquals("Dune", text(id, R.id.bottomText))
        assertEquals(R.drawable.ic_notification_pause_white_36dp, icon(id))
        // Stopping keeps the texts and only switches the icon to play.
        c.playerController.stop()
        assertEquals(R.drawable.ic_notification_play_arrow_white_36dp, icon(id))

        // With no item set, stopping redraws the empty state: the empty label on top and the other
        // views invisible.
        c.playedPlaylist.item = null
        c.playerController.stop()
        assertEquals(string(R.string.widget_empty), text(id, R.id.topText))
        listOf(R.id.bottomText, R.id.jumpBackButton, R.id.playPauseButton, R.id.jumpForwardButton)
            .forEach { assertEquals(View.INVISIBLE, view(id, it).visibility) }
    }

    /** The button's PendingIntent goes to MediaButtonReceiver, which starts the playback service with its key. */
    private fun tap(widget: Int, button: Int) {
        // The click sends the button's PendingIntent, which starts a service with the media key
        // intent.
        view(widget, button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val key = shadowOf(c.context as App).nextStartedService
        // The service is started with that intent, flags 0 and start id 1.
        val service = Robolectric.buildService(PlaybackService::class.java, key).create().startCommand(0, 1).get()
        // No system server here carries the key from the session's controller to the session: hand it over as it does
        val session = ReflectionHelpers.getField<MediaSessionCompat>(service, "session").mediaSession
        // Dispatches the key as if it came from the launcher, with pid and uid 0.
        ReflectionHelpers.callInstanceMethod<Unit>(session, "dispatchMediaButton",
            from(RemoteUserInfo::class.java, RemoteUserInfo("launcher", 0, 0)), from(Intent::class.java, key))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // play/pause waits out a double tap
    }

    @Test
    fun widgetButtonsPlayPauseAndJumpByTheChosenTimes() {
        play()
        val id = addWidget()
        c.appPreferences.jumpForwardTimeInS = 45
        // From 0, forward 45 s then back gives 35000 ms, so the back jump took 10 s off.
        tap(id, R.id.jumpForwardButton)
        tap(id, R.id.jumpBackButton)
        assertEquals(35_000L, c.playerController.positionMs)
        // Each play/pause tap flips the icon, and the second tap restores pause.
        tap(id, R.id.playPauseButton)
        assertEquals(R.drawable.ic_notification_play_arrow_white_36dp, icon(id))
        tap(id, R.id.playPauseButton)
        assertEquals(R.drawable.ic_notification_pause_white_36dp, icon(id))
    }

    @Test
    fun afterTheEmptyStateAWidgetOfUnknownSizeShowsItsButtonsAndTitle() {
        // Added before playback, the widget first draws the empty state; play must then show all
        // five views even though no size options were ever set.
        val id = addWidget()
        play()
        listOf(R.id.title, R.id.bottomText, R.id.jumpBackButton, R.id.playPauseButton, R.id.jumpForwardButton)
            .forEach { assertEquals(View.VISIBLE, view(id, it).visibility) }
    }

    @Test
    fun everyWidgetShowsTheCoverAndKeepsItOverPlayPause() {
        // Writes a 4×4 PNG into the cache directory to serve as the cover.
        val cover = File(c.context.cacheDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val ids = listOf(addWidget(), addWidget())
        // Both widgets get a minimum height of 100 dp.
        ids.forEach { widgets.updateAppWidgetOptions(it, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100) }) }
        c.playedPlaylist.item = PlaybackItem("m1", "Chapter 3", PlaybackItem.Audiobook("Dune"), cover.toURI().toString())
        // Stopping right after playing redraws the widgets, and the cover must survive that
        // redraw.
        c.playerController.play()
        c.playerController.stop()
        // The cover loads asynchronously, so each widget is polled for up to about five seconds
        // for a BitmapDrawable.
        ids.forEach { id ->
            repeat(250) { if ((view(id, R.id.image) as ImageView).drawable is BitmapDrawable) return@forEach; Thread.sleep(20) }
            fail("widget $id shows no cover")
        }
    }

    @Test
    fun aSmallWidgetHidesImageThenJumpButtonsThenTexts() {
        val id = addWidget()
        val views = listOf(R.id.image, R.id.jumpForwardButton, R.id.jumpBackButton, R.id.playPauseButton, R.id.bottomText, R.id.title)
        // density 1: the image needs width >= 3 * 52 + height; the texts need a height of 80 (bottom), 66 (title)
        fun resize(widthDp: Int, heightDp: Int, visible: String) {
            // Each resize is followed by play(), which redraws the widget before the visibility
            // string is built in the order of views.
            widgets.updateAppWidgetOptions(id, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            })
            play()
            assertEquals(visible, views.joinToString("") { if (view(id, it).visibility == View.VISIBLE) "1" else "0" })
        }
        // At height 100 the image needs 156 + 100 = 256 dp of width: 300 shows it and 200 hides
        // it.
        resize(300, 100, "111111")
        resize(200, 100, "011111")
        resize(150, 100, "001111")
        resize(100, 100, "000111")
        // At 70 the height is below 80, so the bottom text hides while the title, needing 66,
        // stays; at 60 the title hides too.
        resize(100, 70, "000101")
        resize(100, 60, "000100")
        // Grown back, it shows what a new widget of that size shows.
        resize(120, 50, "001100")
        // At 120×50 the image needs 206 and both texts are hidden. At 230×70 the image needs 226
        // and shows, the bottom text needs 80 and hides, and the title needs 66 and shows.
        resize(230, 70, "111101")
    }

    @Test
    fun inTheBackgroundEachAlertPostsNotification4137AndAsksForItsDialog() {
        sell("b1")
        // Each alert runs with no activity started and must post notification 4137 with its text
        // on the playback channel, replacing the one before.
        listOf(
            { alerts.notifyOtherDevicePlaying("Dune") } to string(R.string.dialog_other_device_playing_now, "Dune"),
            { alerts.notifyNetworkError() } to string(R.string.error_ui_network),
            { alerts.notifyResumeAfterAutoPause() } to string(R.string.dialog_resume_after_auto_pause_title),
            { alerts.notifyRedownloadCorruptedFile("media/1") } to string(R.string.dialog_redownload_corrupted_file_content),
            { alerts.notifyNoLicense("b1") } to string(R.string.no_license_top_label)
        ).forEach { (alert, text) ->
            alert()
            val shown = notifications.getNotification(4137)
            assertEquals(text, shown.extras.getString(Notification.EXTRA_TEXT))
            assertEquals("playback", shown.channelId)
        }
        // Starting the activity shows what the alerts asked for: the dialogs, the no-licence sheet
        // for b1, and a toast for the network error.
        val act = start() // the dialogs wait for the app to come to the front
        assertEquals("Dune", act.otherDevice())
        assertTrue(ShadowToast.showedToast(string(R.string.error_ui_network)))
        assertNotNull(act.dialog(ResumeAfterPauseDialog.TAG))
        assertNotNull(act.dialog(CorruptedFileDialog.TAG))
        assertEquals("b1", act.noLicenseFor())
    }

    @Test
    fun inTheForegroundAnAlertOnlyAsksForItsDialog() {
        sell("b2")
        val act = start()
        alerts.notifyOtherDevicePlaying("Dune")
        alerts.notifyNoLicense("b2")
        shadowOf(Looper.getMainLooper()).idle()
        // With the activity in front, no notification 4137 is posted, and both alerts show their
        // dialogs at once.
        assertNull(notifications.getNotification(4137))
        assertEquals("Dune", act.otherDevice())
        assertEquals("b2", act.noLicenseFor())
    }
}
