/*
 * Base presenter for product lists that can be sorted and searched, built on ProductPresenter with
 * all its collaborators passed straight through. Sort taps make a round trip: onSortHeaderClicked
 * asks the view for its menu, and changeSort hands the chosen type back to the view, which reloads
 * through load. Opening a product records the search query it was found with. trackingContext
 * combines that query with trackingSource each time it is read.
 */
package com.elnetec.presentation.sortlist

import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.tracking.TrackingContext
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.i.a.g.product.ProductPresenter
import com.elnetec.storage.prefs.AppSettings

/** Presenter of a sortable product list; list clicks are tracked under trackingSource. */
abstract class SortPresenter<V : SortView<M>, M>(
    sp: SchedulersProvider,
    appPrefs: AppPreferences,
    cachePrefs: AppSettings,
    appTracker: AppTracker,
    dialogNavigator: DialogNavigator,
    fragmentNavigator: ScreenView,
    private val trackingSource: String
) : ProductPresenter<V, M>(sp, appPrefs, cachePrefs, appTracker, dialogNavigator, fragmentNavigator) {

    /**
     * Null until a product is opened. Each openProduct call replaces it, even with null.
     */
    private var searchQuery: String? = null

    /** The list and the search query of the last opened product. */
    override val trackingContext: TrackingContext
        get() = TrackingContext(trackingSource, searchQuery)

    /** Loads the list, in the order of sortType (the list's own order when null). */
    abstract fun load(pullToRefresh: Boolean, sortType: SortType?)

    /** Asks for the next page of the query's results; a list without pages has none. */
    open fun search(query: String) {}

    /** The sort header was tapped: the view offers its sort menu. */
    fun onSortHeaderClicked() = ifViewAttached { it.showSortMenu() }

    /**
     * Only forwards the choice to an attached view; with no view attached, the choice is dropped.
     */
    fun changeSort(sortType: SortType) = ifViewAttached { it.onSortTypeSelected(sortType) }

    fun openProduct(product: Product, products: List<Product>, searchQuery: String?) {
        // Stored before the product opens, so any trackingContext read from then on carries this
        // query.
        this.searchQuery = searchQuery
        openProductWithQueue(product, products)
    }
}
