package com.elnetec.widget

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.dialog.CorruptedFileDialog
import com.elnetec.dialog.OtherDevicePlayingDialog
import com.elnetec.dialog.ResumeAfterPauseDialog
import com.elnetec.nolicense.NoLicenseBottomSheet
import com.elnetec.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlaybackAlertsTest {

    private val c get() = App.component
    private val alerts get() = c.playbackNotifier
    private val notifications get() = shadowOf(c.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private fun string(id: Int, vararg args: Any) = c.context.getString(id, *args)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    private fun MainActivity.noLicenseSheetFor() =
        supportFragmentManager.fragments.filterIsInstance<NoLicenseBottomSheet>().single().parseArgs().audiobookId

    @Test
    fun inTheBackgroundEachAlertPostsNotification4137AndAsksForItsDialog() {
        listOf(
            { alerts.notifyOtherDevicePlaying("Dune") } to string(R.string.dialog_other_device_playing_now, "Dune"),
            { alerts.notifyNetworkError() } to string(R.string.error_ui_network),
            { alerts.notifyResumeAfterAutoPause() } to string(R.string.dialog_resume_after_auto_pause_title),
            { alerts.notifyRedownloadCorruptedFile("media/1") } to string(R.string.dialog_redownload_corrupted_file_content),
            { alerts.notifyNoLicense("book-1") } to string(R.string.no_license_top_label)
        ).forEach { (alert, text) ->
            alert()
            val shown = notifications.getNotification(4137)
            assertEquals(text, shown.extras.getString(Notification.EXTRA_TEXT))
            assertEquals("playback", shown.channelId)
        }

        // the dialogs wait for the app to come to the front
        val act = start()
        assertTrue(texts(act.dialog(OtherDevicePlayingDialog.TAG)!!.dialog!!.window!!.decorView).any { "Dune" in it })
        assertTrue(ShadowToast.showedToast(string(R.string.error_ui_network)))
        assertNotNull(act.dialog(ResumeAfterPauseDialog.TAG))
        assertNotNull(act.dialog(CorruptedFileDialog.TAG))
        assertEquals("book-1", act.noLicenseSheetFor())
    }

    @Test
    fun inTheForegroundAnAlertOnlyAsksForItsDialog() {
        val act = start()
        alerts.notifyOtherDevicePlaying("Dune")
        alerts.notifyNoLicense("book-2")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(notifications.getNotification(4137))
        assertTrue(texts(act.dialog(OtherDevicePlayingDialog.TAG)!!.dialog!!.window!!.decorView).any { "Dune" in it })
        assertEquals("book-2", act.noLicenseSheetFor())
    }
}
