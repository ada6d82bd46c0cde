/*
 * Ties each sort order to its label string and its sort-menu item id.
 */
package com.elnetec.data.memory.entity.enums

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.elnetec.b2b.R

/** The orders a product list can be sorted in; each is one item of menu_popup_sort. */
enum class SortType(@StringRes val stringRes: Int, @IdRes val menuItemId: Int) {
    TITLE(R.string.sort_title, R.id.sort_title),
    NEWEST(R.string.sort_newest, R.id.sort_newest),
    RATING(R.string.sort_rating, R.id.sort_rating);

    companion object {
        /**
         * Maps a tapped menu item id back to its order; an id that matches no entry gives null.
         */
        fun from(itemId: Int): SortType? = values().firstOrNull { it.menuItemId == itemId }
    }
}
