/*
 * Confirms an audiobook rating passed in through Args and, in one case, offers to share it. The
 * Share button and its extra text appear only when the rating is 5, the app flavor allows sharing
 * and a message is present. Otherwise the dialog shows just a confirm button.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.AppFlavor
import com.elnetec.b2b.R
import com.elnetec.dialog.launcher.ActivityNavigator
import com.elnetec.ui.common.dialog.base.CustomViewDialog
import com.elnetec.util.ext.dialogContext
import com.elnetec.util.ext.findView
import com.elnetec.util.ext.showText
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize

class RateAudiobookDialog : CustomViewDialog<RateAudiobookDialog.Args>(true) {

    companion object {

        val TAG: String = RateAudiobookDialog::class.java.simpleName
    }

    @Inject
    lateinit var activityNavigator: ActivityNavigator

    @Inject
    lateinit var appFlavor: AppFlavor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.appComponent().inject(this)
        val dialogView = createRatedView(args.rating)
        // The content view is looked up before the dialog is built, so the share text can be set
        // inside the apply block below.
        val contentText = dialogView.findView(R.id.contentText) as TextView
        return MaterialDialog(dialogContext()).apply {
            title(R.string.dialog_rate_audiobook_success_title)
            positiveButton(R.string.dialog_confirm)
            cancelable(true)
            customView(view = dialogView).apply {
                val isFiveStar = args.rating == 5
                val shareEnabled = appFlavor.isShareEnabled()
                val hasMessage = args.messageToShare != null
                if (isFiveStar && shareEnabled && hasMessage) {
                    contentText.showText(getString(R.string.dialog_rate_share_content))
                    negativeButton(R.string.dialog_share) {
                        // The message was checked for null above, so it is passed directly to the
                        // share action.
                        activityNavigator.shareText(args.messageToShare!!)
                    }
                }
            }
        }
    }

    @Parcelize
    data class Args(
        val messageToShare: String?,
        val rating: Int
    ) : Parcelable
}
