/*
 * Holds no state and launches the dialog offered after an automatic pause. Each call makes a new
 * ResumeAfterPauseDialog, gives it an empty DialogComponent as arguments and shows it on the host.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.ResumeAfterPauseDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object ResumeAfterAutoPauseAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = ResumeAfterPauseDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, ResumeAfterPauseDialog.TAG, allowStateLoss = true)
    }
}
