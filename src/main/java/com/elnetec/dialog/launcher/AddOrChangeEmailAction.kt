/*
 * Opens the add-email dialog, prefilled from the stored user email info, on whatever host the
 * instance is later invoked with.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.dialog.AddEmailDialog
import com.elnetec.ui.common.base.host.FragmentHost

class AddOrChangeEmailAction(private val userEmailInfo: UserEmailInfo) : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = AddEmailDialog.Args(userEmailInfo)
        // newInstance needs a public no-argument constructor, so the data travels in the arguments
        // bundle instead.
        val fragment = AddEmailDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, AddEmailDialog.TAG, allowStateLoss = true)
    }
}
