/*
 * The two layouts of product lists, each with its toolbar icon.
 */
package com.elnetec.ui.common.display

import androidx.annotation.DrawableRes
import com.elnetec.b2b.R

/** How product lists lay out their items; icon is the toolbar toggle's picture of the mode. */
enum class DisplayMode(@DrawableRes val icon: Int) {
    LIST(R.drawable.ic_display_list),
    GRID(R.drawable.ic_display_grid);

    /**
     * Flips between the two, LIST to GRID and GRID to LIST, for the toolbar toggle.
     */
    fun inverted(): DisplayMode = if (this == LIST) GRID else LIST
}
