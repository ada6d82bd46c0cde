/*
 * Shows ConfirmLogoutDialog through the given FragmentHost, with a default-constructed
 * DialogComponent attached as its "FRAGMENT_ARGS" parcelable.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.ConfirmLogoutDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowConfirmLogoutDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        // Class.newInstance needs an accessible no-argument constructor on ConfirmLogoutDialog and
        // throws at call time if there is none.
        val fragment = ConfirmLogoutDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, ConfirmLogoutDialog.TAG, true)
    }
}
