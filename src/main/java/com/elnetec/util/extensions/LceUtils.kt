package com.elnetec.util.extensions

import androidx.recyclerview.widget.RecyclerView
import com.elnetec.presentation.sortlist.LoadingAdapter
import com.paginate.Paginate

object LceUtils {
    /**
     * Unbinds the previous paging and, in search mode, pages the recycler through the callbacks with a
     * LoadingAdapter row at the end while more may come. Returns the new paging (null outside search).
     */
    fun bindStateCallbacks(recycler: RecyclerView, previous: Paginate?, isSearch: Boolean, callbacks: Paginate.Callbacks): Paginate? {
        previous?.unbind()
        if (!isSearch) return null
        return Paginate.with(recycler, callbacks).setLoadingListItemCreator(LoadingAdapter()).build()
    }
}
