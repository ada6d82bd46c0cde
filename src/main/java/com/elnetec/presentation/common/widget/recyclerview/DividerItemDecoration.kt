/*
 * getItemOffsets reserves the drawable's height below each non-header row, and onDraw paints the
 * drawable into that gap. Both skip adapter positions below headerCount.
 */
package com.elnetec.presentation.common.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** Draws the divider under every list row after the first headerCount (header) rows. */
class DividerItemDecoration(context: Context, @DrawableRes dividerRes: Int, private val headerCount: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * Throws at construction if the drawable resource cannot be loaded.
     */
    private val divider = ContextCompat.getDrawable(context, dividerRes)!!

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) >= headerCount) outRect.bottom = divider.intrinsicHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Only attached children are drawn. A child being removed reports NO_POSITION (-1),
            // which is below any non-negative headerCount, so it is skipped.
            if (parent.getChildAdapterPosition(child) < headerCount) continue
            divider.setBounds(child.left, child.bottom, child.right, child.bottom + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
