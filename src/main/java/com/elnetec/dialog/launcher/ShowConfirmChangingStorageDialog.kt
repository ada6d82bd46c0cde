/*
 * Wraps the storage path in ChangeStorageDialog.Args and stores it in a Bundle under
 * "FRAGMENT_ARGS" on a new ChangeStorageDialog. It then asks the given FragmentHost to show that
 * dialog under ChangeStorageDialog.TAG.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.ChangeStorageDialog
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowConfirmChangingStorageDialog(val storagePath: String) : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = ChangeStorageDialog.Args(storagePath)
        val fragment = ChangeStorageDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        it.showDialogFragment(fragment, ChangeStorageDialog.TAG, true)
    }
}
