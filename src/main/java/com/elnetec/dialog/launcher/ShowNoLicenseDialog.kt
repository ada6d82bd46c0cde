/*
 * Shows NoLicenseBottomSheet for one audiobook when invoked: the id and the header flag become its
 * Args, stored under "FRAGMENT_ARGS", and the sheet is shown under its TAG. Its type fits any
 * (FragmentHost) -> Unit slot, such as ViewHostBinder.enqueue.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.base.host.FragmentHost
import com.elnetec.nolicense.NoLicenseBottomSheet

class ShowNoLicenseDialog(private val audiobookId: String,
                          private val showOnlyActionsNoHeader: Boolean) : Function1<FragmentHost, Unit> {
    override fun invoke(host: FragmentHost) {
        show(host)
    }

    private fun show(host: FragmentHost) {

        val args = NoLicenseBottomSheet.Args(audiobookId, showOnlyActionsNoHeader)

        val fragment = NoLicenseBottomSheet::class.java.newInstance()

        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle

        host.showDialogFragment(fragment, NoLicenseBottomSheet.TAG, true)
    }
}
