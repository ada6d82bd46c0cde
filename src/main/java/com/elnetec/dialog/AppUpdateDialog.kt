/*
 * Builds an update prompt whose wording, buttons and dismissal all depend on the single isCritical
 * flag in Args. A critical prompt cannot be closed by back press or an outside touch. A
 * recommended prompt gets a cancel button and closes normally. In both cases the positive button
 * starts the intent built by IntentFactory's openStore.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.b2b.R
import com.elnetec.core.service.navigation.intent.IntentFactory
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import kotlinx.android.parcel.Parcelize

class AppUpdateDialog : BaseDialogFragment<AppUpdateDialog.Args>() {

    companion object {
        val TAG: String = AppUpdateDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Computed once so the MaterialDialog flag and the fragment's own isCancelable, set below,
        // always agree.
        val isCancelable = !args.isCritical
        val message =
            if (args.isCritical)
                R.string.dialog_update_available_critical_content
            else
                R.string.dialog_update_available_recommended_content
        return MaterialDialog(dialogContext())
            .title(R.string.dialog_update_available_title)
            .message(message)
            .positiveButton(R.string.dialog_update_available_positive) {
                // For a critical update the dialog stays open, so each press starts the store
                // intent again.
                val intent = IntentFactory.from(dialogContext()).openStore()
                startActivity(intent)
            }
            .cancelable(isCancelable)
            // a critical update has no cancel button and stays open after the positive button
            .apply { if (isCancelable) negativeButton(R.string.dialog_cancel) else noAutoDismiss() }
            .apply { this@AppUpdateDialog.isCancelable = isCancelable }
    }

    @Parcelize
    data class Args(
        val isCritical: Boolean
    ) : Parcelable
}
