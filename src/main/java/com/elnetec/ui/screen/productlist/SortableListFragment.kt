/*
 * Shared base of the sortable product lists. The fragment keeps the last model the presenter gave
 * it and reloads through the presenter with that model's sort. sortState builds the models that
 * both presenters hand back.
 */
package com.elnetec.ui.screen.productlist

import android.os.Parcelable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnetec.App
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.domain.model.sort.SortOptions
import com.elnetec.presentation.sortlist.SortPresenter
import com.elnetec.presentation.sortlist.SortState
import com.elnetec.presentation.sortlist.SortView
import com.elnetec.presentation.sortlist.SortableFragment

/** Base of ProductListFragment and SearchFragment: keeps the shown SortState and offers every SortType. */
abstract class SortableListFragment<A : Parcelable, P : SortPresenter<SortView<SortState>, SortState>> :
    SortableFragment<A, SwipeRefreshLayout, SortState, SortView<SortState>, P>() {

    /**
     * Null until the first bindData, so the first load asks for no sort.
     */
    private var state: SortState? = null

    override fun injectDependencies() = App.component.inject(this)

    override fun getDataOrNull(): SortState? = state

    override fun bindData(data: SortState) {
        state = data
    }

    /**
     * Every SortType, in declaration order.
     */
    override fun getSortOptions() = SortOptions(SortType.values().toList())

    /**
     * A refresh keeps the sort of the model on screen.
     */
    override fun loadData(pullToRefresh: Boolean) = presenter.load(pullToRefresh, state?.sortType)
}

/** The model of a sortable list; a non-null searchQuery keeps it paging. */
fun sortState(products: List<Product>, sortType: SortType?, searchQuery: String? = null) = SortState().also {
    // toMutableList makes a new list, so changes to the state's products leave the caller's list
    // alone.
    it.products = products.toMutableList()
    it.sortType = sortType
    it.searchQuery = searchQuery
}
