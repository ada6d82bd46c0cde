/*
 * Shows a confirmation dialog for removing a downloaded catalog. The title, the full set of
 * available catalogs and the clicked catalog travel together in ConfirmRemoveDownloadedArgs.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.data.memory.entity.AvailableCatalog
import com.elnetec.data.memory.entity.AvailableCatalogs
import com.elnetec.dialog.ConfirmRemoveDownloadedDialogFragment
import com.elnetec.dialog.ConfirmRemoveDownloadedDialogFragment.ConfirmRemoveDownloadedArgs
import com.elnetec.dialog.ConfirmRemoveDownloadedTags
import com.elnetec.ui.common.base.host.FragmentHost

class ConfirmRemoveDownloadedAction(
        private val title: String,
        private val catalogs: AvailableCatalogs,
        private val clickedCatalog: AvailableCatalog) : (FragmentHost) -> Unit {

    override fun invoke(fragmentHost: FragmentHost) {
        val args = ConfirmRemoveDownloadedArgs(title, catalogs, clickedCatalog)
        val fragment = ConfirmRemoveDownloadedDialogFragment::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // This launcher passes allowStateLoss = false, where the others pass true or keep the
        // default. It also takes its tag from ConfirmRemoveDownloadedTags rather than from the
        // fragment class.
        fragmentHost.showDialog(fragment, ConfirmRemoveDownloadedTags.TAG, allowStateLoss = false)
    }
}
