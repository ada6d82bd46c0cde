/*
 * Drives the playback dialogs of MainActivity through DialogNavigator calls and checks what their
 * controls change in the app component: preferences, tracker events, player state, notifications,
 * files and the download queue. Each dialog is opened by tag through open(). Its MaterialDialog
 * buttons are clicked, and its seek bars are moved with arrow keys so that listeners see the
 * changes as coming from the user. Timed work is driven by stepping the main looper's clock or a
 * TestScheduler installed through RxJavaPlugins, which is reset after every test.
 */
package com.elnetec.dialog.playback

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.elnetec.App
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.dialog.AutoRewindTimeDialog
import com.elnetec.dialog.CorruptedFileDialog
import com.elnetec.dialog.JumpTimeDialog
import com.elnetec.dialog.LoadingDialog
import com.elnetec.dialog.OtherDevicePlayingDialog
import com.elnetec.dialog.PlaybackSpeedDialog
import com.elnetec.dialog.ResumeAfterPauseDialog
import com.elnetec.dialog.SnoozeDialog
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.domain.feature.playback.state.PlaybackState
import com.elnetec.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlaybackDialogsTest {

    private lateinit var activity: MainActivity
    private val c get() = App.component
    private val nav get() = c.dialogNavigator

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Removes scheduler handlers that a test installed, so a TestScheduler or trampoline never
     * leaks into the next test.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Asks for the dialog and runs the looper so the fragment transaction commits. The cast fails
     * the test when nothing was added under the tag.
     */
    private fun open(tag: String, show: () -> Unit): DialogFragment {
        show()
        idle()
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private val DialogFragment.md get() = dialog as MaterialDialog

    /**
     * Clicks the dialog's action button, then idles so that work posted by the click has run
     * before the next assertion.
     */
    private fun DialogFragment.click(which: WhichButton) {
        md.getActionButton(which).performClick()
        idle()
    }

    private fun <T : View> DialogFragment.find(id: Int): T = md.getCustomView().findViewById(id)

    /** Moves the bar as a user does, with the arrow keys. */
    private fun SeekBar.move(steps: Int) {
        // One press is one unit of progress, whatever increment the bar's max would otherwise give
        // it.
        keyProgressIncrement = 1
        val code = if (steps > 0) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
        // Going through onKeyDown reports each change to the bar's listener as made by the user.
        repeat(Math.abs(steps)) { onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code)) }
    }

    @Test
    fun jumpTimeStartsAtStoredTimeAndConfirmStoresAndTracksChoice() {
        c.appPreferences.jumpBackTimeInS = 20
        val back = open(JumpTimeDialog.TAG) { nav.showJumpTimeDialog(JumpDirection.BACKWARD) }
        val bar = back.find<SeekBar>(R.id.seekBar)
        // Progress is the seconds minus one: 20 stored seconds put the bar at 19.
        assertEquals(19, bar.progress)
        assertEquals("20 seconds", back.find<TextView>(R.id.textView).text.toString())
        // 19 + 5 = 24 on the bar, which the confirm button stores as 25 seconds.
        bar.move(5)
        back.click(WhichButton.POSITIVE)
        assertEquals(25, c.appPreferences.jumpBackTimeInS)

        c.appPreferences.jumpForwardTimeInS = 2
        val fwd = open(JumpTimeDialog.TAG) { nav.showJumpTimeDialog(JumpDirection.FORWARD) }
        // 2 seconds start the bar at 1; one step left reaches 0, which reads as the singular "1
        // second".
        fwd.find<SeekBar>(R.id.seekBar).move(-1)
        assertEquals("1 second", fwd.find<TextView>(R.id.textView).text.toString())
        fwd.click(WhichButton.POSITIVE)
        assertEquals(1, c.appPreferences.jumpForwardTimeInS)
        assertEquals(25, c.appPreferences.jumpBackTimeInS)
        // Each confirm records one tracker event named by direction, with the stored seconds under
        // "seconds", in the order of the confirms. The forward confirm leaves the back time at 25.
        assertEquals(listOf("jump_back_time" to 25, "jump_forward_time" to 1),
            c.appTracker.events.filter { it.name.startsWith("jump") }.map { it.name to it.properties["seconds"] })
    }

    @Test
    fun autoRewindSwitchStoresAutomaticOrTheBarSeconds() {
        c.appPreferences.autoRewindTime = 10
        val d = open(AutoRewindTimeDialog.TAG) { nav.showAutoRewindTimeDialog() }
        val switch = d.find<SwitchCompat>(ViewIds.automaticallySwitch)
        assertFalse(switch.isChecked)
        // The switch saves at once, with no button. Checking it stores -1 and hides the bar;
        // unchecking it stores the bar's 10 seconds again and shows the bar.
        switch.performClick()
        assertEquals(-1, c.appPreferences.autoRewindTime)
        assertEquals(View.GONE, d.find<View>(ViewIds.seekBarRoot).visibility)
        switch.performClick()
        assertEquals(10, c.appPreferences.autoRewindTime)
        assertEquals(View.VISIBLE, d.find<View>(ViewIds.seekBarRoot).visibility)
        // Bar moves also save at once: 10 + 3 gives 13 seconds.
        d.find<SeekBar>(ViewIds.seekBar).move(3)
        assertEquals(13, c.appPreferences.autoRewindTime)
        assertEquals("13 seconds", d.find<TextView>(ViewIds.seekBarValueText).text.toString())
    }

    @Test
    fun playbackSpeedBarStoresSpeedInSteps() {
        val clock = TestScheduler()
        // Work on the computation scheduler waits on this virtual clock until the test advances
        // it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val d = open(PlaybackSpeedDialog.TAG) { nav.showPlaybackSpeedMenuDialog() }
        val bar = d.find<SeekBar>(R.id.seekBar)
        // Each step is 0.05x: 10 + 3 = 13 reads 1.15x in the label at once, while the preference
        // gets the value only after 100 ms of virtual time.
        assertEquals(10, bar.progress) // 1.0x
        bar.move(3)
        assertEquals("Speed: 1.15x", d.find<TextView>(R.id.textView).text.toString())
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        assertEquals(1.15f, c.appPreferences.playbackSpeed, 0.001f)
        // Sixty more steps would go well past 3.0x, yet the stored speed stops at 3.0x.
        bar.move(60)
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        assertEquals(3.0f, c.appPreferences.playbackSpeed, 0.001f)
    }

    @Test
    fun snoozeStopsPlayerAfterChosenMinutesAndCancelSnoozesNothing() {
        c.playerController.play()
        val d = open(SnoozeDialog.TAG) { nav.showCustomSnoozeDialog() }
        d.find<SeekBar>(R.id.seekBar).move(-5)
        assertEquals("10 minutes", d.find<TextView>(R.id.textView).text.toString())
        d.click(WhichButton.POSITIVE)
        // The snooze timer runs on the main looper's clock: playback continues after 9 of the 10
        // minutes and stops once the tenth has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertEquals(PlaybackState.STARTED, c.playbackStateManager.state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(PlaybackState.STOPPED, c.playbackStateManager.state)

        c.playerController.play()
        // Cancel starts no timer, so playback still runs after three hours.
        open(SnoozeDialog.TAG) { nav.showCustomSnoozeDialog() }.click(WhichButton.NEGATIVE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3))
        assertEquals(PlaybackState.STARTED, c.playbackStateManager.state)
    }

    @Test
    fun resumeCancelsNotificationAndPlaysCloseLeavesBoth() {
        val nm = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        c.notificationManagerWrapper.show(4137, NotificationCompat.Builder(activity, "playback").build())
        // In this dialog POSITIVE leaves the notification and the STOPPED state untouched, while
        // NEGATIVE cancels the notification and starts playback.
        open(ResumeAfterPauseDialog.TAG) { nav.showResumeAfterAutoPauseDialog() }.click(WhichButton.POSITIVE)
        assertNotNull(nm.getNotification(4137))
        assertEquals(PlaybackState.STOPPED, c.playbackStateManager.state)

        open(ResumeAfterPauseDialog.TAG) { nav.showResumeAfterAutoPauseDialog() }.click(WhichButton.NEGATIVE)
        assertNull(nm.getNotification(4137))
        assertEquals(PlaybackState.STARTED, c.playbackStateManager.state)
    }

    @Test
    fun corruptedFileConfirmStopsDeletesAndQueuesCancelDoesNothing() {
        // Trampoline runs io work on the calling thread, so the delete and the queueing are done
        // by the time click() returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val uri = "https://media.example/book/ch1.mp3"
        val file = File(c.storagesManager.currentStorage().path, Uri.encode(uri))
        file.writeText("audio")
        c.playerController.play()
        // NEGATIVE leaves the file, playback and queue alone; the POSITIVE click below stops
        // playback, deletes the file and queues the URI exactly once.
        open(CorruptedFileDialog.TAG) { nav.showRedownloadCorruptedMediaDialog(uri) }.click(WhichButton.NEGATIVE)
        assertTrue(file.exists())
        assertEquals(PlaybackState.STARTED, c.playbackStateManager.state)
        assertTrue(c.queueDownloadMediaInteractor.queuedUris.isEmpty())

        open(CorruptedFileDialog.TAG) { nav.showRedownloadCorruptedMediaDialog(uri) }.click(WhichButton.POSITIVE)
        assertFalse(file.exists())
        assertEquals(PlaybackState.STOPPED, c.playbackStateManager.state)
        assertEquals(listOf(uri), c.queueDownloadMediaInteractor.queuedUris.toList())
    }

    @Test
    fun otherDeviceShowsBookNameAndLoadingIsCancelableOnlyWhenAsked() {
        val other = open(OtherDevicePlayingDialog.TAG) { nav.showOtherDevicePlayingDialog("Dune") }
        val message = other.md.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)
        assertEquals("Dune is now playing on another device.", message.text.toString())
        other.click(WhichButton.POSITIVE)

        // With false, Back leaves the loading dialog added, so the test dismisses it before
        // opening the cancelable one.
        val fixed = open(LoadingDialog.TAG) { nav.showLoadingDialog(false) }
        fixed.dialog!!.onBackPressed()
        idle()
        assertTrue(fixed.isAdded)
        fixed.dismiss()
        idle()
        val cancelable = open(LoadingDialog.TAG) { nav.showLoadingDialog(true) }
        cancelable.dialog!!.onBackPressed()
        idle()
        assertFalse(cancelable.isAdded)
    }
}
