package com.elnetec.ui.screen.productlist

import android.os.Parcelable
import com.elnetec.App
import kotlinx.android.parcel.Parcelize

/** The products of the given ids, in that order (or the chosen sort). */
class ProductListFragment : SortableListFragment<ProductListFragment.ProductListArgs, ProductListPresenter>() {

    @Parcelize
    data class ProductListArgs(val productIds: List<String>, val screenTitle: String?, val imgUrl: String?) : Parcelable

    override fun createPresenter() = App.component.productListPresenter(args.productIds)
}
