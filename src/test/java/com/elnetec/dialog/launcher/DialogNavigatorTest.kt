package com.elnetec.dialog.launcher

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.data.memory.entity.AvailableCatalog
import com.elnetec.data.memory.entity.AvailableCatalogs
import com.elnetec.data.model.download.DownloadItem
import com.elnetec.dialog.*
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.domain.model.entity.AttachmentModel
import com.elnetec.nolicense.NoLicenseBottomSheet
import com.elnetec.presentation.screen.player.attachment.details.AttachmentDetailsDialogFragment
import com.elnetec.presentation.ui.common.feedback.model.StorageError
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.common.base.host.kind.OkDialogKind
import com.elnetec.ui.common.base.host.kind.ShareSource
import com.elnetec.ui.common.base.host.kind.SnackKind
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.ui.common.dialog.*
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.actions.ActionsDialogFragment
import com.elnetec.ui.screen.language.LangCheckState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/** Dialogs, toasts and snackbars asked for through App's DialogNavigator, shown by the started MainActivity. */
@RunWith(RobolectricTestRunner::class)
class DialogNavigatorTest {

    private val nav get() = App.component.dialogNavigator
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    private fun DialogFragment.shows(text: String) = texts(dialog!!.window!!.decorView).any { text in it }
    private fun DialogFragment.parsed() = (this as ArgsFragment<*>).parseArgs()

    @Test
    fun askedWithoutHostOpensOnResumeAndNothingRunsWhilePaused() {
        nav.showAudiobookNameDialog("Dune")
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(ctl.get().dialog(OtherDevicePlayingDialog.TAG)!!.shows("Dune is now playing"))
        ctl.pause()
        nav.showMessage("Saved")
        nav.showAudiobookDialog("a1")
        idle()
        assertNull(toast())
        assertNull(ctl.get().dialog(OnlineValidationRequiredDialogFragment.TAG))
        ctl.resume()
        idle()
        assertEquals("Saved", toast())
        assertTrue(ctl.get().dialog(OnlineValidationRequiredDialogFragment.TAG)!!.dialog!!.isShowing)
    }

    @Test
    fun messagesReachTheScreen() {
        val act = start()
        nav.showToast(FeedbackEvent.THANKS_FOR_FEEDBACK); idle()
        assertEquals(act.getString(R.string.feedback_thanks), toast())
        nav.showMessage("Saved"); idle()
        assertEquals("Saved", toast())
        nav.showError(IOException("down")); idle()
        assertEquals(act.getString(R.string.error_message_network), toast())
        nav.showError(StorageError.INSUFFICIENT_MEMORY); idle()
        assertEquals(act.getString(R.string.storage_error_insufficient_memory), toast())
        nav.showError(FeedbackEvent.UNKNOWN_ERROR); idle()
        assertEquals(act.getString(R.string.feedback_unknown_error), toast())

        var tapped = false
        nav.showSnackbar(SnackKind(R.string.dialog_other_device_playing_now, true, R.string.dialog_resume), "Dune") { tapped = true }
        idle()
        val text = act.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text as Spanned
        assertEquals("Dune is now playing on another device.", text.toString())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(0 to 4, text.getSpanStart(bold) to text.getSpanEnd(bold))
        val action = act.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals(act.getString(R.string.dialog_resume), action.text.toString())
        action.performClick()
        assertTrue(tapped)

        nav.showOkDialog(OkDialogKind(R.string.dialog_storage_change_success_content, R.string.dialog_error_title, 7)); idle()
        val ok = act.dialog(OkDialogFragment.TAG)!!
        assertTrue(ok.shows(act.getString(R.string.dialog_storage_change_success_content)) && ok.shows(act.getString(R.string.dialog_error_title)))
        assertEquals(7, (ok as OkDialogFragment).args.reqCode)
    }

