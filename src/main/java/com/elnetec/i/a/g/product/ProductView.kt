/*
 * Adds display-mode and outdated-track callbacks to the Mosby LCE view for product presenters.
 */
package com.elnetec.i.a.g.product

import com.elnetec.ui.common.display.DisplayMode

interface ProductView<M> : com.hannesdorfmann.mosby3.mvp.lce.MvpLceView<M> {

    fun showGridDisplayMode(mode: DisplayMode)

    fun showOutdatedTracks(tracks: Set<String>)
}
