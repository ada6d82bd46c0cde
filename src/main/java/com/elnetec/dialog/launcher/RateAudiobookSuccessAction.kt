/*
 * Shows the audiobook rating result dialog with the captured share message and rating. Both are
 * packed into Args when the action is invoked, not when it is built.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.RateAudiobookDialog
import com.elnetec.dialog.RateAudiobookDialog.Args
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * messageToShare may be null, and rating is passed on without any range check.
 */
class RateAudiobookSuccessAction(private val messageToShare: String?,
                                 private val rating: Int
): (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = Args(messageToShare, rating)
        val fragment = RateAudiobookDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, RateAudiobookDialog.TAG, allowStateLoss = true)
    }
}
