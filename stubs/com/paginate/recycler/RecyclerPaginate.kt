/* Stand-in for Paginate's RecyclerPaginate (see com/paginate/Paginate.kt). */
package com.paginate.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.paginate.Paginate

/** Adds the loading row while more may come; asks for more when the end is within threshold rows. */
class RecyclerPaginate private constructor(
    private val recycler: RecyclerView,
    private val callbacks: Paginate.Callbacks,
    private val creator: LoadingListItemCreator,
    private val threshold: Int
) : Paginate() {

    @Suppress("UNCHECKED_CAST")
    private val wrapped = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private var loadingRow = !callbacks.hasLoadedAllItems()
    private val wrapper = WrapperAdapter()
    private val gridLookup = (recycler.layoutManager as? GridLayoutManager)?.spanSizeLookup

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = checkEndOffset()
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = onDataChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onDataChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onDataChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onDataChanged()
    }

    init {
        wrapped.registerAdapterDataObserver(dataObserver)
        recycler.adapter = wrapper
        recycler.addOnScrollListener(scrollListener)
        (recycler.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isLoadingRow(position)) grid.spanCount else gridLookup!!.getSpanSize(position)
            }
        }
        checkEndOffset()
    }

    private fun isLoadingRow(position: Int) = loadingRow && position == wrapped.itemCount

    private fun onDataChanged() {
        loadingRow = !callbacks.hasLoadedAllItems()
        // Every change reaches the wrapper as a full refresh, and moves in the wrapped adapter are
        // not passed on at all, while the library forwards each range notification.
        wrapper.notifyDataSetChanged()
        checkEndOffset()
    }

    private fun checkEndOffset() {
        // Any other layout manager never triggers a load here, while the library also handles
        // StaggeredGridLayoutManager.
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        val total = layoutManager.itemCount
        val nearEnd = total == 0 || layoutManager.findLastVisibleItemPosition() >= total - 1 - threshold
        if (nearEnd && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) callbacks.onLoadMore()
    }

    override fun unbind() {
        recycler.removeOnScrollListener(scrollListener)
        wrapped.unregisterAdapterDataObserver(dataObserver)
        (recycler.layoutManager as? GridLayoutManager)?.let { grid -> gridLookup?.let { grid.spanSizeLookup = it } }
        recycler.adapter = wrapped
    }

    private inner class WrapperAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = wrapped.itemCount + if (loadingRow) 1 else 0

        override fun getItemViewType(position: Int) =
            if (isLoadingRow(position)) LOADING_VIEW_TYPE else wrapped.getItemViewType(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == LOADING_VIEW_TYPE) creator.onCreateViewHolder(parent, viewType)
            else wrapped.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            if (isLoadingRow(position)) creator.onBindViewHolder(holder, position)
            else wrapped.onBindViewHolder(holder, position)
    }

    class Builder(private val recyclerView: RecyclerView, private val callbacks: Paginate.Callbacks) {
        private var creator: LoadingListItemCreator? = null

        fun setLoadingListItemCreator(creator: LoadingListItemCreator) = apply { this.creator = creator }

        /**
         * Without setLoadingListItemCreator this throws, while the library falls back to its
         * default loading row.
         */
        fun build(): Paginate = RecyclerPaginate(recyclerView, callbacks, creator!!, 5)
    }

    private companion object {
        const val LOADING_VIEW_TYPE = Int.MAX_VALUE
    }
}
