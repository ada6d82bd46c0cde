/*
 * Declares one action that is run against a FragmentHost given to apply.
 */
package com.elnetec.dialog.launcher

import com.elnetec.ui.common.base.host.FragmentHost

interface HostViewAction {
    fun apply(hostView: FragmentHost)
}
