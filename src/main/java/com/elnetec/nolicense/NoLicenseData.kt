/*
 * Pairs a loaded offer with the account's login, favourite and licence flags, and derives from
 * them which actions the sheet shows.
 */
package com.elnetec.nolicense

import com.elnetec.data.memory.entity.DiscountType

/** The service's subscription advert; a tap opens url. */
data class SubscriptionBanner(val url: String?) {
    /**
     * The banner shows only when the service sent a url.
     */
    val visible get() = url != null
}

/** An audiobook's offer and the account's state, from which the shown actions follow. */
data class NoLicenseData(
    val coverUrl: String,
    val price: String,
    val discountedPrice: String?,
    val discountType: DiscountType,
    val oneOffProductId: String?,
    val subscriptionProductId: String?,
    val subscriptionBanner: SubscriptionBanner,
    val loggedIn: Boolean,
    val favourite: Boolean,
    val licensed: Boolean
) {
    val showLogin get() = !loggedIn
    /** Subscribers of the partner service sign in with it. */
    val showLoginWithP4 get() = !loggedIn && subscriptionProductId != null
    /**
     * For example, when logged in and not licensed, with a one-off id and no subscription id,
     * showOneOff is true and showSubscription is false.
     */
    val showOneOff get() = loggedIn && !licensed && oneOffProductId != null
    val showSubscription get() = loggedIn && !licensed && subscriptionProductId != null
    val showFavourite get() = loggedIn && !favourite
    val showAlreadyFavourited get() = loggedIn && favourite
}
