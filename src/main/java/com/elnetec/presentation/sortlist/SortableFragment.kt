/*
 * Adds a sort header and paginated search results to a product list fragment. Taps on the header
 * go to the presenter's onSortHeaderClicked. showSortMenu builds a popup of the subclass's
 * available sort types with the current one checked, and a choice goes to presenter.changeSort.
 * onSortTypeSelected writes the type into the loaded SortState and reloads. setData refreshes the
 * header label and rebinds paging. In search mode LceCallbacks asks the presenter for more
 * results, and showSearchResults appends them and clears the loading flag.
 */
package com.elnetec.presentation.sortlist

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.domain.model.sort.SortOptions
import com.elnetec.i.a.g.product.BaseProductListFragment
import com.elnetec.util.extensions.LceUtils
import com.elnetec.core.ext.activityOf
import com.jakewharton.rxbinding3.view.clicks

abstract class SortableFragment<A, CV : SwipeRefreshLayout, M : SortState, V : SortView<M>, P : SortPresenter<V, M>>
    : BaseProductListFragment<A, CV, M, V, P>(), SortView<M> where A : Parcelable {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_lce_recycler_with_header
    }

    override fun createViewState(): com.hannesdorfmann.mosby3.mvp.viewstate.lce.LceViewState<M, V> {
        return com.hannesdorfmann.mosby3.mvp.viewstate.lce.data.RetainingLceViewState()
    }

    private var sortPopupMenu: PopupMenu? = null

    private var paging: com.paginate.Paginate? = null

    private var sortRoot: ViewGroup? = null

    private var sortLabel: TextView? = null

    protected abstract fun getSortOptions(): SortOptions?

    override fun onSortTypeSelected(sortType: SortType) {
        // The !! throws if no data has been set yet, so this may only run after setData.
        getDataOrNull()!!.sortType = sortType

        reload(false)
    }

    override fun setData(data: M) {
        super.setData(data)

        // When sortType is null, the header keeps the label and description it had before.
        data.sortType?.let {
            val sortLabelRes = it.stringRes

            // The description joins the button text and the sort's label with one space, so a
            // reader hears both, e.g. "<button> <label>".
            sortRoot?.contentDescription = getString(R.string.button_sort) + " " + getString(sortLabelRes)
            sortLabel?.text = getString(sortLabelRes)
        }
        // The previous paging is passed back in and the result is kept; a non-null
        // searchQuery marks search mode.
        paging = LceUtils.bindStateCallbacks(recycler, paging, data.searchQuery != null, LceCallbacks())
    }

    override fun showSortMenu() {
        // The menu marks the loaded list's sort: before the data is there, a tap opens nothing.
        val data = getDataOrNull() ?: return
        // sortRoot!! throws when the layout lacks sortRoot or getSortOptions() returned null,
        // because onViewCreated then leaves it unset.
        sortPopupMenu = PopupMenu(activityOf(this), this.sortRoot!!, Gravity.END)

        sortPopupMenu!!.inflate(R.menu.menu_popup_sort)

        getSortOptions()?.availableSortTypes?.let {
            for (sortType in it) {
                // Each listed type's menuItemId must exist in menu_popup_sort; otherwise findItem
                // yields null and this access throws. Types that are not listed keep the
                // visibility set in the menu resource.
                sortPopupMenu!!.menu.findItem(sortType.menuItemId).isVisible = true
            }
        }

        // A null current sort leaves the checked state as the menu resource sets it.
        data.sortType?.let { sortPopupMenu!!.menu.findItem(it.menuItemId).isChecked = true }

        sortPopupMenu!!.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // An item with no matching SortType returns false, so the click is not consumed.
                SortType.from(item.itemId)?.let {
                    presenter.changeSort(it)
                    return true
                }

                return false
            }
        })
        sortPopupMenu!!.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header views are looked up only when the subclass offers sort options. Without
        // options they stay null and the floating header is suppressed.
        if (getSortOptions() != null) {
            this.sortRoot = view.findViewById(R.id.sortRoot)
            this.sortLabel = view.findViewById(R.id.sortLabel)

            val sortRootLayout = sortRoot
            if (sortRootLayout != null) {
                // The click is subscribed only when the view exists.
                subscribe(sortRootLayout.clicks()) { onSortHeaderClicked() }
            }
        } else {
            this.setFloatingHeaderSuppressed(true)
        }
    }

    private fun onSortHeaderClicked() {
        this.presenter.onSortHeaderClicked()
    }

    override fun onItemClicked(product: Product, products: List<Product>) {
        presenter.openProduct(product, products, getDataOrNull()?.searchQuery)
    }

    override fun showSearchResults(products: List<Product>, query: String?) {
        // Storing the query puts LceCallbacks in search mode. Clearing isLoading lets the
        // paginator ask for the next page.
        getDataOrNull()!!.searchQuery = query
        getDataOrNull()!!.isLoading = false

        // The new page is appended to the model. updateItems gets only these products, e.g. 10 new
        // after 20 loaded, not all 30.
        getDataOrNull()!!.products.addAll(products)
        adapter.updateItems(products)
    }

    /**
     * hasLoadedAllItems() is true outside search mode; onLoadMore() starts another search only when a query exists.
     */
    inner class LceCallbacks() : com.paginate.Paginate.Callbacks {

        override fun hasLoadedAllItems(): Boolean {
            return getDataOrNull()!!.searchQuery == null
        }
        override fun isLoading(): Boolean = getDataOrNull()!!.isLoading

        override fun onLoadMore() {
            getDataOrNull()!!.searchQuery?.let {
                // The flag is set before the search starts, so isLoading() reports true until
                // showSearchResults clears it.
                getDataOrNull()!!.isLoading = true
                presenter.search(it)
            }
        }
    }
}
