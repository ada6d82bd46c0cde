/*
 * Declares queueing of host actions and attaching or detaching the FragmentHost they run against.
 */
package com.elnetec.dialog.launcher

import com.elnetec.ui.common.base.host.FragmentHost

interface ViewHostBinder {
    fun enqueue(block: (FragmentHost) -> Unit)
    fun attach(hostView: FragmentHost)
    fun detach(hostView: FragmentHost)
}
