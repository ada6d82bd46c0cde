/*
 * Checks screen navigation in MainActivity through the component's screenView router, the bottom
 * sections bar and the system Back path. Sections replace the content and clear pushed screens,
 * and pushed screens stack and pop with Back. An opened screen replaces the current one until Back
 * restores it with its title and toolbar. The current screen is whatever fragment sits in
 * screenContainer, and its toolbar kind is read from that container's top margin.
 */
package com.elnetec.navigation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elnetec.App
import com.elnetec.AppFlavor
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.enums.PackType
import com.elnetec.dialog.launcher.RouterImpl
import com.elnetec.presentation.screen.main.categories.CategoriesFragment
import com.elnetec.presentation.screen.main.categories.CategoriesFragment.CategoriesArgs
import com.elnetec.presentation.screen.main.home.HomeFragment
import com.elnetec.settings.ui.SettingsFragment
import com.elnetec.ui.common.navigation.FragmentType
import com.elnetec.ui.common.navigation.ToolbarType
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.audiobook.AudiobookFragment
import com.elnetec.ui.screen.pack.PackFragment
import com.elnetec.ui.screen.pack.PackFragment.PackArgs
import com.elnetec.ui.screen.shelf.ShelfFragment
import com.elnetec.ui.screen.storage.ChooseStorageFragment
import com.elnetec.ui.screen.webbrowser.WebBrowserFragment
import com.elnetec.ui.screen.webbrowser.WebBrowserFragment.WebBrowserArgs
import com.elnetec.ui.screen.yours.YoursFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it reads the router from App.component at every use.
     */
    private val router get() = App.component.screenView
    private val nav get() = activity.findViewById<BottomNavigationView>(R.id.sectionsNav)

    /** Starts the app as the launcher does: with the launch intent the manifest declares. */
    private fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Resolving the package's launch intent checks that the manifest points it at MainActivity
        // before the activity is built with it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The fragment in screenContainer; the !! fails the test when the container is empty.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.screenContainer)!!
    private fun text(id: Int) = screen().requireView().findViewById<TextView>(id).text.toString()
    /**
     * 0 means the screen runs under a floating toolbar; a positive margin means it starts below a
     * static one.
     */
    private fun screenTop() = (activity.findViewById<View>(R.id.screenContainer).layoutParams as ViewGroup.MarginLayoutParams).topMargin
    /**
     * Goes through OnBackPressedDispatcher, the same route as the system Back key, then idles so
     * fragment transactions commit.
     */
    private fun back() = activity.onBackPressedDispatcher.onBackPressed().also { idle() }

    @Test
    fun launcherActivityShowsTheFirstMenuSection() {
        start()
        assertTrue(screen() is HomeFragment)
        assertEquals("HomeFragment", text(R.id.screenName))
        // README's start command prints what the first screen shows.
        println("${activity.title}: ${text(R.id.screenName)} ${text(R.id.screenArgs)}")
        // The first bottom item is checked, matching the screen.
        assertTrue(nav.menu.getItem(0).isChecked)
        // HOME has a floating toolbar: the screen runs under it.
        assertEquals(0, screenTop())
    }

    @Test
    fun sectionsAndFragmentTypesShowTheirScreens() {
        start()
        router.showScreen(App.component.appFlavor.menuSections[2])
        idle()
        assertTrue(screen() is YoursFragment)
        // Showing a section from code also checks its item in the bar.
        assertTrue(nav.menu.getItem(2).isChecked)

        // The user taps the second tab.
        nav.findViewById<View>(1).performClick()
        idle()
        // A tab tap opens the categories with both CategoriesArgs fields null.
        assertEquals(CategoriesArgs(null, null), (screen() as CategoriesFragment).args)
        assertTrue(nav.menu.getItem(1).isChecked)

        router.showFragment(FragmentType.WEB_BROWSER, WebBrowserArgs("https://example.org/terms"))
        idle()
        assertTrue(screen() is WebBrowserFragment)
        // The screen's args view shows the args' toString().
        assertEquals(WebBrowserArgs("https://example.org/terms").toString(), text(R.id.screenArgs))
        // WEB_BROWSER has a static toolbar: the screen starts below it, also after a recreate.
        assertTrue(screenTop() > 0)
        // Recreation restores the fragment and applies its toolbar offset again.
        activity = controller.recreate().get().also { idle() }
        assertTrue(screen() is WebBrowserFragment)
        assertTrue(screenTop() > 0)
    }

    @Test
    fun pushedScreensShowTheirArgsAndBackReturnsToThePreviousOne() {
        start()
        router.openAudiobook("book-1")
        idle()
        assertEquals("book-1", (screen() as AudiobookFragment).args.audiobookId)

        router.showPack("pack-7", PackType.SERIES, "Sagas")
        idle()
        assertEquals(PackArgs("pack-7", PackType.SERIES, "Sagas"), (screen() as PackFragment).args)

        // Back pops in reverse order: the pack, then the audiobook, then Home.
        back()
        assertEquals("book-1", (screen() as AudiobookFragment).args.audiobookId)
        back()
        assertTrue(screen() is HomeFragment)

        // A section drops the screens pushed before it.
        router.openAudiobook("book-2")
        router.showScreen(App.component.appFlavor.menuSections[3])
        idle()
        // The pushed audiobook is dropped with the back stack, not kept beneath the section.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        // An opened screen goes over a pushed one: Back shows the pushed one alone again.
        router.openAudiobook("book-3")
        router.showFragment(FragmentType.WEB_BROWSER, WebBrowserArgs("https://example.org/terms"))
        idle()
        back()
        assertEquals("book-3", (screen() as AudiobookFragment).args.audiobookId)
        // One child is left in the container: the opened screen's view is removed, not kept under
        // the restored one.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.screenContainer).childCount)
    }

    @Test
    fun backFromAnOpenedScreenShowsTheOneItReplacedWithItsToolbarAndTitle() {
        start()
        val appName = activity.getString(R.string.app_name)
        router.openSettings(ToolbarType.STATIC)
        idle()
        // An opened screen sets its title; ChooseStorageFragment, opened from a settings
        // preference, shows the app name instead.
        assertEquals("Settings", activity.title)
        (screen() as SettingsFragment).findPreferenceById(R.string.pref_key_choose_storage).performClick()
        idle()
        assertTrue(screen() is ChooseStorageFragment)
        assertEquals(appName, activity.title)

        // After a recreate, Back still brings Settings back with its title and static toolbar
        // margin. The next Back shows Home with the app name and a margin of 0.
        activity = controller.recreate().get().also { idle() }
        back()
        assertTrue(screen() is SettingsFragment)
        assertEquals("Settings", activity.title)
        assertTrue(screenTop() > 0)
        back()
        assertTrue(screen() is HomeFragment)
        assertEquals(appName, activity.title)
        assertEquals(0, screenTop())

        // A section tap drops the opened screen and its title.
        router.openSettings(ToolbarType.STATIC)
        idle()
        nav.findViewById<View>(0).performClick()
        idle()
        assertTrue(screen() is HomeFragment)
        assertEquals(appName, activity.title)
        // With nothing stacked after the section tap, this Back finishes the activity.
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openShelfPushesTheShelfOnlyWhenTheFlavourEnablesIt() {
        start()
        // A router built on the same view host binder, but with a flavour that disables the shelf,
        // pushes nothing.
        RouterImpl(App.component.viewHostBinder, AppFlavor(isShelfEnabled = false)).openShelf()
        idle()
        assertTrue(screen() is HomeFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)

        // The app's own flavour enables the shelf.
        router.openShelf()
        idle()
        assertTrue(screen() is ShelfFragment)
        back()
        assertTrue(screen() is HomeFragment)
    }
}
