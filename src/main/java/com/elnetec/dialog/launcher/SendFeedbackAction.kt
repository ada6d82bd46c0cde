/*
 * Holds no state and launches the feedback dialog. Invoking it with a host creates a fresh
 * SendFeedbackDialog, stores an empty DialogComponent under "FRAGMENT_ARGS" and shows it with
 * allowStateLoss set to true.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.SendFeedbackDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object SendFeedbackAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = SendFeedbackDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, SendFeedbackDialog.TAG, allowStateLoss = true)
    }
}
