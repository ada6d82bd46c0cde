/* Stand-in for Paginate's LoadingListItemCreator (see com/paginate/Paginate.kt): makes the loading row. */
package com.paginate.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface LoadingListItemCreator {
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
