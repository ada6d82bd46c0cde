/*
 * Tells the user that mail was sent. Its one button calls close on ActivityNavigator, which is
 * injected through injectMailSent in onCreateDialog, so the field is set before any click can use
 * it.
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

class MailSentDialog: BaseDialogFragment<DialogComponent>() {

    companion object {
        /**
         * There is no explicit type here, so TAG takes the platform type of the Java simpleName
         * call, unlike the String-typed tags in the other dialogs.
         */
        val TAG = MailSentDialog::class.java.simpleName
    }

    @Inject
    lateinit var activityNavigator: ActivityNavigator


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.component.injectMailSent(this)
        return MaterialDialog(dialogContext())
            .title(R.string.dialog_simple_mail_sent_title)
            .message(R.string.dialog_simple_mail_sent_content)
            .positiveButton(R.string.dialog_confirm) {
                activityNavigator.close()
            }
    }
}
