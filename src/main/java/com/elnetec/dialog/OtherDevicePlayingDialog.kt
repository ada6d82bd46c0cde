/*
 * Tells the user that the audiobook named in Args is playing on another device. The dialog offers
 * one acknowledging button and can be dismissed freely.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.b2b.R
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import kotlinx.android.parcel.Parcelize

class OtherDevicePlayingDialog: BaseDialogFragment<OtherDevicePlayingDialog.Args>() {

    companion object {
        val TAG = OtherDevicePlayingDialog::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val messageTemplate = getString(R.string.dialog_other_device_playing_now)
        // The name is the only format argument. A template with a second placeholder would throw
        // MissingFormatArgumentException here, before the dialog is built.
        val messageContent = String.format(messageTemplate, args.audiobookName)
        return MaterialDialog(dialogContext())
            .message(text = messageContent)
            .positiveButton(R.string.dialog_confirm)
            .cancelable(true)
    }

    @Parcelize
    data class Args(
        val audiobookName: String
    ) : Parcelable
}
