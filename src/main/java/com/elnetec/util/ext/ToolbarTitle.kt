/*
 * Sets a toolbar title from a fragment.
 */
package com.elnetec.util.ext

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Shows the title in the host activity's toolbar (the activity title feeds the action bar). */
fun Fragment.setToolbarTitle(@StringRes titleRes: Int) {
    // With no activity attached, nothing happens.
    activity?.setTitle(titleRes)
}
