/*
 * An LCE view that the presenter fills with NoLicenseData, marks as favourite, and closes.
 */
package com.elnetec.nolicense

import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView

interface NoLicenseView : MvpLceView<NoLicenseData> {

    /** The audiobook is (or is no longer) among the account's favourites. */
    fun setFavouriteState(isFavourite: Boolean)

    fun close()
}
