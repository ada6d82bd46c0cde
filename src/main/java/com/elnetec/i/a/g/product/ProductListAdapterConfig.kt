/*
 * Holds the adapter's display flags as an immutable data class, changed by copy(), with every flag
 * false by default. countShownHeaders sums the header flags and is used to size the item
 * decorations.
 */
package com.elnetec.i.a.g.product

data class ProductListAdapterConfig(
        val isShowHeaderShelf: Boolean = false,
        val isShowHeaderClub: Boolean = false,
        val isShowHeaderDownloaded: Boolean = false,
        val isShowHeaderFavourites: Boolean = false,
        val isShowHeaderClubBanner: Boolean = false,
        val isShowHeaderClubToggle: Boolean = false,
        val isShowRecentlyPlayedLabelHeader: Boolean = false,
        val isShowRecentlyPlayedEmptyFooter: Boolean = false,
        val isProductsHorizontalGridForced: Boolean = false,
        val isProductsRatingsEnabled: Boolean = false,
        val isProductsActionsEnabled: Boolean = false,
        val isClubVariantBActiveOnScreen: Boolean = false
) {
    /**
     * Counts seven header flags, and the footer and product flags are not counted. For example,
     * shelf and favourites set gives 2.
     */
    fun countShownHeaders(): Int {
        var count = 0
        if (isShowHeaderShelf) count ++
        if (isShowHeaderClub) count ++
        if (isShowHeaderDownloaded) count ++
        if (isShowHeaderFavourites) count ++
        if (isShowHeaderClubBanner) count ++
        if (isShowHeaderClubToggle) count ++
        if (isShowRecentlyPlayedLabelHeader) count ++
        return count
    }
}
