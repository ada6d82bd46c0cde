/*
 * Tells the user the subscription is inactive. Unlike the other dialogs here, the negative button
 * carries the action, opening a fixed web address through IntentFactory's openUrl. The positive
 * button only closes the dialog.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.b2b.R
import com.elnetec.core.service.navigation.intent.IntentFactory
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext

class SubscriptionInactiveDialog: BaseDialogFragment<DialogComponent>() {

    companion object {
        val TAG: String = SubscriptionInactiveDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialDialog(dialogContext())
            .message(R.string.dialog_p4_subscription_inactive_content)
            .positiveButton(R.string.dialog_confirm)
            .negativeButton(R.string.dialog_learn_more) {
                // The address is fixed in code and is not read from Args or resources.
                val intent = IntentFactory.from(dialogContext())
                    .openUrl("https://service.example/play")
                startActivity(intent)
            }
    }

}
