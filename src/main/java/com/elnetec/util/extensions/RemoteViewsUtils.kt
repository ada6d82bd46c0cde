/*
 * Inflates a row with the parent's context, so the parent's layout params apply, and leaves adding
 * it to the caller.
 */
package com.elnetec.util.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object RemoteViewsUtils {
    /** Inflates a row layout for the parent without attaching it. */
    fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
}
