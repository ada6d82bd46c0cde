/*
 * Checks that requests made through App's DialogNavigator reach the resumed MainActivity as
 * dialogs, toasts and snackbars with the right texts and arguments. Requests are delivered through
 * the main looper, so every test calls idle() after asking and before looking. Dialogs are found
 * again by their fragment tag and read through their window's view tree or their parsed args.
 * Requests made with no activity, or while the only one is paused, are held until a MainActivity
 * resumes.
 */
package com.elnetec.dialog.launcher

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.*
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.*
import com.elnetec.data.model.download.DownloadItem
import com.elnetec.dialog.*
import com.elnetec.domain.model.entity.AttachmentModel
import com.elnetec.presentation.screen.player.attachment.details.AttachmentDetailsDialogFragment as Attachment
import com.elnetec.presentation.ui.common.feedback.model.StorageError
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.common.base.host.kind.*
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.ui.common.dialog.*
import com.elnetec.ui.common.dialog.OnlineValidationRequiredDialogFragment as Online
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.actions.ActionsDialogFragment
import com.elnetec.ui.screen.language.LangCheckState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Dialogs, toasts and snackbars asked for through App's DialogNavigator and shown by MainActivity. */
@RunWith(RobolectricTestRunner::class)
class DialogNavigatorTest {

    private val nav get() = App.component.dialogNavigator
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Runs every task queued on the main looper so far; posted dialog and toast work only becomes
     * visible after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Null when no fragment holds the tag; the cast fails if a fragment that is not a
     * DialogFragment holds it.
     */
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun texts(v: View): String = (v as? TextView)?.text?.toString()
        ?: (0 until ((v as? ViewGroup)?.childCount ?: 0)).joinToString("|") { texts((v as ViewGroup).getChildAt(it)) }
    /**
     * Collects the text of every TextView under the dialog's window depth-first, joined with |,
     * and checks for a substring, so "Dune" matches inside a longer sentence. Both !! fail until
     * the dialog has been created.
     */
    private fun DialogFragment.shows(t: String) = t in texts(dialog!!.window!!.decorView)
    private fun DialogFragment.parseArgs() = (this as ArgsFragment<*>).parseArgs()

