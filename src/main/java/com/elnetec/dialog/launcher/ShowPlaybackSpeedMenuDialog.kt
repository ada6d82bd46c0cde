/*
 * Shows PlaybackSpeedDialog through the FragmentHost given to invoke, with a default-constructed
 * DialogComponent stored under "FRAGMENT_ARGS" in the fragment's arguments.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.PlaybackSpeedDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * Builds a PlaybackSpeedDialog; the tag used for showing comes from
 * PlaybackSpeedDialog.
 */
internal class ShowPlaybackSpeedMenuDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        // Creating the fragment by reflection fails at runtime if PlaybackSpeedDialog has no
        // accessible no-argument constructor.
        val fragment = PlaybackSpeedDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, PlaybackSpeedDialog.TAG, true)
    }
}
