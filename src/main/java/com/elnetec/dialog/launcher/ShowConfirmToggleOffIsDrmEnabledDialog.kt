package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.ConfirmToggleOffIsDrmEnabledDialog
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowConfirmToggleOffIsDrmEnabledDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        // The ArgsFragment cast is unchecked; DialogComponent is not verified at runtime.
        val fragment = ConfirmToggleOffIsDrmEnabledDialog::class.java.newInstance() as ArgsFragment<DialogComponent>
        val bundle = Bundle()
        // Keeping args in the arguments Bundle rather than a field lets Android restore them when
        // it recreates the fragment.
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment as ConfirmToggleOffIsDrmEnabledDialog, ConfirmToggleOffIsDrmEnabledDialog.TAG, true)
    }
}
