/*
 * Shows a cancellable message with cancel and send buttons. Send opens a feedback email through
 * activityNavigator, passing null where the feedback dialog passes the user's typed text.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.dialog.launcher.ActivityNavigator
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject

class LicenseRequestDeniedDialog : BaseDialogFragment<DialogComponent>() {

    @Inject
    lateinit var activityNavigator: ActivityNavigator

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection happens before the dialog is built, so activityNavigator is set by the time
        // the send callback runs.
        App.component.inject(this)
        val dialog = MaterialDialog(dialogContext())
        dialog.apply {
            message(res = R.string.dialog_license_request_denied_content)
            negativeButton(res = R.string.dialog_cancel)
            positiveButton(res = R.string.dialog_send) {
                activityNavigator.sendFeedbackEmail(null)
            }
        }
        return dialog
    }

    companion object {
        val TAG = LicenseRequestDeniedDialog::class.java.simpleName
    }
}
