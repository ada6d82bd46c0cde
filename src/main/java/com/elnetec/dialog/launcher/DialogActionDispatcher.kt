/*
 * Turns each DialogNavigator request into work handed to the ViewHostBinder through enqueue, so
 * nothing here touches the UI directly. A request goes in either as an action object built from
 * its arguments or as a lambda. The lambda later receives the host, uses its activity to resolve
 * string resources or find fragments, and calls showByTag or showDialog. Dialogs that need
 * arguments are built the same way each time: a reflective no-argument instance gets a Parcelable
 * under the "FRAGMENT_ARGS" key and is shown with its class's TAG. Some lambdas enqueue further
 * work, so a toast or an OK dialog passes through np twice.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.elnetec.domain.model.entity.AttachmentModel
import com.elnetec.data.model.download.DownloadItem
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.data.memory.entity.AvailableCatalog
import com.elnetec.data.memory.entity.AvailableCatalogs
import com.elnetec.ui.main.ErrorMessageProvider
import com.elnetec.presentation.ui.common.feedback.model.StorageError
import com.elnetec.ui.common.base.fragment.EmptyArgs
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.ui.common.base.host.kind.OkDialogKind
import com.elnetec.ui.common.base.host.kind.ShareSource
import com.elnetec.ui.common.base.host.kind.SnackKind
import com.elnetec.dialog.LoadingDialog
import com.elnetec.ui.common.dialog.NetworkDiagnosticProgressDialogFragment
import com.elnetec.ui.common.dialog.OkDialogFragment
import com.elnetec.ui.common.dialog.OnlineValidationRequiredDialogFragment
import com.elnetec.dialog.OtherDevicePlayingDialog
import com.elnetec.dialog.SubscriptionInactiveDialog
import com.elnetec.dialog.MailSentDialog
import com.elnetec.ui.common.dialog.PerformNetworkDiagnosticDialogFragment
import com.elnetec.dialog.UsedStorageEjectedDialog
import com.elnetec.ui.screen.actions.ActionsDialogFragment
import com.elnetec.ui.screen.language.LangCheckState
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.presentation.screen.player.attachment.details.AttachmentDetailsDialogFragment

/**
 * np is used by every method, errorMessageProvider only by showError(Throwable); the class keeps
 * no state between calls, so what is shown, and when, depends on np.
 */
