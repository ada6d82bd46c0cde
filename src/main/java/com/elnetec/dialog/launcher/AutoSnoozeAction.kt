/*
 * Holds no state and launches the auto-snooze dialog. Every call creates a new fragment, attaches
 * an empty DialogComponent under "FRAGMENT_ARGS" and hands it to the host with allowStateLoss set
 * to true.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.AutoSnoozeDialogFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object AutoSnoozeAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = AutoSnoozeDialogFragment::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, AutoSnoozeDialogFragment.TAG, allowStateLoss = true)
    }
}
