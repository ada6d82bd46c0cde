/*
 * The search screen; its presenter is built with the query from the arguments.
 */
package com.elnetec.ui.screen.search

import android.os.Parcelable
import com.elnetec.App
import com.elnetec.ui.screen.productlist.SortableListFragment
import kotlinx.android.parcel.Parcelize

/** The sortable product list in search mode: the query's results, page by page as the list scrolls. */
class SearchFragment : SortableListFragment<SearchFragment.SearchArgs, SearchPresenter>() {

    /**
     * query may be null; SearchPresenter.load turns it into a String with orEmpty.
     */
    @Parcelize
    data class SearchArgs(val query: String?) : Parcelable

    override fun createPresenter() = App.component.searchPresenter(args.query)
}
