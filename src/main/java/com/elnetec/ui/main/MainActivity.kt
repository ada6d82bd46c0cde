/*
 * Hosts every screen in one container under a toolbar, above a bottom menu with one item per menu
 * section. openSection clears the back stack and starts a section. openFragment and pushFragment
 * add back-stack entries named after the screen's ToolbarType. Any back-stack change reads the
 * type from the top entry, or falls back to the section's type, which is kept in the saved state.
 * Screens and dialogs arrive only between attach and detach on the ViewHostBinder.
 */
package com.elnetec.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elnetec.App
import com.elnetec.AppFlavor
import com.elnetec.b2b.R
import com.elnetec.dialog.LoadingDialog
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.dialog.launcher.ShowLoadingDialog
import com.elnetec.i.a.g.base.BaseActivity
import com.elnetec.i.a.g.base.BaseBottomSheet
import com.elnetec.ui.common.base.host.FragmentHost
import com.elnetec.ui.common.navigation.ToolbarType
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * The launcher activity and the app's only FragmentHost: while resumed it takes the screens and
 * dialogs that RouterImpl and DialogActionDispatcher queue on the ViewHostBinder.
 */
class MainActivity : BaseActivity<MvpView, MvpBasePresenter<MvpView>>(), FragmentHost {

    lateinit var router: ScreenView
    lateinit var appFlavor: AppFlavor

    /**
     * The views are looked up on first use, so neither they nor the toolbarType setter may be
     * touched before the content view is set.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.mainToolbar) }
    private val container by lazy { findViewById<View>(R.id.screenContainer) }
    private val sectionsNav by lazy { findViewById<BottomNavigationView>(R.id.sectionsNav) }

    /** The toolbar type of the section under the opened and pushed screens; kept over a recreate. */
    private var sectionToolbarType = ToolbarType.STATIC

    /** The shown screen's toolbar type: the section's, or the name of the back-stack entry on top. */
    private var toolbarType = ToolbarType.STATIC
        set(value) {
            // The field's default STATIC never runs this setter, so the views change only once a
            // value is assigned.
            field = value
            // STATIC puts the screen below an opaque toolbar; FLOATING lets it run under a clear one.
            val floating = value == ToolbarType.FLOATING
            toolbar.setBackgroundColor(if (floating) Color.TRANSPARENT else ContextCompat.getColor(this, R.color.toolbar_static))
            (container.layoutParams as ViewGroup.MarginLayoutParams).topMargin = if (floating) 0 else toolbar.layoutParams.height
            container.requestLayout()
        }

    override val activity: FragmentActivity get() = this

    override fun getLayoutResId() = R.layout.activity_main

    override fun createPresenter() = MvpBasePresenter<MvpView>()

