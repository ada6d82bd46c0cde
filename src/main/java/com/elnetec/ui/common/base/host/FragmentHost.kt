/*
 * Declares what can be done on the host activity. It shows dialogs by fragment or by tag, short
 * messages and snackbars, and screens in three ways, each with its toolbar.
 */
package com.elnetec.ui.common.base.host

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elnetec.ui.common.navigation.ToolbarType

/**
 * The screen host (the main activity) that the launchers and RouterImpl act on once the
 * ViewHostBinder drains their queued blocks.
 */
interface FragmentHost {
    /**
     * The activity the fragments are shown in.
     */
    val activity: FragmentActivity

    /**
     * allowStateLoss defaults to false in both dialog methods.
     */
    fun showDialog(fragment: DialogFragment, tag: String, allowStateLoss: Boolean = false)

    fun showDialogFragment(fragment: DialogFragment, tag: String, allowStateLoss: Boolean = false)

    /** Shows again the dialog that is already known under this tag. */
    fun showByTag(tag: String)

    fun showMessage(message: String)

    /**
     * actionText and action may both be null, for a snackbar without an action.
     */
    fun showSnackbar(message: CharSequence, actionText: String?, action: (() -> Unit)?)

    /** Replaces the current screen. */
    fun openFragment(fragment: Fragment, toolbarType: ToolbarType)

    /** Adds the screen on the back stack, so Back returns to the one before. */
    fun pushFragment(fragment: Fragment)

    /** Selects the menu section at [index] and shows its screen. */
    fun openSection(fragment: Fragment, index: Int, toolbarType: ToolbarType)
}
