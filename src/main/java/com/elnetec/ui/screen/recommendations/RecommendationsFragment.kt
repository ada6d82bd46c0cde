/*
 * A recommendations screen whose arguments carry no data.
 */
package com.elnetec.ui.screen.recommendations

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class RecommendationsFragment : PlainScreenFragment<RecommendationsFragment.RecommendationsArgs>() {

    @Parcelize
    class RecommendationsArgs : Parcelable {
        /**
         * A class with no properties can't be a data class; this gives a readable toString.
         */
        override fun toString() = "RecommendationsArgs()"
    }
}
