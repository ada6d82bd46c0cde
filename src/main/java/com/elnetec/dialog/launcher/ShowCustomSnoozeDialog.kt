/*
 * Shows SnoozeDialog through the given FragmentHost, with a default-constructed DialogComponent in
 * its Bundle under "FRAGMENT_ARGS" and SnoozeDialog.TAG as the fragment tag.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.SnoozeDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowCustomSnoozeDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        // Each call to invoke builds a new fragment instance.
        val fragment = SnoozeDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, SnoozeDialog.TAG, true)
    }
}
