/*
 * Tells the user that a media file is corrupted and offers to download it again. Confirm stops
 * playback, deletes the local media for the URI given in the arguments, then queues the same URI
 * for download, running the chain through the schedulers provider. Cancel and dismissal only close
 * the dialog. Args carries the media URI as a plain string.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.interactor.DeleteMediaInteractor
import com.elnetec.core.interactor.QueueDownloadMediaInteractor
import com.elnetec.core.interactor.delete
import com.elnetec.core.interactor.queue
import com.elnetec.domain.feature.playback.PlayerController
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import com.elnetec.util.ext.subscribeInBackground
import javax.inject.Inject

class CorruptedFileDialog : BaseDialogFragment<CorruptedFileDialog.Args>() {
    companion object {
        val TAG = CorruptedFileDialog::class.java.simpleName
    }

    @Inject lateinit var schedulersProvider: SchedulersProvider
    @Inject lateinit var playerController: PlayerController
    @Inject lateinit var deleteMediaInteractor: DeleteMediaInteractor
    @Inject lateinit var queueDownloadMediaInteractor: QueueDownloadMediaInteractor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection must precede the confirm callback, which uses all injected fields.
        App.component.inject(this)
        return MaterialDialog(dialogContext()).apply {
            title(R.string.dialog_error_title)
            message(R.string.dialog_redownload_corrupted_file_content)
            positiveButton(R.string.dialog_confirm) {
                // Playback is stopped before the delete is started.
                playerController.stop()
                // The queue step is chained with andThen, so it is subscribed only after the
                // delete completes; an error from the delete ends the chain before anything is
                // queued. The returned subscription is not kept here, so the dialog does not wait
                // for the work and closes after the click.
                deleteMediaInteractor.delete(args.mediaUri)
                        .andThen(
                                queueDownloadMediaInteractor.queue(args.mediaUri)
                        )
                        .subscribeInBackground(schedulersProvider)
            }
            // Without noAutoDismiss, the library closes the dialog after either button, so no
            // callback is needed to cancel.
            negativeButton(R.string.dialog_cancel)
            cancelable(true)
        }
    }


    /**
     * The URI is written and read back as one string, in the same order, with no other fields.
     */
    data class Args(val mediaUri: String) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(mediaUri)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
                override fun createFromParcel(source: Parcel) = Args(
                        mediaUri = source.readString()
                )

                override fun newArray(size: Int): Array<Args?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
