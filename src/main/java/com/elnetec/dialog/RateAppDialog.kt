/*
 * Asks the user to rate the app and records the choice in preferences and analytics. Ask later,
 * and also cancelling with back or an outside tap, stores the current time. Never turns the prompt
 * off. A nonzero rating from the base class's rating relay also turns the prompt off. It then
 * sends 4 or 5 stars to a store review page and lower ratings to the feedback dialog, and closes
 * this dialog.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.ActivityNotFoundException
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.service.navigation.intent.IntentFactory
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.ui.common.dialog.base.CustomViewDialog
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject

class RateAppDialog : CustomViewDialog<DialogComponent>() {

    companion object {

        val TAG: String = RateAppDialog::class.java.simpleName
    }

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var appTracker: AppTracker

    @Inject
    lateinit var dialogNavigator: DialogNavigator

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.appComponent().inject(this)
        val dialogView = createRatingView()
        return MaterialDialog(dialogContext()).apply {
            title(R.string.dialog_rate_app_title)
            positiveButton(R.string.dialog_ask_later) { recordRemindLater() }
            negativeButton(R.string.dialog_never) { disableRatingPrompt() }
            cancelable(true)
            customView(view = dialogView)
            // Zero values from the relay are skipped, so only a nonzero rating reaches the submit
            // path.
            subscribeUntilDestroyed(ratingRelay.filter { it != 0 }) { onRatingSubmitted() }
        }
    }

    // Back or a tap outside counts as "ask later"; the fragment gets the cancel, not the dialog's own listener.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        recordRemindLater()
    }

    private fun recordRemindLater() {
        appTracker.trackRemindLater()
        // The time of this choice is stored in epoch milliseconds.
        appPrefs.ratingPromptRemindLaterTimestamp = System.currentTimeMillis()
    }

    private fun disableRatingPrompt() {
        appTracker.trackNever()
        appPrefs.ratingPromptDisabled = true
    }

    private fun showFeedbackDialog() {
        appTracker.trackFeedbackRequested()
        dialogNavigator.showSendFeedbackDialog()
    }

    private fun openStoreReview() {
        appTracker.trackStoreReview()
        dialogNavigator.showToast(FeedbackEvent.THANKS_FOR_FEEDBACK)
        // Tracking and the thanks toast run before this point. If the fragment has no context,
        // they still happen but no review page is opened.
        context?.let { context ->
            try {
                context.startActivity(IntentFactory.from(context).playStoreReviewIntent())
            } catch (error: ActivityNotFoundException) {
                context.startActivity(IntentFactory.from(context).webStoreReviewIntent())
            }
        }
    }

    private fun onRatingSubmitted() {
        appPrefs.ratingPromptDisabled = true
        // Reads the relay's current value, which is the nonzero rating that passed the filter.
        // Only 4 and 5 count as positive.
        when (ratingRelay.value!!) {
            5, 4 -> openStoreReview()
            else -> showFeedbackDialog()
        }
        // The dialog closes after either route, once the review page or the feedback dialog has
        // been requested.
        dismiss()

    }

}
