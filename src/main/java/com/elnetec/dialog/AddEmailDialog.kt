/*
 * Shows a dialog in which the user enters an email address either to add one or to change the
 * current one, with the title chosen by the type in the arguments. Confirm shows a loading dialog,
 * sends an AddEmailRequest through the interactor and hides the loading again when the request
 * ends. The dialog closes only on success, so a failed request leaves the input in place. The
 * confirm button is enabled or disabled by the validity stream of the credentials layout, and Args
 * carries the type across parceling as its enum name.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.core.interactor.AddEmailInteractor
import com.elnetec.core.interactor.AddEmailRequest
import com.elnetec.presentation.screen.auth.common.CredentialsLayout
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.util.ext.applySchedulers
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject

class AddEmailDialog : BaseDialogFragment<AddEmailDialog.Args>() {
    companion object {
        val TAG = AddEmailDialog::class.java.simpleName
    }

    @Inject lateinit var schedulersProvider: SchedulersProvider
    @Inject lateinit var addEmailInteractor: AddEmailInteractor
    @Inject lateinit var dialogNavigator: DialogNavigator

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection has to run first, because the button callbacks and the validity subscription
        // below read these lateinit fields.
        App.component.inject(this)
        val contentView = View.inflate(context, R.layout.dialog_add_email, null)
        val credentialsLayout: CredentialsLayout = contentView.findViewById(R.id.credentialsLayout)

        // Used as an expression over the enum, so this `when` must name every UserEmailInfo
        // constant; a new constant needs a title here.
        val titleRes = when (args.type) {
            UserEmailInfo.ADD -> R.string.pref_account_add_or_change_email_add_title
            UserEmailInfo.CHANGE -> R.string.pref_account_add_or_change_email_change_title
        }

        return MaterialDialog(dialogContext()).apply {
            title(titleRes)
            positiveButton(R.string.dialog_confirm) {
                dialogNavigator.showLoadingDialog()
                // The email is read from the layout at click time, not when the dialog is built.
                val emailRequest = AddEmailRequest(args.type, credentialsLayout.email)
                bind(
                        addEmailInteractor.addEmail(emailRequest)
                                .applySchedulers(schedulersProvider),
                        {
                            dialogNavigator.hideLoading()
                            // Inside apply, `this` is the MaterialDialog, so the label is needed
                            // to dismiss the fragment itself. The error branch does not dismiss,
                            // so the user can edit and confirm again.
                            this@AddEmailDialog.dismiss()
                        },
                        {
                            dialogNavigator.hideLoading()
                        }
                )
            }
            // The bare call resolves to the MaterialDialog receiver of apply; it is required here
            // because noAutoDismiss stops the buttons from closing the dialog on their own.
            negativeButton(R.string.dialog_cancel) { dismiss() }
            // Keeps the dialog open after confirm while the request runs; every close must then be
            // explicit, as in the success callback and the cancel button.
            noAutoDismiss()
            cancelable(true)
            customView(view = contentView, scrollable = true)
            // the confirm button follows the validity of the entered credentials
            val button: DialogActionButton = getActionButton(WhichButton.POSITIVE)
            subscribeUntilDestroy(credentialsLayout.validityChanges()) { button.isEnabled = it }
        }
    }


    /**
     * The type is written as its enum name and read back with valueOf; for example CHANGE travels
     * as the string "CHANGE", and a name with no matching constant makes valueOf throw.
     */
    data class Args(val type: UserEmailInfo) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type.name)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
                override fun createFromParcel(source: Parcel) = Args(
                        type = UserEmailInfo.valueOf(source.readString())
                )

                override fun newArray(size: Int): Array<Args?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
