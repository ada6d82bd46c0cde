/*
 * A catalog screen whose arguments carry no data.
 */
package com.elnetec.ui.screen.catalog

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class ScreenCatalogFragment : PlainScreenFragment<ScreenCatalogFragment.CatalogArgs>() {

    @Parcelize
    class CatalogArgs : Parcelable {
        /**
         * A class with no properties can't be a data class; this gives a readable toString.
         */
        override fun toString() = "CatalogArgs()"
    }
}
