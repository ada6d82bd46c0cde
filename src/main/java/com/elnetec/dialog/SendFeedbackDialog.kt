/*
 * Collects free-text feedback in a dialog. On submit, it shows a thank-you toast through
 * dialogNavigator and hands the typed text to activityNavigator to send as a feedback email. The
 * input view is inflated and looked up first so the submit callback can read it later, and cancel
 * or back simply closes the dialog.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.dialog.launcher.ActivityNavigator
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.util.ext.dialogContext
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject

class SendFeedbackDialog : BaseDialogFragment<DialogComponent>() {

    @Inject
    lateinit var schedulersProvider: SchedulersProvider

    @Inject
    lateinit var dialogNavigator: DialogNavigator

    @Inject
    lateinit var activityNavigator: ActivityNavigator

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection must come before the callbacks are built, since they use the lateinit
        // navigators.
        App.component.inject(this)

        val contentView = View.inflate(context, R.layout.dialog_send_feedback, null)

        val feedbackInput = contentView.findViewById<TextInputEditText>(R.id.feedbackInput)

        val dialog = MaterialDialog(dialogContext())
        dialog.apply {
            title(res = R.string.pref_about_send_debug_info)
            positiveButton(res = R.string.dialog_submit) {
                dialogNavigator.showToast(FeedbackEvent.THANKS_FOR_FEEDBACK)
                // The text is read when submit is pressed, not when the dialog is built, so it
                // holds whatever was typed; an empty field is sent as an empty string.
                activityNavigator.sendFeedbackEmail(feedbackInput.text.toString())
            }
            negativeButton(res = R.string.dialog_cancel)
            customView(view = contentView, horizontalPadding = true)
            cancelable(true)
        }
        return dialog
    }

    companion object {
        val TAG = SendFeedbackDialog::class.java.simpleName
    }
}
