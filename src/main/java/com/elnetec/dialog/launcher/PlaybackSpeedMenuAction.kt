/*
 * Holds no state and launches the playback speed dialog. It builds the fragment with an empty
 * DialogComponent argument and shows it on the given host.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.PlaybackSpeedDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object PlaybackSpeedMenuAction : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = DialogComponent()
        val fragment = PlaybackSpeedDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // allowStateLoss is left to showDialog's default.
        fragmentHost.showDialog(fragment, PlaybackSpeedDialog.TAG)
    }
}
