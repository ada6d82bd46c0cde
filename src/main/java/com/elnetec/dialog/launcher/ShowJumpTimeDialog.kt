/*
 * Wraps a JumpDirection in JumpTimeDialog.Args and puts it in a Bundle under "FRAGMENT_ARGS" on a
 * new JumpTimeDialog. It then shows that dialog through the FragmentHost.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.dialog.JumpTimeDialog
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowJumpTimeDialog(private val direction: JumpDirection) : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = JumpTimeDialog.Args(direction)
        val fragment = JumpTimeDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // This call passes only two arguments, unlike the launchers that pass a third flag.
        it.showDialogFragment(fragment, JumpTimeDialog.TAG)
    }
}
