/*
 * Creates a StreamingWaitsForWifiDialog and stores a default-constructed DialogComponent under
 * "FRAGMENT_ARGS" in its arguments Bundle. It then shows the dialog on the FragmentHost with
 * StreamingWaitsForWifiDialog.TAG.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.StreamingWaitsForWifiDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowStreamingWaitsForWifiDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        val fragment = StreamingWaitsForWifiDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // This call passes true as the third argument, as most launchers here do.
        it.showDialogFragment(fragment, StreamingWaitsForWifiDialog.TAG, true)
    }
}
