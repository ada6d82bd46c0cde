/*
 * Shows LicenseRequestDeniedDialog through the FragmentHost, with a default-constructed
 * DialogComponent as its "FRAGMENT_ARGS" parcelable and LicenseRequestDeniedDialog.TAG as its tag.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.LicenseRequestDeniedDialog
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowLicenseRequestDeniedDialog : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        val args = DialogComponent()
        val fragment = LicenseRequestDeniedDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        // Like ShowJumpTimeDialog, this uses the two-argument showDialogFragment call with no
        // third flag.
        it.showDialogFragment(fragment, LicenseRequestDeniedDialog.TAG)
    }
}
