/*
 * Shared presenter for product list screens. On attach it binds two preference streams to the
 * view: changes to the grid display mode, and the set of outdated tracks. Its two actions filter
 * by product type: only audiobooks, podcasts and cycles open a share dialog or the details screen,
 * and any other type is ignored. Opening a product tracks analytics first and then navigates,
 * passing the whole list as a queue.
 */
package com.elnetec.i.a.g.product

import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.tracking.TrackingContext
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.ProductType
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.storage.prefs.AppSettings
import com.elnetec.ui.main.screen.list.options.ListLayout
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.ui.main.screen.presenter.BaseLcePresenter

/**
 * Base presenter for product lists. Subclasses set trackingContext so that list clicks are tracked
 * against a context.
 */
abstract class ProductPresenter<V : ProductView<M>, M> constructor(
    sp: SchedulersProvider,
    private val appPrefs: AppPreferences,
    private val cachePrefs: AppSettings,
    private val appTracker: AppTracker,
    private val dialogNavigator: DialogNavigator,
    private val fragmentNavigator: ScreenView
) : BaseLcePresenter<V, M>(sp) {

    /**
     * Null by default; while null, openProductWithQueue skips the list-click event.
     */
    open val trackingContext: TrackingContext? = null

    override fun attachView(view: V) {
        super.attachView(view)
        // Skip the current value so only later display mode changes reach the view
        applySchedulers(appPrefs.gridDisplayMode.distinctUntilChanged().skip(1))
            .bind(onNext = { view.showGridDisplayMode(it) }, subId = "grid_display_mode_changed_sub_id")
        // Unlike the grid stream, nothing is skipped here, so every emitted set reaches
        // showOutdatedTracks.
        applySchedulers(cachePrefs.outdatedTracks)
            .bind(onNext = { view.showOutdatedTracks(it) }, subId = "load_outdated_tracks_set_sub_id")
    }

    fun openProductActions(product: Product) {
        when (product.type) {
            // The share dialog always opens with the GRID layout, whatever the current display
            // mode.
            ProductType.AUDIOBOOK, ProductType.PODCAST, ProductType.CYCLE ->
                dialogNavigator.showShareDialog(product.id, ListLayout.GRID)
            else -> {
             //nada
            }
        }
    }

    fun openProductWithQueue(product: Product, products: List<Product>) {
        when (product.type) {
            ProductType.AUDIOBOOK, ProductType.PODCAST, ProductType.CYCLE -> {
                // Events are sent in order: list click when a context is set, then product opened,
                // then navigation.
                trackingContext?.let { appTracker.trackListClick(product.id, it) }
                appTracker.trackProductOpened(product.id, product.name)
                // The queue is all list ids in list order plus the chosen one; for products a, b,
                // c with b tapped, ids are [a, b, c] and b.
                fragmentNavigator.openConsumableDetails(products.map { it.id }, product.id)
            }
            else -> {
             //nada
            }
        }
    }
}
