/*
 * Robolectric tests of the product list screen, opened through screenView. They cover ordering by
 * the given ids, the empty view, the list/grid toggle that is stored in preferences, taps and
 * action buttons per product type, the sort popup, search paging and outdated marks. Three
 * products with different types and ratings are seeded into the backend before each test. IO runs
 * on the trampoline so backend calls finish within the call, except in the sort test, which swaps
 * in a TestScheduler to hold the list in its loading state. Rows are read from the RecyclerView's
 * attached children, so only rows that have been laid out are ever seen.
 */
package com.elnetec.products

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnetec.App
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.ProductType
import com.elnetec.ui.common.display.DisplayMode
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.actions.ActionsDialogFragment
import com.elnetec.ui.screen.audiobook.AudiobookFragment
import com.elnetec.ui.screen.audiobook.AudiobookFragment.AudiobookArgs
import com.elnetec.ui.screen.productlist.ProductListFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class ProductListTest {

    private val c get() = App.component
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun start() {
        // Trampoline runs each IO task right away on the calling thread, so a single looper idle
        // is enough to show loaded data.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The controller is kept rather than the activity, so tests can read the live activity
        // again after the screen has been replaced.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.backend.addProducts(
            Product("a", "Cedar", ProductType.AUDIOBOOK, rating = 5f),
            Product("b", "Alder", ProductType.PODCAST, rating = 3f),
            Product("c", "Birch", ProductType.EBOOK, rating = 4f)
        )
    }

    @After
    fun end() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private val fm get() = controller.get().supportFragmentManager
    private fun screen() = fm.findFragmentById(R.id.screenContainer)!!
    private fun view(id: Int): View = screen().requireView().findViewById(id)
    private val recycler get() = view(R.id.recyclerView) as RecyclerView
    /**
     * Children without a productName view are skipped by mapNotNull, so the result holds only
     * product titles, in on-screen order.
     */
    private fun rows() = recycler.children.mapNotNull { it.findViewById<TextView>(R.id.productName)?.text?.toString() }.toList()
    /**
     * first() throws if no attached row shows that name, which fails the test at the lookup
     * itself.
     */
    private fun row(name: String) = recycler.children.first { it.findViewById<TextView>(R.id.productName)?.text == name }

    /**
     * Idling after the click lets fragment transactions and dialogs posted by the click listener
     * take effect before the next assertion.
     */
    private fun tap(v: View) = v.performClick().also { idle() }

    private fun openProductList(vararg ids: String) {
        // "Picks" becomes the activity title; the third argument is null in every call here.
        c.screenView.openProductList(ids.toList(), "Picks", null)
        idle()
    }

    @Test
    fun listShowsProductsOfIdsInOrderElseEmptyView() {
        // The unknown id x is dropped and the rest keep the given order: c, a, b gives Birch,
        // Cedar, Alder.
        openProductList("c", "x", "a", "b")
        assertEquals(listOf("Birch", "Cedar", "Alder"), rows())
        assertEquals("Picks", controller.get().title)
        assertEquals(View.GONE, view(ViewIds.emptyViewRoot).visibility)

        // Opening again with only an unknown id replaces the screen with one that has no rows, and
        // its empty view becomes visible.
        openProductList("x")
        assertEquals(emptyList<String>(), rows())
        assertEquals(View.VISIBLE, view(ViewIds.emptyViewRoot).visibility)
    }

    @Test
    fun toggleSwitchesLayoutStoresItAndScreenComesBackInIt() {
        openProductList("a", "b")
        assertTrue(recycler.layoutManager !is GridLayoutManager)

        // The toggle is triggered through the activity's options menu, as a user tap would trigger
        // it.
        shadowOf(controller.get()).clickMenuItem(R.id.toggle_layout)
        idle()

        assertEquals(DisplayMode.GRID, c.appPreferences.displayMode)
        // After the toggle the container again holds a ProductListFragment, now using a
        // GridLayoutManager, with the same two rows.
        assertTrue(screen() is ProductListFragment)
        assertTrue(recycler.layoutManager is GridLayoutManager)
        assertEquals(listOf("Cedar", "Alder"), rows())
        // Equal tops mean Cedar and Alder share one grid row, side by side.
        assertEquals(row("Cedar").top, row("Alder").top)

        shadowOf(controller.get()).clickMenuItem(R.id.toggle_layout)
        idle()
        assertEquals(DisplayMode.LIST, c.appPreferences.displayMode)
        assertTrue(recycler.layoutManager !is GridLayoutManager)
    }

    @Test
    fun tapOpensDetailsAndActionsOpenDialogForPlayableTypes() {
        openProductList("c", "a", "b")
        // Birch is an EBOOK, and tapping it leaves the list in place.
        tap(row("Birch"))
        assertTrue(screen() is ProductListFragment)

        tap(row("Cedar"))
        // The details screen receives the tapped id together with the whole id list in its given
        // order.
        assertEquals(AudiobookArgs("a", listOf("c", "a", "b")), (screen() as AudiobookFragment).args)
        // screen_view events are filtered out so that only the events caused by the tap remain,
        // with the click logged before the opening.
        val events = c.appTracker.events.filter { it.name != "screen_view" }
        assertEquals(listOf("list_click", "product_opened"), events.map { it.name })
        assertEquals("product_list", events[0].properties["source"])

        // Back returns to the list, so the following taps again find the rows.
        controller.get().onBackPressed()
        idle()
        // The actions button of the ebook opens no dialog; the podcast's opens
        // ActionsDialogFragment with that podcast's id.
        tap(row("Birch").findViewById<View>(R.id.productActions))
        assertNull(fm.findFragmentByTag(ActionsDialogFragment.TAG))
        tap(row("Alder").findViewById<View>(R.id.productActions))
        assertEquals("b", (fm.findFragmentByTag(ActionsDialogFragment.TAG) as ActionsDialogFragment).args.productId)
    }

    @Test
    fun sortMenuOpensOnceLoadedAndReloadsListInChosenOrder() {
        // The TestScheduler replaces the trampoline set up in start(), so the list stays loading
        // until triggerActions runs.
        val io = TestScheduler().also { s -> RxJavaPlugins.setIoSchedulerHandler { s } }
        openProductList("a", "b", "c")
        // Tapped while the list loads: no menu, and the header still works once the list is there.
        tap(view(R.id.sortRoot))
        // No popup window is shown while the list is still loading.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        io.triggerActions(); idle()
        tap(view(R.id.sortRoot))

        // The popup's content is either the ListView itself or a view containing one under
        // android.R.id.list; both layouts are handled.
        val menuList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let {
            it as? ListView ?: it.findViewById(android.R.id.list)
        }
        val items = (0 until menuList.adapter.count).map { menuList.adapter.getItem(it).toString() }
        assertEquals(listOf("Title", "Newest", "Rating"), items)

        // The click is passed a null view at the position of Rating; the new sort reloads through
        // the TestScheduler, so it must be triggered again.
        menuList.performItemClick(null, items.indexOf("Rating"), 0)
        io.triggerActions(); idle()
        // Descending rating: Cedar 5, Birch 4, Alder 3.
        assertEquals(listOf("Cedar", "Birch", "Alder"), rows())
        assertEquals("Rating", (view(R.id.sortLabel) as TextView).text)
    }

    @Test
    fun searchPagesOnScrollUntilResultsEnd() {
        // Only the 45 "Tale n" products match "tale"; Cedar, Alder and Birch do not.
        c.backend.addProducts(*Array(45) { Product("t$it", "Tale $it", ProductType.AUDIOBOOK) })
        c.screenView.showSearch("tale")
        idle()
        // The counts run 21, 41, 45: the adapter holds one item more than the results loaded so
        // far until the last page, and exactly the 45 results once they end.
        assertEquals(21, recycler.adapter!!.itemCount)

        // Scrolling to the last item loaded so far makes the next page load.
        recycler.scrollToPosition(20)
        idle()
        assertEquals(41, recycler.adapter!!.itemCount)

        recycler.scrollToPosition(40)
        idle()
        assertEquals(45, recycler.adapter!!.itemCount)
    }

    @Test
    fun outdatedTracksAreMarked() {
        openProductList("a", "b", "c")
        // The outdated set changes after the list is already shown; the idle lets the list react
        // and redraw its rows.
        c.appSettings.outdatedTrackIds = setOf("b")
        idle()
        // Rows are listed by product: a Cedar, b Alder, c Birch, so only Alder, whose id is b, is
        // marked.
        val marks = listOf("Cedar", "Alder", "Birch").map { row(it).findViewById<View>(R.id.productOutdated).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), marks)
    }
}
