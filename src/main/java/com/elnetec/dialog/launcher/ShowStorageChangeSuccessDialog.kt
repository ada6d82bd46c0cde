/*
 * Shows StorageChangeSuccessDialog through the given FragmentHost, carrying a default-constructed
 * DialogComponent as the "FRAGMENT_ARGS" parcelable and using StorageChangeSuccessDialog.TAG.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.StorageChangeSuccessDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowStorageChangeSuccessDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        // The class takes no constructor parameters, so nothing from the caller reaches the
        // dialog's arguments.
        val args = DialogComponent()
        val fragment = StorageChangeSuccessDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, StorageChangeSuccessDialog.TAG, true)
    }
}
