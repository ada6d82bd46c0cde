/*
 * Provides a base fragment that shows a model's products in a swipe-to-refresh RecyclerView and
 * switches it between list and grid layouts. onViewCreated finds the views and builds both layout
 * managers, then creates the adapter, and setting the adapter's config re-applies the layout.
 * setData binds the model first and then passes its products to the adapter. The display mode
 * comes from AppPreferences unless the toggle is disabled, in which case it is always LIST. Item
 * clicks and actions clicks from the adapter are forwarded to the presenter.
 */
package com.elnetec.i.a.g.product

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnetec.AppFlavor
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.core.ext.activityOf
import com.elnetec.core.ext.colorOf
import com.elnetec.core.ext.dimenPixels
import com.elnetec.core.ext.recreateActivity
import com.elnetec.core.ext.removeItemDecorations
import com.elnetec.util.ext.setVisible
import com.elnetec.core.ext.setupEmptyView
import com.elnetec.data.memory.entity.Product
import com.elnetec.presentation.common.widget.recyclerview.DividerItemDecoration
import com.elnetec.presentation.common.widget.recyclerview.SpaceItemDecoration
import com.elnetec.core.service.pics.PicsLoader
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.storage.prefs.AppSettings
import com.elnetec.ui.common.ContentStateHelper
import com.elnetec.ui.common.display.DisplayMode
import com.elnetec.i.a.g.base.BaseMvpLceFragment
import com.elnetec.i.a.g.product.ProductListAdapter.ProductListEventType
import com.elnetec.ui.utils.device.DeviceUtils
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import javax.inject.Inject

/**
 * Base product list fragment that defines creation of adapter
 */