    @Test
    fun askedWithoutHostOpensOnResumeAndNothingRunsWhilePaused() {
        // Asked before any MainActivity exists, so the navigator has to keep the request until one
        // comes up.
        nav.showOtherDevicePlayingDialog("Dune")
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        assertTrue(ctl.get().dialog(OtherDevicePlayingDialog.TAG)!!.shows("Dune is now playing"))
        // While the only activity is paused, a message and a dialog asked for stay undelivered
        // even after the looper runs.
        ctl.pause()
        nav.showMessage("Saved")
        nav.showOnlineValidationRequiredDialog("a1")
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(ctl.get().dialog(Online.TAG))
        // Resuming delivers both held requests, and the dialog receives the same Args that were
        // passed in.
        ctl.resume().also { idle() }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals(Online.Args("a1"), ctl.get().dialog(Online.TAG)?.parseArgs())
        // A screen that comes up before the old one pauses keeps receiving them.
        start()
        // The second activity from start() is already resumed, so pausing the first no longer
        // holds messages back.
        ctl.pause()
        nav.showMessage("Moved")
        idle()
        assertEquals("Moved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun messagesReachTheScreen() {
        val act = start()
        fun s(res: Int) = act.getString(res)
        // Runs the given call with the navigator as receiver, lets the looper deliver it, and
        // returns the latest toast's text.
        fun toast(show: DialogNavigator.() -> Unit) = nav.show().let { idle(); ShadowToast.getTextOfLatestToast() }
        // Each event or error picks its own string resource: an IOException gives the network
        // message, StorageError.INSUFFICIENT_MEMORY the memory one.
        assertEquals(s(R.string.feedback_thanks), toast { showToast(FeedbackEvent.THANKS_FOR_FEEDBACK) })
        assertEquals(s(R.string.error_message_network), toast { showError(java.io.IOException()) })
        assertEquals(s(R.string.storage_error_insufficient_memory), toast { showError(StorageError.INSUFFICIENT_MEMORY) })

        var tapped = false
        // The kind carries the message resource, a flag and the action label; "Dune" fills the
        // message and the lambda runs when the action is tapped.
        nav.showSnackbar(SnackKind(R.string.dialog_other_device_playing_now, true, R.string.dialog_resume), "Dune") { tapped = true }
        idle()
        val text = act.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text as Spanned
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("Dune is now playing on another device.", text.toString())
        // Only the inserted argument is bold: one StyleSpan from 0 to 4, exactly the four
        // characters of "Dune".
        assertEquals(listOf(Typeface.BOLD, 0, 4), listOf(bold.style, text.getSpanStart(bold), text.getSpanEnd(bold)))
        act.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(tapped)

        // The last value, 7, comes back unchanged as the dialog's reqCode.
        nav.showOkDialog(OkDialogKind(R.string.dialog_storage_change_success_content, R.string.dialog_error_title, 7)); idle()
        val ok = act.dialog(OkDialogFragment.TAG) as OkDialogFragment
        assertTrue(ok.shows(s(R.string.dialog_storage_change_success_content)) && ok.shows(s(R.string.dialog_error_title)))
        assertEquals(7, ok.args.reqCode)
    }

    @Test
    fun eachEntryOpensItsDialogWithItsArgs() {
        val act = start()
        // Asks for one dialog and checks that it is showing and passes check, with the tag as the
        // failure message. It then dismisses the dialog, so a later call that reuses a tag finds
        // its own new fragment.
        fun e(tag: String, check: (DialogFragment) -> Boolean = { true }, show: DialogNavigator.() -> Unit) {
            nav.show(); idle()
            val d = act.dialog(tag)
            assertTrue(tag, d?.dialog?.isShowing == true && check(d))
            d!!.dismiss(); idle()
        }
        e(MediaOutdatedDialog.TAG, { it.shows("Dune") }) { showMediaOutdatedDialog("a1", "Dune", true, 2) }
        e(ConfirmRemoveDownloadedTags.TAG, { it.shows("Dune") && it.shows("1 GB") }) { showConfirmRemoveDownloadedDialog("Dune", "1 GB", DownloadItem()) }
        // The catalog selection opens under the same tag and fragment class as the
        // download-removal confirmation; the dismiss inside e keeps the two apart.
        e(ConfirmRemoveDownloadedTags.TAG, { it is ConfirmRemoveDownloadedDialogFragment && it.shows("anna") }) {
            showCatalogSelectionDialog("anna", AvailableCatalogs(), AvailableCatalog())
        }
        e(ChooseSearchLangsDialogFragment.TAG, { it.shows("Deutsch") }) { showLanguageSelectionDialog(arrayListOf(LangCheckState("Deutsch", true))) }
        e(ActionsDialogFragment.TAG, { it.parseArgs() == ActionsDialogFragment.Args("p1", ShareSource.GRID) }) { showShareDialog("p1", ShareSource.GRID) }
        e(Attachment.TAG, { it.shows(act.getString(R.string.dialog_attachment_favourite_title)) }) { showAttachmentDetailsDialog("f", true, AttachmentModel()) }
        e(PerformNetworkDiagnosticDialogFragment.TAG) { showPerformNetworkDiagnosticDialog() }
        e(SnoozeMenuDialog.TAG) { showSnoozeMenuDialog() }
        e(StreamingWaitsForWifiDialog.TAG) { showStreamingWaitsForWifiDialog() }
        e(AutoSnoozeDialogFragment.TAG) { showAutoSnoozeDialog() }
        // By-tag entries show again the dialog their twin opened; hideLoading removes the loading one.
        fun again(tag: String, open: DialogNavigator.() -> Unit, show: DialogNavigator.() -> Unit) {
            // hide() keeps the fragment added under its tag with its window hidden, so the second
            // call must show that same fragment again.
            nav.open(); idle(); act.dialog(tag)!!.dialog!!.hide()
            nav.show(); idle(); assertTrue(tag, act.dialog(tag)!!.dialog!!.isShowing)
        }
        again(LoadingDialog.TAG, { showLoadingDialog(true) }) { showLoadingDialog() }
        again(UsedStorageEjectedDialog.TAG, { showStorageEjectedDialog() }) { showUsedStorageEjectedDialog() }
        again(NetworkDiagnosticProgressDialogFragment.TAG, { showNetworkDiagnosticDialog() }) { showNetworkDiagnosticProgressDialog() }
        again(ActionsDialogFragment.TAG, { showShareDialog("p1", ShareSource.GRID) }) { showActionsDialog() }
        again(Attachment.TAG, { showAttachmentDetailsDialog("u", false, AttachmentModel()) }) { showAttachmentDetailsDialog() }
        nav.hideLoading(); idle()
        assertNull(act.dialog(LoadingDialog.TAG))
        // Asked twice and hidden in one pass of the main loop: no loading dialog is left.
        nav.showLoadingDialog(); nav.showLoadingDialog(); nav.hideLoading(); idle()
        assertNull(act.dialog(LoadingDialog.TAG))
    }
}
