/*
 * Asks the user whether to resume playback after it was paused automatically. The resume action
 * sits on the negative button. It cancels the playback alert notification by its fixed id and then
 * starts playback. Close, on the positive button, and cancelling the dialog only dismiss it.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.service.notification.NotificationManagerWrapper
import com.elnetec.domain.feature.playback.PlayerController
import com.elnetec.domain.feature.playback.alerts.PlaybackAlertNotifier
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject

class ResumeAfterPauseDialog : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG = ResumeAfterPauseDialog::class.java.simpleName
    }

    @Inject lateinit var playerController: PlayerController
    @Inject lateinit var notificationManagerWrapper: NotificationManagerWrapper

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.component.inject(this)

        return MaterialDialog(dialogContext()).apply {
            title(R.string.dialog_resume_after_auto_pause_title)
            negativeButton(R.string.dialog_resume) {
                // The alert notification is cancelled before play is called, so it does not stay
                // posted once playback has resumed.
                notificationManagerWrapper.cancel(PlaybackAlertNotifier.NOTIFICATION_UNIQUE_ID)
                playerController.play()
            }
            positiveButton(R.string.dialog_close)
            cancelable(true)
        }
    }
}
