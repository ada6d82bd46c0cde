/*
 * The view side of SortPresenter: on top of ProductView it shows the sort menu, reloads on a
 * chosen sort and appends paged search results.
 */
package com.elnetec.presentation.sortlist

import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.i.a.g.product.ProductView

/** A product list with a sort menu and, in search mode, search results that come page by page. */
interface SortView<M> : ProductView<M> {

    /** A sort was chosen: the list is loaded again in that order. */
    fun onSortTypeSelected(sortType: SortType)

    /**
     * Reached through SortPresenter.onSortHeaderClicked.
     */
    fun showSortMenu()

    /** Appends a page of results; a null query means the results have ended. */
    fun showSearchResults(products: List<Product>, query: String?)
}
