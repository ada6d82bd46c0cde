/*
 * Sends a password-reset request for the login and reports the outcome through dialogs, not
 * through the MVP view.
 */
package com.elnetec.forgotpass

import com.elnetec.core.common.SchedulersProvider
import com.elnetec.data.remote.BackendApi
import com.elnetec.dialog.launcher.DialogNavigator
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ForgotPasswordPresenter(
    private val backend: BackendApi,
    private val schedulers: SchedulersProvider,
    private val dialogNavigator: DialogNavigator
) : MvpBasePresenter<ForgotPasswordView>() {

    /** Asks the service to mail a password-reset link for the login; tells the user the mail was sent, or why not. */
    fun restorePassword(login: String) {
        // subscribeOn runs the request on the IO scheduler, and observeOn delivers both callbacks
        // on the main scheduler, so the dialogs are shown from the UI thread.
        backend.requestPasswordReset(login)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.main())
            .subscribe({ dialogNavigator.showPasswordResetSuccessDialog() }, { dialogNavigator.showError(it) })
    }
}
