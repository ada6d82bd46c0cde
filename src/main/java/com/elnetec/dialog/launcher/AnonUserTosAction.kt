/*
 * Shows the terms and privacy agreement dialog on a given host, giving it an empty DialogComponent
 * as its arguments.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.TosAndPpAgreementDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object AnonUserTosAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = TosAndPpAgreementDialog::class.java.newInstance()
        val bundle = Bundle()
        // The empty component is still stored, so the dialog's arguments bundle is never null.
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, TosAndPpAgreementDialog.TAG, allowStateLoss = true)
    }
}
