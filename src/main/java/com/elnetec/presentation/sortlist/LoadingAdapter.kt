/*
 * Supplies the loading row for a paginated RecyclerView. Each created holder inflates
 * R.layout.item_loading through RemoteViewsUtils. Binding leaves the row unchanged, so every
 * position shows the same inflated layout.
 */
package com.elnetec.presentation.sortlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elnetec.b2b.R
import com.elnetec.util.extensions.RemoteViewsUtils

class LoadingAdapter : com.paginate.recycler.LoadingListItemCreator {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LoadingViewHolder(RemoteViewsUtils.inflate(parent, R.layout.item_loading))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // nop
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