class DialogActionDispatcher(
    private val np: ViewHostBinder,
    private val errorMessageProvider: ErrorMessageProvider
) : DialogNavigator {

    /**
     * Resolving contentResId needs the activity, so the lookup waits inside the lambda; the
     * resolved text then goes back through showMessage, which enqueues a second item.
     */
    override fun showToast(toastKind: FeedbackEvent) {
        np.enqueue {
            showMessage(it.activity.getString(toastKind.contentResId))
        }
    }

    /**
     * Text that is already resolved goes straight into a ShowMessageAction; the toast and error
     * overloads all end here.
     */
    override fun showMessage(content: String) {
        np.enqueue(ShowMessageAction(content))
    }

    /**
     * The text comes from errorMessageProvider, with false as its second argument, and is looked
     * up at once rather than inside a queued lambda.
     */
    override fun showError(e: Throwable) {
        val message = errorMessageProvider.messageFor(e, false)
        showMessage(message)
    }

    // A storage error or a feedback kind carries its own message, shown the way showToast shows it.
    override fun showError(storageError: StorageError) {
        np.enqueue {
            showMessage(it.activity.getString(storageError.contentResId))
        }
    }

    /**
     * Same path as showToast: the event's contentResId is resolved only when a host runs the
     * lambda.
     */
    override fun showError(feedbackEvent: FeedbackEvent) = showToast(feedbackEvent)

    /**
     * message and action may both be null; they are handed on unchanged inside the
     * SnackMessageAction.
     */
    override fun showSnackbar(snackKind: SnackKind, message: String?, action: (() -> Unit)?) {
        np.enqueue(SnackMessageAction(snackKind, message, action))
    }

    /**
     * The title is optional: with a null titleResId the title passed on is null, otherwise both
     * strings are resolved from the activity. For example, a kind with a content id and no title
     * id leads to showOkDialogWithTitle(text, null, reqCode), which enqueues the dialog itself.
     */
    override fun showOkDialog(okDialogKind: OkDialogKind) {
        np.enqueue {
            showOkDialogWithTitle(it.activity.getString(okDialogKind.contentResId),
                okDialogKind.titleResId?.let { titleResId -> it.activity.getString(titleResId) },
                okDialogKind.reqCode)
        }
    }

    override fun showAddOrChangeEmailDialog(type: UserEmailInfo) {
        np.enqueue(AddOrChangeEmailAction(type))
    }

    /**
     * Shows by tag only; hideLoading later finds the dialog by this same LoadingDialog.TAG.
     */
    override fun showLoadingDialog() {
        np.enqueue {
            it.showByTag(LoadingDialog.TAG)
        }
    }

    override fun hideLoading() {
        np.enqueue {
            // Dismisses the loading dialog that showLoadingDialog shows, if it is still there (or still being added).
            it.activity.supportFragmentManager.executePendingTransactions()
            // If no fragment carries the tag, or the one found is not a DialogFragment, the as?
            // cast yields null and nothing is dismissed.
            val fragment = it.activity.supportFragmentManager.findFragmentByTag(LoadingDialog.TAG)
            (fragment as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    override fun showConfirmToggleOffIsDrmEnabledDialog() {
        np.enqueue(ShowConfirmToggleOffIsDrmEnabledDialog())
    }

    override fun showStorageChangeSuccessDialog() {
        np.enqueue(ShowStorageChangeSuccessDialog())
    }

    /**
     * Unlike the overload with no arguments, this one enqueues an action object carrying
     * isCancelable instead of calling showByTag.
     */
    override fun showLoadingDialog(isCancelable: Boolean) {
        np.enqueue(ShowLoadingDialog(isCancelable))
    }

    override fun showPasswordResetSuccessDialog() {
        np.enqueue {
            val args = EmptyArgs()
            // Creating the dialog through reflection requires a public no-argument constructor; an
            // EmptyArgs is still stored under the same key the argument-taking dialogs use.
            val fragment = MailSentDialog::class.java.newInstance()
            val bundle = Bundle()
            bundle.putParcelable("FRAGMENT_ARGS", args)
            fragment.arguments = bundle
            it.showDialog(fragment, MailSentDialog.TAG, true)
        }
    }

    override fun showUsedStorageEjectedDialog() {
        np.enqueue {
            it.showByTag(UsedStorageEjectedDialog.TAG)
        }
    }

    /**
     * Unlike showPerformNetworkDiagnosticDialog, this dialog is shown by tag alone, and no
     * arguments bundle is built here.
     */
    override fun showNetworkDiagnosticProgressDialog() {
        np.enqueue {
            it.showByTag(NetworkDiagnosticProgressDialogFragment.TAG)
        }
    }

    override fun showPerformNetworkDiagnosticDialog() {
        np.enqueue {
            val args = EmptyArgs()
            val fragment = PerformNetworkDiagnosticDialogFragment::class.java.newInstance()
            val bundle = Bundle()
            bundle.putParcelable("FRAGMENT_ARGS", args)
            fragment.arguments = bundle
            it.showDialog(
                fragment, PerformNetworkDiagnosticDialogFragment.TAG, true
            )
        }
    }

    /**
     * Expression body: it returns whatever enqueue returns, as do the other one-line overrides
     * below.
     */
    override fun showRateAudiobookSuccessDialog(title: String?, maxLength: Int)  = np.enqueue(RateAudiobookSuccessAction(title, maxLength))

    /**
     * Not part of DialogNavigator, since it lacks override; showOkDialog reaches it from inside a
     * queued lambda, so this lambda is enqueued behind that one.
     */
    fun showOkDialogWithTitle(content: String, title: String?, reqCode: Int?) {
        np.enqueue {
            // The dialog reads its arguments back from the "FRAGMENT_ARGS" key
            val args = OkDialogFragment.Args(content, title, reqCode)
            // The arguments are set before showDialog so the fragment holds them when it is added;
            // OkDialogFragment is shown without the third showDialog argument that the other
            // dialogs here pass as true.
            val fragment = OkDialogFragment::class.java.newInstance()
            val bundle = Bundle()
            bundle.putParcelable("FRAGMENT_ARGS", args)
            fragment.arguments = bundle
            it.showDialog(fragment, OkDialogFragment.TAG)
        }
    }

    /**
     * All four values travel unchanged inside the action object; nothing is resolved or checked
     * here.
     */
    override fun showMediaOutdatedDialog(mediaId: String, title: String, outdated: Boolean, version: Int) = np.enqueue(
        ShowMediaOutdatedDialog(mediaId, title, outdated, version))

    override fun showConfirmRemoveDownloadedDialog(title: String, message: String, download: DownloadItem) = np.enqueue(
        ShowConfirmRemoveDownloadedDialog(title, message, download))

    override fun showNoLicenseDialog(audiobookId: String, showOnlyActionsNoHeader: Boolean) = np.enqueue(
        ShowNoLicenseDialog(audiobookId, showOnlyActionsNoHeader))

    override fun showP4SubscriptionInactiveDialog() = np.enqueue {
        val args = EmptyArgs()
        val fragment = SubscriptionInactiveDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialog(fragment, SubscriptionInactiveDialog.TAG, true)
    }

    override fun showCatalogSelectionDialog(login: String, availableCatalogs: AvailableCatalogs, currentCatalog: AvailableCatalog) =
        np.enqueue(ConfirmRemoveDownloadedAction(login, availableCatalogs, currentCatalog))

    override fun showUpdateAvailableDialog(critical: Boolean) = np.enqueue(ShowUpdateAvailableDialog(critical))

    /**
     * AnonUserTosAction, like AutoRewindTimeAction and the other bare names below, is referenced
     * without a constructor call, unlike ShowLicenseRequestDeniedDialog().
     */
    override fun showAnonUserTosDialog() = np.enqueue(AnonUserTosAction)

    override fun showLicenseRequestDeniedDialog() = np.enqueue(ShowLicenseRequestDeniedDialog())

    override fun showAutoRewindTimeDialog() = np.enqueue(AutoRewindTimeAction)

    override fun showStorageEjectedDialog() = np.enqueue(ShowUsedStorageEjectedDialog())

    override fun showSnoozeMenuDialog() = np.enqueue(ShowSnoozeMenuDialog())

    override fun showNetworkDiagnosticDialog() = np.enqueue(ShowNetworkDiagnosticDialog)

    override fun showSendFeedbackDialog() = np.enqueue(SendFeedbackAction)

    override fun showRateAppDialog() = np.enqueue(RateAppAction)

    override fun showCustomSnoozeDialog() = np.enqueue(ShowCustomSnoozeDialog())

    override fun showConfirmLogoutDialog() = np.enqueue(ShowConfirmLogoutDialog())

    override fun showPlaybackSpeedMenu() = np.enqueue(PlaybackSpeedMenuAction)

    override fun showPlaybackSpeedMenuDialog() = np.enqueue(ShowPlaybackSpeedMenuDialog())

    override fun showResumeAfterAutoPauseDialog() = np.enqueue(ResumeAfterAutoPauseAction)

    override fun showStreamingWaitsForWifiDialog() = np.enqueue(ShowStreamingWaitsForWifiDialog())

    override fun showAutoSnoozeDialog() = np.enqueue(AutoSnoozeAction)

    /**
     * mediaUri is passed on exactly as given, with no parsing here.
     */
    override fun showRedownloadCorruptedMediaDialog(mediaUri: String) = np.enqueue(RedownloadCorruptedMediaAction(mediaUri))

    override fun showLanguageSelectionDialog(nonPrefferedLangAndCheckStates: ArrayList<LangCheckState>) = np.enqueue(ChooseSearchLangsAction(nonPrefferedLangAndCheckStates))

    override fun showConfirmChangingStorageDialog(storagePath: String) = np.enqueue(ShowConfirmChangingStorageDialog(storagePath))

    /**
     * The audiobook name is the only argument; it reaches the dialog inside
     * OtherDevicePlayingDialog.Args under "FRAGMENT_ARGS".
     */
    override fun showOtherDevicePlayingDialog(audiobookName: String) = np.enqueue {
        val args = OtherDevicePlayingDialog.Args(audiobookName)
        val fragment = OtherDevicePlayingDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialog(fragment, OtherDevicePlayingDialog.TAG, true)
    }

    /**
     * Shown by tag alone; showShareDialog below builds the same ActionsDialogFragment class with
     * Args and shows it under the same TAG.
     */
    override fun showActionsDialog() = np.enqueue {
        it.showByTag(ActionsDialogFragment.TAG)
    }

    override fun showOnlineValidationRequiredDialog(audiobookId: String) = np.enqueue {
        val args = OnlineValidationRequiredDialogFragment.Args(audiobookId)
        val fragment = OnlineValidationRequiredDialogFragment::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialog(fragment, OnlineValidationRequiredDialogFragment.TAG, true)
    }

    /**
     * This overload shows the dialog by tag with no data, while the overload at the end enqueues
     * an action object carrying the image URL, the favourite flag and the attachment.
     */
    override fun showAttachmentDetailsDialog() = np.enqueue {
        it.showByTag(AttachmentDetailsDialogFragment.TAG)
    }

    override fun showJumpTimeDialog(direction: JumpDirection) = np.enqueue(ShowJumpTimeDialog(direction))

    /**
     * productId and shareSource go into ActionsDialogFragment.Args, so the dialog receives them
     * through the bundle rather than through the host.
     */
    override fun showShareDialog(productId: String, shareSource: ShareSource) = np.enqueue {
        val args = ActionsDialogFragment.Args(productId, shareSource)
        val fragment = ActionsDialogFragment::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialog(fragment,
            ActionsDialogFragment.TAG, true)
    }

    /**
     * The three values are stored unchanged in AttachmentDetailsAction; nothing here resolves the
     * image URL or checks the attachment.
     */
    override fun showAttachmentDetailsDialog(imageUrl: String, isFavourite: Boolean, attachmentModel: AttachmentModel) = np.enqueue(AttachmentDetailsAction(imageUrl, isFavourite, attachmentModel))

}
