// Stand-in for the Paginate library (com.paginate.*, not served): the members LceUtils/SortableFragment/LoadingAdapter call.
package com.paginate

import androidx.recyclerview.widget.RecyclerView
import com.paginate.recycler.RecyclerPaginate

abstract class Paginate {

    interface Callbacks {
        /** Load the next page; called when the list nears its end and nothing is loading. */
        fun onLoadMore()

        fun isLoading(): Boolean

        fun hasLoadedAllItems(): Boolean
    }

    /** Stops paging and gives the recycler back its own adapter. */
    abstract fun unbind()

    companion object {
        @JvmStatic
        fun with(recyclerView: RecyclerView, callbacks: Callbacks): RecyclerPaginate.Builder =
            RecyclerPaginate.Builder(recyclerView, callbacks)
    }
}
