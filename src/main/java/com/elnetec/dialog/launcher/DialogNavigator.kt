/*
 * Declares every feedback request as one method, each taking only what its dialog displays or acts
 * on; implementations turn a call into a dialog, toast or snackbar.
 */
package com.elnetec.dialog.launcher

import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.data.memory.entity.AvailableCatalog
import com.elnetec.data.memory.entity.AvailableCatalogs
import com.elnetec.data.model.download.DownloadItem
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.domain.model.entity.AttachmentModel
import com.elnetec.presentation.ui.common.feedback.model.StorageError
import com.elnetec.ui.common.base.host.kind.OkDialogKind
import com.elnetec.ui.common.base.host.kind.ShareSource
import com.elnetec.ui.common.base.host.kind.SnackKind
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.ui.screen.language.LangCheckState

/**
 * Every dialog, toast and snackbar of the app is asked for here; DialogActionDispatcher queues each
 * request until a host can show it.
 */
interface DialogNavigator {
    fun showToast(toastKind: FeedbackEvent)
    fun showMessage(content: String)
    /**
     * The three showError overloads are chosen by the argument's static type: Throwable,
     * StorageError or FeedbackEvent.
     */
    fun showError(e: Throwable)
    fun showError(storageError: StorageError)
    fun showError(feedbackEvent: FeedbackEvent)
    /**
     * Both message and action may be null.
     */
    fun showSnackbar(snackKind: SnackKind, message: String?, action: (() -> Unit)?)
    fun showOkDialog(okDialogKind: OkDialogKind)
    fun showAddOrChangeEmailDialog(type: UserEmailInfo)
    /**
     * Either overload shows loading, and hideLoading removes it; the one-argument overload takes
     * the flag that ShowLoadingDialog carries in Args.
     */
    fun showLoadingDialog()
    fun hideLoading()
    fun showConfirmToggleOffIsDrmEnabledDialog()
    fun showStorageChangeSuccessDialog()
    fun showLoadingDialog(isCancelable: Boolean)
    fun showPasswordResetSuccessDialog()
    fun showUsedStorageEjectedDialog()
    fun showNetworkDiagnosticProgressDialog()
    fun showPerformNetworkDiagnosticDialog()
    fun showRateAudiobookSuccessDialog(title: String?, maxLength: Int)
    fun showMediaOutdatedDialog(mediaId: String, title: String, outdated: Boolean, version: Int)
    /**
     * The three parameters are exactly the fields of ConfirmRemoveDownloadedTags.Args.
     */
    fun showConfirmRemoveDownloadedDialog(title: String, message: String, download: DownloadItem)
    fun showNoLicenseDialog(audiobookId: String, showOnlyActionsNoHeader: Boolean)
    fun showP4SubscriptionInactiveDialog()
    /**
     * Takes the catalogue list and the current catalogue, the same entity types that
     * ConfirmRemoveDownloadedArgs carries along with the tapped one.
     */
    fun showCatalogSelectionDialog(login: String, availableCatalogs: AvailableCatalogs, currentCatalog: AvailableCatalog)
    fun showUpdateAvailableDialog(critical: Boolean)
    fun showAnonUserTosDialog()
    fun showLicenseRequestDeniedDialog()
    fun showAutoRewindTimeDialog()
    fun showStorageEjectedDialog()
    fun showSnoozeMenuDialog()
    fun showNetworkDiagnosticDialog()
    fun showSendFeedbackDialog()
    fun showRateAppDialog()
    fun showCustomSnoozeDialog()
    fun showConfirmLogoutDialog()
    /**
     * showPlaybackSpeedMenu and showPlaybackSpeedMenuDialog are separate requests, and callers
     * pick between them by name.
     */
    fun showPlaybackSpeedMenu()
    fun showPlaybackSpeedMenuDialog()
    fun showResumeAfterAutoPauseDialog()
    fun showStreamingWaitsForWifiDialog()
    fun showAutoSnoozeDialog()
    fun showRedownloadCorruptedMediaDialog(mediaUri: String)
    /**
     * Takes an ArrayList of LangCheckState, the element type that ChooseSearchLangsDialogFragment
     * casts its raw args list to.
     */
    fun showLanguageSelectionDialog(nonPrefferedLangAndCheckStates: ArrayList<LangCheckState>)
    fun showConfirmChangingStorageDialog(storagePath: String)
    fun showOtherDevicePlayingDialog(audiobookName: String)
    fun showActionsDialog()
    fun showOnlineValidationRequiredDialog(audiobookId: String)
    fun showAttachmentDetailsDialog()
    /**
     * direction selects BACKWARD or FORWARD, matching the separate back and forward jump times in
     * AppPreferences.
     */
    fun showJumpTimeDialog(direction: JumpDirection)
    fun showShareDialog(productId: String, shareSource: ShareSource)
    /**
     * There are two showAttachmentDetailsDialog overloads: one takes no data, and this one takes
     * an image URL, a favourite flag and the parcelable attachment.
     */
    fun showAttachmentDetailsDialog(imageUrl: String, isFavourite: Boolean, attachmentModel: AttachmentModel)
}
