/*
 * Shows a sortable list of products given by id, with an optional title in the toolbar.
 */
package com.elnetec.ui.screen.productlist

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.elnetec.App
import kotlinx.android.parcel.Parcelize

/** The products of the given ids, in that order (or the chosen sort). */
class ProductListFragment : SortableListFragment<ProductListFragment.ProductListArgs, ProductListPresenter>() {

    @Parcelize
    data class ProductListArgs(val productIds: List<String>, val screenTitle: String?, val imgUrl: String?) : Parcelable

    /**
     * The presenter takes its ids from the arguments, so the list is fixed for this fragment.
     */
    override fun createPresenter() = App.component.productListPresenter(args.productIds)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after the base setup; a null title leaves the shown title as it is.
        super.onViewCreated(view, savedInstanceState)
        // A list opened with a title shows it in the toolbar.
        args.screenTitle?.let { activity?.title = it }
    }
}
