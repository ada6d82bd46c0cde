/*
 * Small helpers that take the activity, colors and pixel sizes from a fragment, strip a list's
 * decorations and fill a product list's empty view.
 */
package com.elnetec.core.ext

import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.elnetec.b2b.R
import com.elnetec.i.a.g.product.ProductListEmptyConfig

/**
 * requireActivity throws IllegalStateException when the fragment is not attached; requireContext
 * below behaves the same way.
 */
fun activityOf(fragment: Fragment): Context = fragment.requireActivity()

fun colorOf(fragment: Fragment, @ColorRes colorRes: Int): Int = ContextCompat.getColor(fragment.requireContext(), colorRes)

/**
 * getDimensionPixelSize rounds to whole pixels and gives at least one pixel for any non-zero size.
 */
fun dimenPixels(fragment: Fragment, @DimenRes dimenRes: Int): Int = fragment.resources.getDimensionPixelSize(dimenRes)

/** Rebuilds the fragment's activity (and so its fragments) from the saved state. */
fun recreateActivity(fragment: Fragment) = fragment.requireActivity().recreate()

fun RecyclerView.removeItemDecorations() {
    // Always removes index 0, because each removal shifts the remaining decorations down, until
    // none are left.
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}

/** Fills a list's empty view (its emptyText) with the text and icon of the list's config. */
fun setupEmptyView(emptyLayout: ConstraintLayout, config: ProductListEmptyConfig) {
    emptyLayout.findViewById<TextView>(R.id.emptyText).apply {
        setText(config.textRes)
        // The icon goes in the top slot above the text; the zeros leave the other three sides
        // empty.
        setCompoundDrawablesWithIntrinsicBounds(0, config.iconRes, 0, 0)
    }
}
