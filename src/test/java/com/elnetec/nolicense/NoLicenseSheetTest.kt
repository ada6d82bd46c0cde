/*
 * Robolectric tests of the no-licence bottom sheet for audiobook b1, opened the way playback opens
 * it, through the dialog navigator. Logged out, the sheet offers only login. Logged in, it shows
 * the one-off price with the discounted part coloured, stores a favourite, and hands the one-off
 * purchase to a web browser screen without granting a licence. Each test builds MainActivity and
 * seeds an offer into the in-memory backend. IO work waits on a TestScheduler until run() drains
 * the main looper, the scheduler and the looper again, in that order.
 */
package com.elnetec.nolicense

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.DiscountType
import com.elnetec.data.remote.BackendApi.AudiobookOffer
import com.elnetec.presentation.common.widget.ActionView
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.auth.login.LoginFragment
import com.elnetec.ui.screen.webbrowser.WebBrowserFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoLicenseSheetTest {

    private val io = TestScheduler()
    private lateinit var act: MainActivity
    private val c get() = App.component

    @Before
    fun start() {
        // The IO handler is installed before the activity is built, so anything subscribed during
        // setup also queues on the TestScheduler and runs only when run() triggers it.
        RxJavaPlugins.setIoSchedulerHandler { io }
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Offer for b1 with a list price of 9.99 €, a discounted price of 4.99 € and a subscriber
        // discount; "one-b1" is the text the one-off purchase URL is later checked for.
        c.backend.offers["b1"] = AudiobookOffer("file:///none.png", "9.99 €", "4.99 €",
            DiscountType.SUBSCRIBER_DISCOUNT, "one-b1", "sub-all", null)
    }

    @After
    fun end() = RxJavaPlugins.reset()

    private fun run() {
        // Looper first, so main-thread code can subscribe and queue IO work; triggerActions then
        // runs that work; the second idle delivers results that are observed back on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle(); io.triggerActions(); shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the sheet for b1 the way playback does, through DialogNavigator. */
    private fun open(): View {
        // The second argument is passed as false in both tests here.
        c.dialogNavigator.showNoLicenseDialog("b1", false); run()
        // last() picks the most recently added sheet; requireView throws if that sheet has no view
        // yet.
        return act.supportFragmentManager.fragments.filterIsInstance<NoLicenseBottomSheet>().last().requireView()
    }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun screen() = act.supportFragmentManager.findFragmentById(R.id.screenContainer)

    @Test
    fun loggedOutOffersTheLogin() {
        val sheet = open()
        assertTrue(sheet.shown(R.id.loginActionView))
        // Logged out, neither purchase row nor the loading view is visible.
        assertFalse(sheet.shown(R.id.oneOffActionView) || sheet.shown(R.id.subscriptionActionView) || sheet.shown(R.id.loadingView))
        assertEquals(act.getString(R.string.no_license_bottom_label_when_login), sheet.findViewById<TextView>(R.id.bottomLabel).text)
        sheet.findViewById<View>(R.id.loginActionView).performClick(); run()
        assertTrue(screen() is LoginFragment)
    }

    @Test
    fun loggedInShowsThePricesStoresTheFavouriteAndBuyingGrantsNoLicence() {
        c.backend.addAccount("ann", "pw")
        c.userManager.login("ann", "pw").blockingAwait()
        val sheet = open()
        assertTrue(sheet.shown(R.id.oneOffActionView) && sheet.shown(R.id.subscriptionActionView))
        assertFalse(sheet.shown(R.id.loginActionView))
        // Child 1 of the one-off ActionView holds the price text, which is a Spanned string
        // joining the list price and the discounted price with a space.
        val price = (sheet.findViewById<ActionView>(R.id.oneOffActionView).getChildAt(1) as TextView).text as Spanned
        assertEquals("9.99 € 4.99 €", price.toString())
        // The span covering the last character belongs to the discounted 4.99 €; single() fails if
        // that character has no ForegroundColorSpan or has more than one.
        val color = price.getSpans(price.length - 1, price.length, ForegroundColorSpan::class.java).single().foregroundColor
        assertEquals(ContextCompat.getColor(act, R.color.subscription_and_subscription_discount_icon), color)

        sheet.findViewById<View>(R.id.favouriteActionView).performClick(); run()
        // The favourite is stored in the backend under the logged-in user ann, as a set containing
        // only b1.
        assertEquals(setOf("b1"), c.backend.favourites["ann"])
        assertTrue(sheet.shown(R.id.alreadyFavouritedActionView))
        assertFalse(sheet.shown(R.id.favouriteActionView))

        sheet.findViewById<View>(R.id.oneOffActionView).performClick(); run()
        assertTrue((screen() as WebBrowserFragment).args.url.contains("one-b1"))
        // Choosing the one-off offer closes the sheet. The backend still reports b1 as unlicensed,
        // because the purchase itself takes place in the browser screen.
        assertTrue(act.supportFragmentManager.fragments.none { it is NoLicenseBottomSheet })
        assertFalse(c.backend.isLicensed("b1").blockingGet())
    }
}
