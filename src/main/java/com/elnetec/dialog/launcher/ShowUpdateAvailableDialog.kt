/*
 * Wraps the critical flag in AppUpdateDialog.Args and attaches it under "FRAGMENT_ARGS" to a new
 * AppUpdateDialog. It then shows that dialog through the FragmentHost with AppUpdateDialog.TAG.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.AppUpdateDialog
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowUpdateAvailableDialog(private val critical: Boolean) : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = AppUpdateDialog.Args(critical)
        val fragment = AppUpdateDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, AppUpdateDialog.TAG, true)
    }
}
