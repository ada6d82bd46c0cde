/*
 * A linked-products screen whose arguments are one linkProductList string and a title.
 */
package com.elnetec.ui.screen.linkedproducts

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class LinkedProductsFragment : PlainScreenFragment<LinkedProductsFragment.LinkedProductsArgs>() {

    @Parcelize
    data class LinkedProductsArgs(val linkProductList: String, val title: String) : Parcelable
}
