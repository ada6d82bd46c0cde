package com.elnetec.i.a.g.product

import com.elnetec.ui.main.model.DisplayMode

interface ProductView<M> : g.h.a.d.i.d<M> {

    fun showGridDisplayMode(mode: DisplayMode)

    /**
     * Called once for each emission of the outdated tracks stream.
     */
    fun showOutdatedTracks(track: Set<String>)
}
