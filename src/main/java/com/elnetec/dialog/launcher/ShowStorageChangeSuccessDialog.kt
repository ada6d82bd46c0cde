package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.StorageChangeSuccessDialog
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * Stateless; one instance may be invoked repeatedly, each call showing a new dialog.
 */
internal class ShowStorageChangeSuccessDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        val fragment = StorageChangeSuccessDialog::class.java.newInstance() as ArgsFragment<DialogComponent>
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // This cast always succeeds, since the instance came from StorageChangeSuccessDialog's own
        // class object.
        it.showDialogFragment(fragment as StorageChangeSuccessDialog, StorageChangeSuccessDialog.TAG, true)
    }
}
