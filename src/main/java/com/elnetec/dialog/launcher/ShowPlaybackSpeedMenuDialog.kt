package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.PlaybackSpeedDialog
import com.elnetec.dialog.PlaybackSpeedDialog as PlaybackSpeedMenuDialogFragment
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * Builds a PlaybackSpeedDialog; the tag used for showing comes from
 * PlaybackSpeedMenuDialogFragment.
 */
internal class ShowPlaybackSpeedMenuDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        val fragment = PlaybackSpeedDialog::class.java.newInstance() as ArgsFragment<DialogComponent>
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        // Set before showing: Android rejects setArguments on a fragment whose state is already
        // saved.
        fragment.arguments = bundle
        it.showDialogFragment(fragment as PlaybackSpeedDialog, PlaybackSpeedMenuDialogFragment.TAG, true)
    }
}
