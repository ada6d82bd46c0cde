/*
 * Shows the attachment details dialog for one attachment. The image URL, favourite flag and
 * attachment model are captured when the action is built and packed into AttachmentDetailsArgs
 * only when the action runs on a host.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import com.elnetec.domain.model.entity.AttachmentModel
import com.elnetec.presentation.screen.player.attachment.details.AttachmentDetailsDialogFragment
import com.elnetec.presentation.screen.player.attachment.details.AttachmentDetailsDialogFragment.AttachmentDetailsArgs
import com.elnetec.ui.common.base.host.FragmentHost

class AttachmentDetailsAction(private val imageUrl: String,
                              private val isFavourite: Boolean,
                              private val attachmentModel: AttachmentModel
) : (FragmentHost) -> Unit {
    override fun invoke(fragmentHost: FragmentHost) {
        // These are the values captured at construction, so a favourite change made afterwards
        // does not show here.
        val args = AttachmentDetailsArgs(imageUrl, isFavourite, attachmentModel)
        val fragment = AttachmentDetailsDialogFragment::class.java.newInstance()
        val bundle = Bundle()
        bundle.putParcelable("FRAGMENT_ARGS", args)
        fragment.arguments = bundle
        fragmentHost.showDialog(fragment, AttachmentDetailsDialogFragment.TAG, allowStateLoss = true)
    }
}
