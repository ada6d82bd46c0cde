/*
 * Adds a search query, a sort type and a loading flag to ProductListModel; all three are mutable
 * and SortableFragment reads and sets them.
 */
package com.elnetec.presentation.sortlist

import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.i.a.g.product.ProductListModel

open class SortState : ProductListModel() {
    var searchQuery: String? = null
    var sortType: SortType? = null
    var isLoading: Boolean = false
}
