package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.ui.common.base.host.FragmentHost
import com.elnetec.nolicense.NoLicenseBottomSheet as NoLicenseDialogFragment

/**
 * showOnlyActionsNoHeader is passed into the dialog args unchanged; this launcher does not
 * interpret it.
 */
class ShowNoLicenseDialog(private val audiobookId: String,
                          private val showOnlyActionsNoHeader: Boolean) : Function1<FragmentHost, Unit> {
    override fun invoke(host: FragmentHost) {
        show(host)
    }

    private fun show(host: FragmentHost) {

        val args = NoLicenseDialogFragment.Args(audiobookId, showOnlyActionsNoHeader)

        val fragment = NoLicenseDialogFragment::class.java.newInstance()

        val _arguments = Bundle()
        // Uses the same "FRAGMENT_ARGS" key as the other launchers, so Args must be Parcelable.
        _arguments.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = _arguments

        host.showDialogFragment(fragment, NoLicenseDialogFragment.TAG, true)
    }
}
