package com.elnetec.forgotpass

import com.hannesdorfmann.mosby3.mvp.MvpView

/** The forgot-password screen; the presenter answers through the dialogs, so it asks nothing of it. */
interface ForgotPasswordView : MvpView