    @Test
    fun eachEntryOpensItsDialogWithItsArgs() {
        val act = start()
        val langs = arrayListOf(LangCheckState("English", true), LangCheckState("Deutsch", false))
        val entries = mutableListOf<Triple<String, (DialogFragment) -> Boolean, DialogNavigator.() -> Unit>>()
        fun e(tag: String, check: (DialogFragment) -> Boolean = { true }, show: DialogNavigator.() -> Unit) = entries.add(Triple(tag, check, show))
        fun args(a: Any): (DialogFragment) -> Boolean = { it.parsed() == a }
        e(OtherDevicePlayingDialog.TAG, { it.shows("Dune") }) { showAudiobookNameDialog("Dune") }
        e(AppUpdateDialog.TAG, { !it.isCancelable }) { showBooleanDialog(true) }
        e(LoadingDialog.TAG, { !it.isCancelable }) { showFlagDialog(false) }
        e(AddEmailDialog.TAG, args(AddEmailDialog.Args(UserEmailInfo.CHANGE))) { showTypedMessageDialog(UserEmailInfo.CHANGE) }
        e(RateAudiobookDialog.TAG, args(RateAudiobookDialog.Args(null, 4))) { showFeedbackDialog(null, 4) }
        e(MediaOutdatedDialog.TAG, { it.shows("Dune") && args(MediaOutdatedDialog.Args("a1", "Dune", true, 2))(it) }) {
            showAudiobookDetailsDialog("a1", "Dune", true, 2)
        }
        e(ConfirmRemoveDownloadedTags.TAG, { it.shows("Dune") && it.shows("1.2 GB") }) { showAudiobookSizeDialog("Dune", "1.2 GB", DownloadItem()) }
        e(ConfirmRemoveDownloadedTags.TAG, { it is ConfirmRemoveDownloadedDialogFragment && it.shows("anna") }) {
            showCatalogSelectionDialog("anna", AvailableCatalogs(), AvailableCatalog())
        }
        e(NoLicenseBottomSheet.TAG, args(NoLicenseBottomSheet.Args("a1", true))) { showAudiobookFlagDialog("a1", true) }
        e(CorruptedFileDialog.TAG, args(CorruptedFileDialog.Args("file:/a.mp3"))) { showMediaUriDialog("file:/a.mp3") }
        e(ChooseSearchLangsDialogFragment.TAG, { it.shows("Deutsch") && args(ChooseSearchLangsDialogFragment.ChooseSearchLangsArgs(langs))(it) }) {
            showLanguageSelectionDialog(langs)
        }
        e(ChangeStorageDialog.TAG, args(ChangeStorageDialog.Args("/sd"))) { showStoragePathDialog("/sd") }
        e(OnlineValidationRequiredDialogFragment.TAG, args(OnlineValidationRequiredDialogFragment.Args("a1"))) { showAudiobookDialog("a1") }
        e(JumpTimeDialog.TAG, args(JumpTimeDialog.Args(JumpDirection.FORWARD))) { showPlaybackDirectionDialog(JumpDirection.FORWARD) }
        e(ActionsDialogFragment.TAG, args(ActionsDialogFragment.Args("p1", ShareSource.GRID))) { showShareDialog("p1", ShareSource.GRID) }
        e(AttachmentDetailsDialogFragment.TAG, {
            val a = it.parsed() as AttachmentDetailsDialogFragment.AttachmentDetailsArgs
            a.imageUrl == "file:/pic.png" && a.isFavourite && it.shows(act.getString(R.string.dialog_attachment_favourite_title))
        }) { showAttachmentDialog("file:/pic.png", true, AttachmentModel()) }
        e(ConfirmToggleOffIsDrmEnabledDialog.TAG) { showProgressDialog() }
        e(StorageChangeSuccessDialog.TAG) { showInfoDialog() }
        e(MailSentDialog.TAG) { showPasswordResetSuccessDialog() }
        e(PerformNetworkDiagnosticDialogFragment.TAG) { showPerformNetworkDiagnosticDialog() }
        e(NetworkDiagnosticProgressDialogFragment.TAG) { showNetworkDiagnosticDialog() }
        e(SubscriptionInactiveDialog.TAG) { showP4SubscriptionInactiveDialog() }
        e(TosAndPpAgreementDialog.TAG) { showAnonUserTosDialog() }
        e(LicenseRequestDeniedDialog.TAG) { showLicenseRequestDeniedDialog() }
        e(AutoRewindTimeDialog.TAG) { showAutoRewindTimeDialog() }
        e(UsedStorageEjectedDialog.TAG) { showStorageEjectedDialog() }
        e(SnoozeMenuDialog.TAG) { showSnoozeMenuDialog() }
        e(SnoozeDialog.TAG) { showCustomSnoozeDialog() }
        e(SendFeedbackDialog.TAG) { showSendFeedbackDialog() }
        e(RateAppDialog.TAG) { showRateAppDialog() }
        e(ConfirmLogoutDialog.TAG) { showConfirmLogoutDialog() }
        e(PlaybackSpeedDialog.TAG) { showPlaybackSpeedMenu() }
        e(PlaybackSpeedDialog.TAG) { showPlaybackSpeedMenuDialog() }
        e(ResumeAfterPauseDialog.TAG) { showResumeAfterAutoPauseDialog() }
        e(StreamingWaitsForWifiDialog.TAG) { showStreamingWaitsForWifiDialog() }
        e(AutoSnoozeDialogFragment.TAG) { showAutoSnoozeDialog() }
        for ((tag, check, show) in entries) {
            nav.show(); idle()
            val d = act.dialog(tag)
            assertTrue(tag, d?.dialog?.isShowing == true && check(d))
            d!!.dismiss(); idle()
        }
        // The by-tag entries show again the dialog their twin opened; hideLoading takes the loading dialog away.
        fun again(tag: String, open: DialogNavigator.() -> Unit, show: DialogNavigator.() -> Unit) {
            nav.open(); idle()
            act.dialog(tag)!!.dialog!!.hide()
            nav.show(); idle()
            assertTrue(tag, act.dialog(tag)!!.dialog!!.isShowing)
        }
        again(LoadingDialog.TAG, { showFlagDialog(true) }) { showLoadingDialog() }
        again(UsedStorageEjectedDialog.TAG, { showStorageEjectedDialog() }) { showUsedStorageEjectedDialog() }
        again(NetworkDiagnosticProgressDialogFragment.TAG, { showNetworkDiagnosticDialog() }) { showNetworkDiagnosticProgressDialog() }
        again(ActionsDialogFragment.TAG, { showShareDialog("p1", ShareSource.GRID) }) { showActionsDialog() }
        again(AttachmentDetailsDialogFragment.TAG, { showAttachmentDialog("u", false, AttachmentModel()) }) { showAttachmentDetailsDialog() }
        nav.hideLoading(); idle()
        assertNull(act.dialog(LoadingDialog.TAG))
    }
}
