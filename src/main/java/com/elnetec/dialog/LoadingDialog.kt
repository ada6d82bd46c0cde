/*
 * Shows a titled dialog with a loading layout; whether it can be cancelled comes from the Args
 * given to the fragment.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.b2b.R
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import kotlinx.android.parcel.Parcelize

class LoadingDialog : BaseDialogFragment<LoadingDialog.Args>() {

    @Parcelize
    data class Args(val isCancelable: Boolean) : Parcelable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialDialog(dialogContext())
        dialog.apply {
            title(res = R.string.dialog_loading_title)
            // The flag is set on both the dialog and the fragment, because a DialogFragment
            // applies its own cancelable flag to its dialog when shown and would otherwise
            // override the dialog's setting.
            cancelable(args.isCancelable)
            customView(viewRes = R.layout.dialog_loading)
            this@LoadingDialog.setCancelable(args.isCancelable)
        }
        return dialog
    }

    companion object {
        val TAG = LoadingDialog::class.java.simpleName
    }
}
