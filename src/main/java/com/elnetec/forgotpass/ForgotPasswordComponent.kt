/*
 * Wires the forgot-password screen from the app graph.
 */
package com.elnetec.forgotpass

import com.elnetec.AppComponent

/** The forgot-password screen's part of the app graph. */
class ForgotPasswordComponent(private val app: AppComponent) {

    /** The fragment has no injected fields of its own. */
    fun inject(fragment: ForgotPasswordFragment) {}

    /**
     * Builds a new presenter on every call from the app's backend, schedulers and dialog
     * navigator.
     */
    fun forgotPasswordPresenter() = ForgotPasswordPresenter(app.backendApi, app.schedulersProvider, app.dialogNavigator)
}
