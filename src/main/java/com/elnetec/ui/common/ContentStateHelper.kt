/*
 * Each public call shows one of three sibling views and hides the other two, after stopping a
 * SwipeRefreshLayout's refresh spinner.
 */
package com.elnetec.ui.common

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnetec.b2b.R

/** Switches an LCE layout (contentView, loadingView, errorView siblings) between its states. */
object ContentStateHelper {
    fun showContent(contentView: View) = show(contentView, contentView)

    fun showLoading(contentView: View) = show(contentView, sibling(contentView, R.id.loadingView))

    fun showError(contentView: View) = show(contentView, sibling(contentView, R.id.errorView))

    /**
     * Looks the id up in contentView's parent, which must be a View or the cast fails. Returns
     * null when there is no such sibling.
     */
    private fun sibling(contentView: View, id: Int): View? = (contentView.parent as View).findViewById(id)

    private fun show(contentView: View, shown: View?) {
        (contentView as? SwipeRefreshLayout)?.isRefreshing = false
        for (v in listOf(contentView, sibling(contentView, R.id.loadingView), sibling(contentView, R.id.errorView))) {
            // Views are compared by reference, and a missing sibling is skipped. When the view to
            // show is itself missing, every present view ends up GONE.
            v?.visibility = if (v == shown) View.VISIBLE else View.GONE
        }
    }
}
