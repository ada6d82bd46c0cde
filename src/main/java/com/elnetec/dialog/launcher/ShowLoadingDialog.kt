/*
 * Shows a LoadingDialog on the given FragmentHost when invoked, so callers can queue it as a plain
 * function of the host.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.LoadingDialog
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowLoadingDialog(private val isCancelable: Boolean) : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        // isCancelable only goes into Args here; this launcher sets nothing else on the fragment.
        val args = LoadingDialog.Args(isCancelable)
        // newInstance uses reflection, so LoadingDialog needs a public no-argument constructor.
        val fragment = LoadingDialog::class.java.newInstance()
        val bundle = Bundle()
        // FRAGMENT_ARGS is the key that the dialog launchers file their args under.
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // Two-argument call, so no third value is passed.
        it.showDialogFragment(fragment, LoadingDialog.TAG)
    }
}
