/*
 * Gives each item past headerCount an equal margin on all four sides.
 */
package com.elnetec.presentation.common.widget.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Leaves a space around every grid item after the first headerCount (header) rows. */
class SpaceItemDecoration(context: Context, @DimenRes spaceRes: Int, private val headerCount: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * Each side gets half the dimension, so two neighbours together leave the full space; for
     * example, a 16px dimension gives 8px per side.
     */
    private val space = context.resources.getDimensionPixelSize(spaceRes) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) >= headerCount) outRect.set(space, space, space, space)
    }
}
