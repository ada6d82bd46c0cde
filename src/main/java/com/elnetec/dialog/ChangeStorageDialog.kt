/*
 * Asks the user to confirm moving storage to the path in Args and, on confirmation, runs
 * ChangeStorageInteractor with that path. Injection happens in onCreateDialog, and the positive
 * button is the only caller of changeStorage, so the injected fields are always set before they
 * are used. Loading, success and error feedback all go through DialogNavigator rather than through
 * this dialog.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.storage.ChangeStorageInteractor
import com.elnetec.core.storage.ChangeStorageRequest
import com.elnetec.core.storage.ChangeStorageResult
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.ui.common.base.model.dialog.FeedbackEvent
import com.elnetec.presentation.ui.common.feedback.model.StorageError
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.util.ext.applySchedulers
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize

class ChangeStorageDialog: BaseDialogFragment<ChangeStorageDialog.Args>() {

    companion object {
        val TAG: String = ChangeStorageDialog::class.java.simpleName
    }

    /**
     * All three fields are filled by App.component.inject in onCreateDialog. Reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var schedulersProvider: SchedulersProvider
    @Inject
    lateinit var dialogNavigator: DialogNavigator
    @Inject
    lateinit var changeStorageInteractor: ChangeStorageInteractor

    private fun changeStorage(storagePath: String) {
        // Shows loading through the navigator before the storage change starts. All outcomes are then
        // reported by dialogNavigator, not by this dialog.
        dialogNavigator.showLoadingDialog()
        changeStorageInteractor.execute(ChangeStorageRequest(storagePath))
            .applySchedulers(schedulersProvider)
            .subscribe({ result ->
                dialogNavigator.hideLoading()
                // Only SUCCESS shows a confirmation. Insufficient memory maps to a
                // storage-specific error, and an unknown IO exception maps to the generic
                // UNKNOWN_ERROR feedback.
                when(result) {
                    ChangeStorageResult.SUCCESS -> dialogNavigator.showStorageChangeSuccessDialog()
                    ChangeStorageResult.ERROR_INSUFFICIENT_MEMORY -> dialogNavigator.showError(StorageError.INSUFFICIENT_MEMORY)
                    ChangeStorageResult.ERROR_UNKNOWN_IO_EXCEPTION -> dialogNavigator.showError(FeedbackEvent.UNKNOWN_ERROR)
                    else -> { }
                }
            },
            {
                // A stream error only hides loading and shows no error dialog, unlike the ERROR_
                // results handled above.
                dialogNavigator.hideLoading()
            })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection runs before the dialog is built because the positive-button click later reads
        // all three injected fields.
        App.component.inject(this)
        return MaterialDialog(dialogContext())
            .message(R.string.dialog_confirm_changing_storage_content)
            .positiveButton(R.string.dialog_confirm) {
                changeStorage(args.storagePath)
            }
            .negativeButton(R.string.dialog_cancel)
            .cancelable(true)
    }

    @Parcelize
    data class Args(
        val storagePath: String
    ) : Parcelable
}
