/*
 * A login screen whose arguments carry no data.
 */
package com.elnetec.ui.screen.auth.login

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class LoginFragment : PlainScreenFragment<LoginFragment.LoginArgs>() {

    @Parcelize
    class LoginArgs : Parcelable {
        /**
         * A class with no properties can't be a data class; this gives a readable toString.
         */
        override fun toString() = "LoginArgs()"
    }
}
