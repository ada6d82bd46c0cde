/*
 * Presenter of a product list: asks the backend for the given ids with the chosen sort and shows
 * the result through the loading, content and error states of its base.
 */
package com.elnetec.ui.screen.productlist

import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.data.remote.BackendApi
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.presentation.sortlist.SortPresenter
import com.elnetec.presentation.sortlist.SortState
import com.elnetec.presentation.sortlist.SortView
import com.elnetec.storage.prefs.AppSettings

/** Loads the products of productIds from the backend, in that order unless a sort is chosen. */
class ProductListPresenter(
    private val productIds: List<String>,
    private val backend: BackendApi,
    sp: SchedulersProvider,
    appPrefs: AppPreferences,
    cachePrefs: AppSettings,
    appTracker: AppTracker,
    dialogNavigator: DialogNavigator,
    fragmentNavigator: ScreenView
) : SortPresenter<SortView<SortState>, SortState>(
    sp, appPrefs, cachePrefs, appTracker, dialogNavigator, fragmentNavigator, "product_list"
) {

    /**
     * The result becomes a SortState with no searchQuery, so this list never pages; a null
     * sortType goes to the backend as it is, and the full id list is sent on every load.
     */
    override fun load(pullToRefresh: Boolean, sortType: SortType?) =
        loadContent(pullToRefresh, backend.products(productIds, sortType).map { sortState(it, sortType) })
}
