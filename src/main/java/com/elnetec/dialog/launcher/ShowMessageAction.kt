/*
 * Forwards a fixed message string to the FragmentHost's showMessage when invoked.
 */
package com.elnetec.dialog.launcher

import com.elnetec.ui.common.base.host.FragmentHost

internal class ShowMessageAction(private val message: String) : (FragmentHost) -> Unit {
    override fun invoke(it: FragmentHost) {
        it.showMessage(message)
    }
}
