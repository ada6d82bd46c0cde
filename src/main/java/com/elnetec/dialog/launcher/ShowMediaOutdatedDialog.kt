/*
 * Shows MediaOutdatedDialog on a FragmentHost when invoked: the four constructor values become its
 * Args, stored as a Parcelable under "FRAGMENT_ARGS", and the fragment is passed to
 * showDialogFragment with its TAG.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.MediaOutdatedDialog
import com.elnetec.ui.common.base.host.FragmentHost

class ShowMediaOutdatedDialog(private val mediaId: String,
                              private val title: String,
                              private val outdated: Boolean,
                              private val version: Int) : Function1<FragmentHost, Unit> {
    override fun invoke(host: FragmentHost) {
        show(host)
    }

    private fun show(host: FragmentHost) {

        val args = MediaOutdatedDialog.Args(mediaId, title, outdated, version)

        // Class.newInstance needs a public no-argument constructor on MediaOutdatedDialog.
        val fragment = MediaOutdatedDialog::class.java.newInstance()

        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle

        host.showDialogFragment(fragment, MediaOutdatedDialog.TAG, true)
    }
}
