/*
 * Shows a UsedStorageEjectedDialog on the given FragmentHost, filing its empty args under
 * FRAGMENT_ARGS.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.UsedStorageEjectedDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * Takes no parameters; each invoke yields a separate UsedStorageEjectedDialog with an empty
 * DialogComponent.
 */
internal class ShowUsedStorageEjectedDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        // Reflection creates the fragment, so it needs a public no-argument constructor.
        val fragment = UsedStorageEjectedDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // Unlike ShowLoadingDialog, this call passes a third argument, true.
        it.showDialogFragment(fragment, UsedStorageEjectedDialog.TAG, true)
    }
}
