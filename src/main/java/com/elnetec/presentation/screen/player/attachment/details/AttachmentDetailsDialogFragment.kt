/*
 * Builds a MaterialDialog around an ImageView that App's picture loader fills from the args' image
 * url. The title depends on isFavourite, and a single button closes the dialog.
 */
package com.elnetec.presentation.screen.player.attachment.details

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.domain.media.pics.ImageType
import com.elnetec.domain.model.entity.AttachmentModel
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import kotlinx.android.parcel.Parcelize

/** Shows one attachment (a picture) of the played audiobook. */
class AttachmentDetailsDialogFragment : BaseDialogFragment<AttachmentDetailsDialogFragment.AttachmentDetailsArgs>() {
    companion object {
        val TAG: String = AttachmentDetailsDialogFragment::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // adjustViewBounds keeps the picture's aspect ratio as the view is sized to fit the
        // dialog.
        val imageView = ImageView(requireContext()).apply { adjustViewBounds = true }
        // args is read here for the first time, so the fragment must be given its args before it
        // is shown.
        App.component.picsLoader.load(args.imageUrl, imageView, ImageType.COVER)
        return MaterialDialog(dialogContext())
            .title(if (args.isFavourite) R.string.dialog_attachment_favourite_title else R.string.dialog_attachment_title)
            .customView(view = imageView)
            .positiveButton(R.string.dialog_close)
    }

    @Parcelize
    data class AttachmentDetailsArgs(val imageUrl: String, val isFavourite: Boolean, val attachmentModel: AttachmentModel) : Parcelable
}
