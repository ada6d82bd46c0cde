/*
 * Creates a SnoozeMenuDialog and attaches a default-constructed DialogComponent in a Bundle under
 * "FRAGMENT_ARGS". It then passes the dialog to the FragmentHost with SnoozeMenuDialog.TAG and
 * true.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.SnoozeMenuDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowSnoozeMenuDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        val fragment = SnoozeMenuDialog::class.java.newInstance()
        val bundle = Bundle()
        // Every launcher here that builds a Bundle uses this same key string.
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, SnoozeMenuDialog.TAG, true)
    }
}