    /**
     * Fills this activity's fields and BaseActivity's from the app component; onCreate reads
     * appFlavor and router after super.onCreate, so both must be set by then.
     */
    override fun injectDependencies() {
        val c = App.component
        playbackController = c.playbackController
        appTracker = c.appTracker
        errorMessageProvider = c.errorMessageProvider
        schedulersProvider = c.schedulersProvider
        deeplinkNavigator = c.deeplinkNavigator
        viewHostBinder = c.viewHostBinder
        router = c.screenView
        appFlavor = c.appFlavor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A screen's view is made anew on each open, push and Back: the app's name stands until the screen sets its title.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                // Only fragments in the screen container count, so a dialog added without a
                // container never resets the title; the null value sent when a view is destroyed
                // is skipped.
                if (f.id == R.id.screenContainer) f.viewLifecycleOwnerLiveData.observeForever { if (it != null) setTitle(R.string.app_name) }
            }
        }, false)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        // One menu item per section; the item id is the section's index.
        appFlavor.menuSections.forEachIndexed { i, section ->
            sectionsNav.menu.add(Menu.NONE, i, i, section.fragmentType.name.lowercase().replaceFirstChar { it.uppercase() })
        }
        // Item ids are section indexes, so the tapped id indexes menuSections directly (a section
        // whose fragmentType is named SHELF gets the title Shelf); returning true keeps the tapped
        // item checked.
        sectionsNav.setOnItemSelectedListener { router.showScreen(appFlavor.menuSections[it.itemId]); true }
        // The first screen is the first menu section; after a restart the fragment manager restores the screens.
        if (savedInstanceState == null) router.showScreen(appFlavor.menuSections.first())
        else {
            // The views are new after a recreate, so the type is read back and applied through
            // showTopToolbarType, which also covers a restored back stack.
            sectionToolbarType = savedInstanceState.getSerializable(TOOLBAR_TYPE) as ToolbarType
            showTopToolbarType()
        }
        // Added after the restore, so every later push, pop or clear applies the type of whatever
        // is on top.
        supportFragmentManager.addOnBackStackChangedListener(::showTopToolbarType)
    }

    private fun showTopToolbarType() {
        val fragments = supportFragmentManager
        // Example: entries named STATIC then FLOATING give top 1 and FLOATING; no entries give -1
        // and the section's type.
        val top = fragments.backStackEntryCount - 1
        // valueOf needs each entry name to be a ToolbarType name, as openFragment gives them.
        toolbarType = if (top < 0) sectionToolbarType else ToolbarType.valueOf(fragments.getBackStackEntryAt(top).name!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the section's type needs saving; the types of opened screens live in the back-stack
        // entry names, which the fragment manager restores.
        outState.putSerializable(TOOLBAR_TYPE, sectionToolbarType)
    }

    override fun onResume() {
        super.onResume()
        // Attached after super.onResume and detached before super.onPause, so the binder hands
        // over screens and dialogs only while this host is resumed.
        viewHostBinder.attach(this)
    }

    override fun onPause() {
        viewHostBinder.detach(this)
        super.onPause()
    }

    override fun showDialog(fragment: DialogFragment, tag: String, allowStateLoss: Boolean) =
        showDialogFragment(fragment, tag, allowStateLoss)

    override fun showDialogFragment(fragment: DialogFragment, tag: String, allowStateLoss: Boolean) {
        // A bottom sheet guards its own show() against a saved state.
        if (allowStateLoss && fragment !is BaseBottomSheet<*>) {
            // Committed even after the state is saved; show() uses a plain commit, which throws at
            // that point.
            supportFragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
        } else {
            fragment.show(supportFragmentManager, tag)
        }
    }

    override fun showByTag(tag: String) {
        // A dialog added earlier in this pass is found only once its transaction has run.
        supportFragmentManager.executePendingTransactions()
        val dialog = supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
        // The loading dialog needs no arguments: one is opened when none is there yet.
        if (dialog == null && tag == LoadingDialog.TAG) ShowLoadingDialog(false)(this) else dialog?.dialog?.show()
    }

    override fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    override fun showSnackbar(message: CharSequence, actionText: String?, action: (() -> Unit)?) {
        Snackbar.make(container, message, Snackbar.LENGTH_LONG).apply {
            // The snackbar gets a button only when both the text and the block are given.
            if (actionText != null && action != null) setAction(actionText) { action() }
        }.show()
    }

    override fun openFragment(fragment: Fragment, toolbarType: ToolbarType) {
        // Back returns to the screen that this one replaces; each entry is named after its screen's toolbar type.
        supportFragmentManager.beginTransaction().replace(R.id.screenContainer, fragment).addToBackStack(toolbarType.name).commit()
        // commit runs later, so the toolbar changes now; once the entry is added, the back-stack
        // listener sets the same type again.
        this.toolbarType = toolbarType
    }

    /** A pushed screen is opened under the toolbar type already shown. */
    override fun pushFragment(fragment: Fragment) = openFragment(fragment, toolbarType)

    override fun openSection(fragment: Fragment, index: Int, toolbarType: ToolbarType) {
        // An index with no menu item leaves the checked item as it is.
        sectionsNav.menu.findItem(index)?.isChecked = true
        // A section starts afresh: the screens opened and pushed before it are dropped, so no pop re-adds one under it.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // The section's screen is not added to the back stack, so no entry is left to pop under
        // it.
        supportFragmentManager.beginTransaction().replace(R.id.screenContainer, fragment).commit()
        // popBackStack only queues the pop, so its back-stack callback runs after this line and
        // already sees the new section type.
        sectionToolbarType = toolbarType
        this.toolbarType = toolbarType
    }

    companion object {
        private const val TOOLBAR_TYPE = "toolbarType"
    }
}
