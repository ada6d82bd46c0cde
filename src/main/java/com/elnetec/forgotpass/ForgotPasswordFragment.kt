/*
 * Shows a password-recovery screen that fills in a login passed through its arguments and sends
 * the entered login to the router when the restore button is clicked. The restore button is
 * enabled only while the credentials layout reports valid input. Dependencies and the presenter
 * come from a component taken from the app component.
 */
package com.elnetec.forgotpass

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.i.a.g.base.BaseMvpFragment
import com.elnetec.util.ext.setToolbarTitle
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_forgot_pass.*

class ForgotPasswordFragment : BaseMvpFragment<ForgotPasswordFragment.Args, ForgotPasswordView, ForgotPasswordPresenter>(), ForgotPasswordView {
    // Created once when the fragment is constructed, so inject and createPresenter both use this
    // same component instance.
    private val component: ForgotPasswordComponent = App.appComponent().forgotPasswordComponent()

    override val layoutResId = R.layout.fragment_forgot_pass

    override fun inject() = component.inject(this)

    override fun createPresenter() = component.forgotPasswordPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(R.string.label_forgot_pass)
        val restoredLogin = args.restoredLogin
        // Prefill the login only when the user has not typed one yet
        if (restoredLogin != null && credentialsLayout.login.isEmpty()) {
            credentialsLayout.login = restoredLogin
        }
        // Every validity emission switches the button, so it starts or stays disabled until the
        // layout reports valid input.
        observe(credentialsLayout.validityChanges()) { restorePasswordButton.isEnabled = it }
        observe(restorePasswordButton.clicks()) { restorePassword() }
    }

    private fun restorePassword() {
        // Reads the login at click time, so whatever the user edited after the prefill is what
        // gets sent.
        router.restorePassword(credentialsLayout.login)
    }

    // restoredLogin defaults to null, and a null value skips the prefill in onViewCreated.
    @Parcelize
    data class Args(
        val restoredLogin: String? = null
    ) : Parcelable
}
