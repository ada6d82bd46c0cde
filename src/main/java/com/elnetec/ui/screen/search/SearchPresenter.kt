/*
 * load and search share page and sortType, so load must come first. It sets the sort that every
 * later page uses and resets the page count to 0.
 */
package com.elnetec.ui.screen.search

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
import com.elnetec.ui.screen.productlist.sortState

/** Asks the backend for the query's results page by page; a page shorter than PAGE_SIZE ends them. */
class SearchPresenter(
    private val query: String?,
    private val backend: BackendApi,
    sp: SchedulersProvider,
    appPrefs: AppPreferences,
    cachePrefs: AppSettings,
    appTracker: AppTracker,
    dialogNavigator: DialogNavigator,
    fragmentNavigator: ScreenView
) : SortPresenter<SortView<SortState>, SortState>(
    sp, appPrefs, cachePrefs, appTracker, dialogNavigator, fragmentNavigator, "search"
) {

    private var sortType: SortType? = null
    /**
     * The last page asked for.
     */
    private var page = 0

    override fun load(pullToRefresh: Boolean, sortType: SortType?) {
        this.sortType = sortType
        page = 0
        val query = query.orEmpty()
        // Example: 20 results keep the query in the state, so the list pages on; 7 results give
        // null and paging stops.
        loadContent(pullToRefresh, fetch(query, 0).map { sortState(it, sortType, query.whileFull(it)) })
    }

    override fun search(query: String) {
        // The count goes up before the fetch, so after a load the first search asks for page 1; on
        // error it goes back down, so a retry asks for the same page.
        applySchedulers(fetch(query, ++page).toObservable()).bind(
            onNext = { found -> ifViewAttached { it.showSearchResults(found, query.whileFull(found)) } },
            onError = { e -> page--; ifViewAttached { it.showError(e, true) } },
            subId = "search_next_page"
        )
    }

    /**
     * Reads the stored sortType, not a parameter, so load must set it before fetching.
     */
    private fun fetch(query: String, page: Int) = backend.searchProducts(query, page, PAGE_SIZE, sortType)

    private fun String.whileFull(page: List<*>) = takeIf { page.size == PAGE_SIZE }

    companion object {
        const val PAGE_SIZE = 20
    }
}
