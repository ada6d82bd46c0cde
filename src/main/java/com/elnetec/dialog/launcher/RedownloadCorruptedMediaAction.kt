package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.dialog.CorruptedFileDialog
import com.elnetec.ui.common.base.host.FragmentHost

/**
 * mediaUri stays a plain String and goes to CorruptedFileDialog.Args unparsed; nothing here checks that
 * it is a valid URI.
 */
class RedownloadCorruptedMediaAction(private val mediaUri: String) : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        val args = CorruptedFileDialog.Args(mediaUri)
        val fragment = CorruptedFileDialog::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, CorruptedFileDialog.TAG, allowStateLoss = true)
    }

}