abstract class BaseProductListFragment<A : Parcelable, CV : SwipeRefreshLayout, M : ProductListModel, V : ProductView<M>, P : ProductPresenter<V, M>>
    : BaseMvpLceFragment<A, CV, M, V, P>(), ProductView<M> {

    @Inject
    lateinit var picsLoader: PicsLoader

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appFlavor: AppFlavor

    protected lateinit var rootView: View
    protected lateinit var recycler: RecyclerView
    /**
     * Null when the layout has no floatingHeaderView, and then no header inset is ever applied.
     */
    private var floatingHeaderView: View? = null
    private var floatingHeaderSuppressed: Boolean = false

    /**
     * Assigned in setupAdapter, which runs at the end of onViewCreated, so it is unusable before
     * then.
     */
    lateinit protected var adapter: ProductListAdapter

    /**
     * When true, the toggle menu item is not added, the mode stays LIST and showGridDisplayMode is
     * ignored.
     */
    open val isLayoutToggleDisabled: Boolean = false

    private val emptyViewConfig = ProductListEmptyConfig()

    open fun getEmptyViewConfig(): ProductListEmptyConfig {
        return emptyViewConfig
    }

    /**
     * Subclasses may override getAdapterConfig, but setupAdapter still overrides two of its flags.
     */
    private var adapterConfig = ProductListAdapterConfig()
    open fun getAdapterConfig() = adapterConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called and the layout toggle would never
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)

        if (isLayoutToggleDisabled) {
            return
        }


        menuInflater.inflate(R.menu.menu_toggle_layout, menu)
        val toggleLayoutItem = menu.findItem(R.id.toggle_layout)
        // The icon shows the inverted mode, which is the mode a tap would switch to.
        toggleLayoutItem.setIcon(appPrefs.displayMode.inverted().icon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.toggle_layout) {
            // The presenter is told about the new mode before it is stored, and the activity is
            // then recreated so the views are rebuilt from the stored preference.
            val displayMode = appPrefs.displayMode.inverted()
            presenter.onDisplayModeChanged(displayMode)
            appPrefs.displayMode = displayMode
            recreateActivity(this)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    protected abstract fun getDataOrNull(): M?

    override fun requireData(): M {
        // Throws NullPointerException when the subclass has no data yet.
        return getDataOrNull()!!
    }

    override fun setData(data: M) {
        // Subclass binding runs before the products reach the adapter.
        bindData(data)
        setAdapterItems(data.products)
    }

    protected abstract fun bindData(data: M)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.rootView = view

        recycler = view.findViewById(R.id.recyclerView)
        floatingHeaderView = view.findViewById(R.id.floatingHeaderView)
        // Not every layout has the empty view, so the lookup may be null and setup is then
        // skipped.
        val emptyLayout = requireView().findViewById<ConstraintLayout>(ViewIds.emptyViewRoot)
        emptyLayout?.let {
            setupEmptyView(it, getEmptyViewConfig())
        }

        // A pull-to-refresh gesture triggers refresh(true).
        bindRefreshes(contentView.refreshes()) { refresh(true) }

        recycler.setHasFixedSize(true)

        // Both layout managers must exist before setupAdapter, because it leads to
        // setUpRecyclerViewLayout, which installs one of them.
        listLayoutManager = LinearLayoutManager(activityOf(this))
        val columns = DeviceUtils.calculateColumns(activityOf(this), R.dimen.product_grid_auto_columns_calc_desired_width)
        gridLayoutManager = GridLayoutManager(activityOf(this), columns)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers take the full row. For example, with 3 columns a header spans 3 and each
                // product spans 1. The adapter is only read when layout runs, after it has been
                // assigned.
                return if (adapter.isHeader(position)) columns else 1
            }
        }

        setupAdapter(recycler)
    }

    private fun setupAdapter(recycler: RecyclerView) {
        adapter = ProductListAdapter(activityOf(this), picsLoader) { product: Product, products: List<Product>, action: ProductListEventType ->
            when (action) {
                ProductListEventType.ITEM_CLICK -> onItemClicked(product, products)
                ProductListEventType.ACTIONS_CLICK -> onProductActionsClicked(product)
            }
        }


        // The copy forces actions on and takes ratings from the flavor, whatever the subclass
        // config says.
        val adapterConfig = getAdapterConfig().copy(isProductsRatingsEnabled = appFlavor.isRatingsAndReviewsEnabled(), isProductsActionsEnabled = true)
        setAdapterConfig(adapterConfig)

        recycler.adapter = adapter
    }

    protected fun setAdapterConfig(config: ProductListAdapterConfig) {
        // Logs only when at least one Timber tree is planted.
        if (timber.log.Timber.forest().size > 0) {
            timber.log.Timber.d("setAdapterConfig")
        }
        adapter.config = config
        // The layout is redone because the decorations depend on the config's header count.
        setUpRecyclerViewLayout(getCurrentDisplayMode())
    }

    protected fun setFloatingHeaderSuppressed(floatingHeaderSuppressed: Boolean) {
        this.floatingHeaderSuppressed = floatingHeaderSuppressed
        floatingHeaderView?.setVisible(!floatingHeaderSuppressed)
        // The top padding depends on whether the header is shown, so the layout is rebuilt.
        setUpRecyclerViewLayout(getCurrentDisplayMode())
    }

    private fun setUpRecyclerViewLayout(displayMode: DisplayMode) {
        if (timber.log.Timber.forest().size > 0) {
            timber.log.Timber.d("setUpRecyclerViewLayout")
        }
        val hasFloatingHeader = !floatingHeaderSuppressed && floatingHeaderView != null
        // Old decorations are cleared first so that repeated calls do not stack spacing or
        // dividers.
        recycler.removeItemDecorations()
        if (displayMode == DisplayMode.LIST) {
            recycler.addItemDecoration(DividerItemDecoration(activityOf(this), R.drawable.bg_line_divider, adapter.config.countShownHeaders()), 0)
            recycler.layoutManager = listLayoutManager
            // List mode uses no side padding, and the top padding is the list inset only while the
            // floating header is shown.
            recycler.setPadding(0, if (hasFloatingHeader) getRecyclerInset(displayMode) else 0, 0, 0)
        } else {
            recycler.addItemDecoration(SpaceItemDecoration(activityOf(this), R.dimen.space_small, adapter.config.countShownHeaders()), 0)
            recycler.layoutManager = gridLayoutManager
            val recyclerPadding = dimenPixels(this, R.dimen.space_small)
            // Grid mode pads every side by space_small, except that the top becomes the grid inset
            // while the floating header is shown.
            recycler.setPadding(recyclerPadding, if (hasFloatingHeader) getRecyclerInset(displayMode) else recyclerPadding, recyclerPadding, recyclerPadding)
        }

        val windowBackground = colorOf(this, R.color.themed_window_bg)
        // An alpha of 220 out of 255 makes the header slightly see-through over the window
        // background.
        floatingHeaderView?.setBackgroundColor(ColorUtils.setAlphaComponent(windowBackground, 220))
        rootView.setBackgroundColor(windowBackground)
        adapter.displayMode = displayMode
    }

    private fun getRecyclerInset(displayMode: DisplayMode): Int {
        return when (displayMode) {
            DisplayMode.LIST -> dimenPixels(this, R.dimen.recycler_inset_for_list_header)
            DisplayMode.GRID -> dimenPixels(this, R.dimen.recycler_inset_for_grid_header)
        }
    }

    private fun getCurrentDisplayMode(): DisplayMode {
        // When the toggle is disabled, the stored preference is ignored.
        return if (isLayoutToggleDisabled) DisplayMode.LIST else appPrefs.displayMode
    }

    private fun onProductActionsClicked(item: Product) {
        presenter.openProductActions(item)
    }

    /**
     * Set items of product list
     */
    protected fun setAdapterItems(items: List<Product>, isAttachedOnly: Boolean = true) {
        if (timber.log.Timber.forest().size > 0) {
            timber.log.Timber.d("setAdapterItems")
        }
        // This uses a nullable lookup, so it does nothing when the view is gone or has no empty
        // layout.
        val emptyLayout = view?.findViewById<ConstraintLayout>(ViewIds.emptyViewRoot)
        emptyLayout?.let {
            // The empty view shows only for an empty list, and not when the config has the
            // recently-played empty footer.
            it.setVisible(items.isEmpty() && !adapter.config.isShowRecentlyPlayedEmptyFooter)
        }
        adapter.setItems(items, isAttachedOnly)
    }

    override fun showGridDisplayMode(displayMode: DisplayMode) {
        // A mode pushed by the presenter is dropped here, which keeps the fixed LIST layout.
        if (isLayoutToggleDisabled) {
            return
        }
        setUpRecyclerViewLayout(displayMode)
        ContentStateHelper.showContent(contentView)
    }

    override fun showOutdatedTracks(outdatedTracksSet: Set<String>) {
        adapter.showOutdatedTracks(outdatedTracksSet)
    }

    private lateinit var listLayoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * By default it opens the product and passes the full list as the queue, and subclasses may
     * override this.
     */
    open fun onItemClicked(product: Product, products: List<Product>) {
        presenter.openProductWithQueue(product, products)
    }
}
