/*
 * The app's simple confirmation, info and menu dialogs. Each one extends BaseDialogFragment with
 * its args type, builds a MaterialDialog on dialogContext in onCreateDialog, and exposes its
 * class's simple name as TAG. Buttons act through App.component's shared objects rather than
 * through a presenter. Dialogs without parameters use DialogComponent as args.
 */
package com.elnetec.ui.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.feature.snooze.SnoozeRequest
import com.elnetec.core.feature.snooze.SnoozeType
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.util.ext.dialogContext
import com.elnetec.util.ext.subscribeInBackground
import kotlinx.android.parcel.Parcelize

/** Asks before logging out; confirm ends the account session. */
class ConfirmLogoutDialog : BaseDialogFragment<DialogComponent>() {
    companion object {
        /**
         * The simple class name, so each dialog class has a string of its own.
         */
        val TAG: String = ConfirmLogoutDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(R.string.dialog_confirm_logout_content)
        .positiveButton(R.string.dialog_logout) {
            // Only the positive button acts; cancel just closes the dialog and leaves the session
            // as it is.
            App.component.userManager.logout().subscribeInBackground(App.component.schedulersProvider)
        }
        .negativeButton(R.string.dialog_cancel)
}

/** Asks before protected (DRM) playback is turned off. */
class ConfirmToggleOffIsDrmEnabledDialog : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = ConfirmToggleOffIsDrmEnabledDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(R.string.dialog_confirm_drm_off_content)
        .positiveButton(R.string.dialog_turn_off) { App.component.appPreferences.isDrmEnabled = false }
        .negativeButton(R.string.dialog_cancel)
}

/** Tells that a newer version of a downloaded audiobook ([Args.title]) exists. */
class MediaOutdatedDialog : BaseDialogFragment<MediaOutdatedDialog.Args>() {
    companion object {
        val TAG: String = MediaOutdatedDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(text = getString(R.string.dialog_media_outdated_content, args.title))
        .positiveButton(R.string.dialog_confirm)

    @Parcelize
    data class Args(val mediaId: String, val title: String, val outdated: Boolean, val version: Int) : Parcelable
}

/** The sleep timer menu: a few fixed times, or a custom one in the seek bar dialog. */
class SnoozeMenuDialog : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = SnoozeMenuDialog::class.java.simpleName
        /**
         * The fixed times in minutes, in menu order; the custom entry comes after them.
         */
        private val MINUTES = listOf(15, 30, 60)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Four items: 15, 30 and 60 minutes in their plural forms, then the custom entry.
        val items = MINUTES.map { resources.getQuantityString(R.plurals.minutes, it, it) } +
                getString(R.string.dialog_snooze_custom)
        return MaterialDialog(dialogContext())
            .title(R.string.dialog_snooze_menu_title)
            .listItems(items = items) { _, index, _ ->
                if (index < MINUTES.size) {
                    // Example: index 1 asks for a CUSTOM_COUNTDOWN of MINUTES[1], which is 30
                    // minutes.
                    App.component.snoozeFeature.snooze(SnoozeRequest(SnoozeType.CUSTOM_COUNTDOWN, MINUTES[index]))
                } else {
                    // Only the custom entry, index 3, comes here.
                    App.component.dialogNavigator.showCustomSnoozeDialog()
                }
            }
    }
}

/** Tells that the downloads now go to the newly chosen storage. */
class StorageChangeSuccessDialog : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = StorageChangeSuccessDialog::class.java.simpleName
    }

    /**
     * One OK button, which just closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(R.string.dialog_storage_change_success_content)
        .positiveButton(R.string.dialog_confirm)
}

/** Tells that streaming waits until a Wi-Fi connection is there. */
class StreamingWaitsForWifiDialog : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = StreamingWaitsForWifiDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(R.string.dialog_streaming_waits_for_wifi_content)
        .positiveButton(R.string.dialog_confirm)
}

/** A message with an optional title and an OK button; [Args.reqCode] travels with it. */
class OkDialogFragment : BaseDialogFragment<OkDialogFragment.Args>() {
    companion object {
        val TAG: String = OkDialogFragment::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(text = args.content)
        .positiveButton(R.string.dialog_confirm)
        .apply { args.title?.let { title(text = it) } }

    @Parcelize
    data class Args(val content: String, val title: String?, val reqCode: Int?) : Parcelable
}

/** Tells that the licence of an audiobook must be checked online before it plays. */
class OnlineValidationRequiredDialogFragment : BaseDialogFragment<OnlineValidationRequiredDialogFragment.Args>() {
    companion object {
        val TAG: String = OnlineValidationRequiredDialogFragment::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .message(R.string.dialog_online_validation_required_content)
        .positiveButton(R.string.dialog_confirm)

    @Parcelize
    data class Args(val audiobookId: String) : Parcelable
}

/** Shown while the network diagnostic runs. */
class NetworkDiagnosticProgressDialogFragment : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = NetworkDiagnosticProgressDialogFragment::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .title(R.string.dialog_network_diagnostic_title)
        .message(R.string.dialog_network_diagnostic_progress_content)
        .negativeButton(R.string.dialog_cancel)
}

/** Offers to run the network diagnostic; confirm shows its progress. */
class PerformNetworkDiagnosticDialogFragment : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = PerformNetworkDiagnosticDialogFragment::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .title(R.string.dialog_network_diagnostic_title)
        .message(R.string.dialog_perform_network_diagnostic_content)
        .positiveButton(R.string.dialog_confirm) { App.component.dialogNavigator.showNetworkDiagnosticDialog() }
        .negativeButton(R.string.dialog_cancel)
}
