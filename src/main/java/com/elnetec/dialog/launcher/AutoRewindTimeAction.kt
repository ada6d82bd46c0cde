/*
 * Holds no state and launches the auto-rewind time dialog. Each call builds a fresh dialog with an
 * empty DialogComponent and asks the given host to show it under the dialog's tag.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.AutoRewindTimeDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object AutoRewindTimeAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = AutoRewindTimeDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, AutoRewindTimeDialog.TAG, allowStateLoss = true)
    }
}
