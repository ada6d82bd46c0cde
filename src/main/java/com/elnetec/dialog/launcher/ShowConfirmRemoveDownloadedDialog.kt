/*
 * Packs a title, a message and a DownloadItem into ConfirmRemoveDownloadedTags.Args. It attaches
 * them to a new ConfirmRemoveDownloadedTags fragment under "FRAGMENT_ARGS" and shows that fragment
 * through the FragmentHost.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.ConfirmRemoveDownloadedTags
import com.elnetec.data.model.download.DownloadItem
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowConfirmRemoveDownloadedDialog(
    private val title: String,
    private val message: String,
    private val download: DownloadItem
) : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = ConfirmRemoveDownloadedTags.Args(title, message, download)
        val fragment = ConfirmRemoveDownloadedTags::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // Unlike most launchers here, this one passes false as the third argument.
        it.showDialogFragment(fragment, ConfirmRemoveDownloadedTags.TAG, false)
    }
}
