/*
 * Sets up scroll paging for a list screen.
 */
package com.elnetec.util.extensions

import androidx.recyclerview.widget.RecyclerView
import com.elnetec.presentation.sortlist.LoadingAdapter
import com.paginate.Paginate

object LceUtils {
    /** Unbinds the previous paging; in search mode pages the recycler with a LoadingAdapter row. */
    fun bindStateCallbacks(recycler: RecyclerView, previous: Paginate?, isSearch: Boolean, callbacks: Paginate.Callbacks): Paginate? {
        // The old paging is unbound first, so one recycler never has two.
        previous?.unbind()
        // Null outside search mode, so the caller holds no paging.
        if (!isSearch) return null
        return Paginate.with(recycler, callbacks).setLoadingListItemCreator(LoadingAdapter()).build()
    }
}
