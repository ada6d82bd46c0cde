/*
 * A registration screen whose arguments carry no data.
 */
package com.elnetec.ui.screen.auth.register

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class RegisterFragment : PlainScreenFragment<RegisterFragment.RegisterArgs>() {

    @Parcelize
    class RegisterArgs : Parcelable {
        /**
         * With no properties it can't be a data class, so toString is written out.
         */
        override fun toString() = "RegisterArgs()"
    }
}
