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

@RunWith(RobolectricTestRunner::class)
class ProductListTest {

    private val c get() = App.component
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun start() {
        // Backend calls run at once; their results still reach the UI through the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.backend.addProducts(
            Product("a", "Cedar", ProductType.AUDIOBOOK, rating = 5f, releaseDate = 2),
            Product("b", "Alder", ProductType.PODCAST, rating = 3f, releaseDate = 3),
            Product("c", "Birch", ProductType.EBOOK, rating = 4f, releaseDate = 1)
        )
    }

    @After
    fun end() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private val fm get() = controller.get().supportFragmentManager
    private fun screen() = fm.findFragmentById(R.id.screenContainer)!!
    private fun view(id: Int): View = screen().requireView().findViewById(id)
    private val recycler get() = view(R.id.recyclerView) as RecyclerView
    private fun rows() = recycler.children.mapNotNull { it.findViewById<TextView>(R.id.productName)?.text?.toString() }.toList()
    private fun row(name: String) = recycler.children.first { it.findViewById<TextView>(R.id.productName)?.text == name }

    private fun showCards(vararg ids: String) {
        c.screenView.showCards(ids.toList(), "Picks", null)
        idle()
    }

    @Test
    fun listShowsTheProductsOfTheIdsInOrderAndTheEmptyViewWhenNoneIsFound() {
        showCards("c", "x", "a", "b")
        assertEquals(listOf("Birch", "Cedar", "Alder"), rows())
        assertEquals(View.GONE, view(ViewIds.emptyViewRoot).visibility)

        showCards("x")
        assertEquals(emptyList<String>(), rows())
        assertEquals(View.VISIBLE, view(ViewIds.emptyViewRoot).visibility)
    }

    @Test
    fun toggleSwitchesToGridStoresItAndTheScreenComesBackInGrid() {
        showCards("a", "b")
        assertTrue(recycler.layoutManager !is GridLayoutManager)

        shadowOf(controller.get()).clickMenuItem(R.id.toggle_layout)
        idle()

        assertEquals(DisplayMode.GRID, c.appPreferences.displayMode)
        assertTrue(screen() is ProductListFragment)
        assertTrue(recycler.layoutManager is GridLayoutManager)
        assertEquals(listOf("Cedar", "Alder"), rows())
    }

    @Test
    fun tappingAProductTracksItAndOpensItsDetailsAndActionsOpenTheDialogForPlayableTypesOnly() {
        showCards("c", "a", "b")
        row("Birch").performClick()
        idle()
        assertTrue(screen() is ProductListFragment)

        row("Cedar").performClick()
        idle()
        assertEquals(AudiobookArgs("a", listOf("c", "a", "b")), (screen() as AudiobookFragment).args)
        val events = c.appTracker.events.filter { it.name != "screen_view" }
        assertEquals(listOf("list_click", "product_opened"), events.map { it.name })
        assertEquals("product_list", events[0].properties["source"])

        controller.get().onBackPressed()
        idle()
        row("Birch").findViewById<View>(R.id.productActions).performClick()
        idle()
        assertNull(fm.findFragmentByTag(ActionsDialogFragment.TAG))
        row("Alder").findViewById<View>(R.id.productActions).performClick()
        idle()
        assertEquals("b", (fm.findFragmentByTag(ActionsDialogFragment.TAG) as ActionsDialogFragment).args.productId)
    }

    @Test
    fun sortHeaderOpensTheSortMenuAndTheChosenSortReloadsTheListInItsOrder() {
        showCards("a", "b", "c")
        view(R.id.sortRoot).performClick()
        idle()

        val menuList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let {
            it as? ListView ?: it.findViewById(android.R.id.list)
        }
        val items = (0 until menuList.adapter.count).map { menuList.adapter.getItem(it).toString() }
        assertEquals(listOf("Title", "Newest", "Rating"), items)

        menuList.performItemClick(null, items.indexOf("Rating"), 0)
        idle()
        assertEquals(listOf("Cedar", "Birch", "Alder"), rows())
        assertEquals("Rating", (view(R.id.sortLabel) as TextView).text)
    }

    @Test
    fun searchShowsTheFirstPageAndScrollingToTheEndAppendsTheNextPageOnceUntilTheResultsEnd() {
        c.backend.addProducts(*Array(45) { Product("t$it", "Tale $it", ProductType.AUDIOBOOK) })
        c.screenView.showSearch("tale")
        idle()
        // 20 results and the loading row
        assertEquals(21, recycler.adapter!!.itemCount)

        recycler.scrollToPosition(20)
        idle()
        assertEquals(41, recycler.adapter!!.itemCount)

        recycler.scrollToPosition(40)
        idle()
        // The short last page ends the results: no loading row is left.
        assertEquals(45, recycler.adapter!!.itemCount)
        recycler.scrollToPosition(44)
        idle()
        assertEquals("Tale 44", rows().last())
    }

    @Test
    fun outdatedTracksFromAppSettingsAreMarkedInTheList() {
        showCards("a", "b", "c")
        System.out.println("DBG1 " + rows() + " " + recycler.childCount + " " + recycler.adapter!!.itemCount)
        c.appSettings.outdatedTrackIds = setOf("b")
        idle()
        System.out.println("DBG2 " + rows() + " " + recycler.childCount + " " + recycler.adapter!!.itemCount + " " + recycler.isLayoutRequested)
        val marks = listOf("Cedar", "Alder", "Birch").map { row(it).findViewById<View>(R.id.productOutdated).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), marks)
    }
}
