package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.dialog.SnoozeMenuDialog
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * Takes no input; every invoke creates a fresh dialog instance.
 */
internal class ShowSnoozeMenuDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        // The generic part of this cast is unchecked because of erasure; only the ArgsFragment
        // type is verified.
        val fragment = SnoozeMenuDialog::class.java.newInstance() as ArgsFragment<DialogComponent>
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment as SnoozeMenuDialog, SnoozeMenuDialog.TAG, true)
    }
}
