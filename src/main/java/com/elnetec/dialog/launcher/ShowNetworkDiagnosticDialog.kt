/*
 * Shows NetworkDiagnosticProgressDialogFragment when invoked with a FragmentHost. As an object it
 * holds no state, and each call builds a new fragment whose arguments are a new DialogComponent
 * stored under "FRAGMENT_ARGS".
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.NetworkDiagnosticProgressDialogFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

object ShowNetworkDiagnosticDialog : Function1<FragmentHost, Unit> {
    override fun invoke(host: FragmentHost) {
        show(host)
    }

    private fun show(host: FragmentHost) {

        val args = DialogComponent()

        val fragment = NetworkDiagnosticProgressDialogFragment::class.java.newInstance()

        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle

        host.showDialogFragment(fragment, NetworkDiagnosticProgressDialogFragment.TAG, true)
    }
}
