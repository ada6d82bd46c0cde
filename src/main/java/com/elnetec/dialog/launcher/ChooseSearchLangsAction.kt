/*
 * Shows the search-language picker. The captured language list goes through ChooseSearchLangsArgs
 * into the fragment's arguments bundle, which is built only when the action is invoked on a host.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.ChooseSearchLangsDialogFragment
import com.elnetec.dialog.ChooseSearchLangsDialogFragment.ChooseSearchLangsArgs
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * The list is star-projected, so its element type is not checked here.
 */
class ChooseSearchLangsAction(private val languages: java.util.ArrayList<*>) : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = ChooseSearchLangsArgs(languages)
        val fragment = ChooseSearchLangsDialogFragment::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, ChooseSearchLangsDialogFragment.TAG, allowStateLoss = true)
    }
}
