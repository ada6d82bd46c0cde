/*
 * Holds no state and launches the rate-the-app dialog. It creates the fragment by reflection, sets
 * an empty DialogComponent as its arguments and asks the host to show it under RateAppDialog.TAG.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.RateAppDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object RateAppAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = RateAppDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, RateAppDialog.TAG, allowStateLoss = true)
    }
}
