/*
 * Shows each playback-stopping alert in up to two ways. When the app is not in the foreground, it
 * first builds a status notification from the alert's text through StopReasonNotificationCreator
 * and passes it to NotificationManagerWrapper. In every case it then asks DialogNavigator for the
 * matching dialog. The foreground check is read fresh on each call, so the same alert can produce
 * a notification in one call and only a dialog in the next.
 */
package com.elnetec.domain.feature.playback.alerts

import android.content.Context
import com.elnetec.b2b.R
import com.elnetec.core.app.AppForegroundStateHolder
import com.elnetec.core.service.notification.NotificationManagerWrapper
import com.elnetec.core.service.notification.StopReasonNotificationCreator
import com.elnetec.dialog.launcher.DialogNavigator

class PlaybackAlertNotifier(
    private val context: Context,
    private val appForegroundStateHolder: AppForegroundStateHolder,
    private val notificationManagerWrapper: NotificationManagerWrapper,
    private val stopReasonNotificationCreator: StopReasonNotificationCreator,
    private val dialogNavigator: DialogNavigator
) : PlaybackNotifier {

    override fun notifyOtherDevicePlaying(audiobookName: String) {
        if (!appForegroundStateHolder.isInForeground()) {
            // The audiobook name is put into the localized template with String.format, so the
            // resource needs a format placeholder for it; the dialog receives the raw name, not
            // this formatted text.
            val text = String.format(
                context.getString(R.string.dialog_other_device_playing_now),
                audiobookName
            )
            val notification = stopReasonNotificationCreator.create(text)
            notificationManagerWrapper.show(NOTIFICATION_UNIQUE_ID, notification)
        }
        dialogNavigator.showOtherDevicePlayingDialog(audiobookName)
    }

    override fun notifyNetworkError() {
        // Read before the foreground check because the same text feeds both the notification and
        // the message dialog.
        val errorText = context.getString(R.string.error_ui_network)
        if (!appForegroundStateHolder.isInForeground()) {
            val notification = stopReasonNotificationCreator.create(errorText)
            notificationManagerWrapper.show(NOTIFICATION_UNIQUE_ID, notification)
        }
        dialogNavigator.showMessage(errorText)
    }

    override fun notifyResumeAfterAutoPause() {
        if (!appForegroundStateHolder.isInForeground()) {
            val text = context.getString(R.string.dialog_resume_after_auto_pause_title)
            val notification = stopReasonNotificationCreator.create(text)
            notificationManagerWrapper.show(NOTIFICATION_UNIQUE_ID, notification)
        }
        dialogNavigator.showResumeAfterAutoPauseDialog()
    }

    override fun notifyRedownloadCorruptedFile(mediaUri: String) {
        if (!appForegroundStateHolder.isInForeground()) {
            val text = context.getString(R.string.dialog_redownload_corrupted_file_content)
            val notification = stopReasonNotificationCreator.create(text)
            notificationManagerWrapper.show(NOTIFICATION_UNIQUE_ID, notification)
        }
        dialogNavigator.showRedownloadCorruptedMediaDialog(mediaUri)
    }

    override fun notifyNoLicense(audiobookId: String) {
        if (!appForegroundStateHolder.isInForeground()) {
            val text = context.getString(R.string.no_license_top_label)
            val notification = stopReasonNotificationCreator.create(text)
            notificationManagerWrapper.show(NOTIFICATION_UNIQUE_ID, notification)
        }
        dialogNavigator.showNoLicenseDialog(audiobookId, false)
    }

    companion object {
        /**
         * Every alert in this class passes this one ID, so a later alert is shown under the same
         * ID as an earlier one rather than under a new ID.
         */
        const val NOTIFICATION_UNIQUE_ID = 4137
    }
}
