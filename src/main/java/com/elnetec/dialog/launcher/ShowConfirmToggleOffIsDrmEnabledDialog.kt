/*
 * Creates a ConfirmToggleOffIsDrmEnabledDialog and gives it a default-constructed DialogComponent
 * under the "FRAGMENT_ARGS" Bundle key. It then shows the dialog on the FragmentHost passed to
 * invoke.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.ConfirmToggleOffIsDrmEnabledDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowConfirmToggleOffIsDrmEnabledDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        val fragment = ConfirmToggleOffIsDrmEnabledDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        // The arguments are attached before the host receives the fragment.
        fragment.arguments = bundle
        it.showDialogFragment(fragment, ConfirmToggleOffIsDrmEnabledDialog.TAG, true)
    }
}
