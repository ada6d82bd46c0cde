/*
 * Declares the backend calls as RxJava Singles and Completables: sign-in, logout, email, password
 * reset, product lookup and paged search, the inbox, an audiobook's offer and licence, and
 * favourites. Results and failures both come through the returned stream. A refused call arrives
 * as BackendException, which extends IOException, so handlers of I/O errors see it too. Paging
 * counts from 0, so page 2 with pageSize 20 covers items 40 to 59.
 */
package com.elnetec.data.remote

import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.data.memory.entity.DiscountType
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.SortType
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException

/**
 * The app's backend, with only the calls its interactors make. In this build it is served by the
 * in-process InMemoryBackend (stubs/). Calls act for the signed-in account (the session the
 * backend keeps after login).
 */
interface BackendApi {

    /** The account as the backend answers it. */
    data class Account(val login: String, val email: String?)

    /** Signs in; fails with BackendException for an unknown login or a wrong password. */
    fun login(login: String, password: String): Single<Account>

    /**
     * Ends the backend session, so calls that act for the signed-in account no longer have one.
     */
    fun logout(): Completable

    /** Adds (ADD) or replaces (CHANGE) the signed-in account's email. */
    fun setEmail(type: UserEmailInfo, email: String): Single<Account>

    /** The products of these ids that exist, in the ids' order, or in sort's order when one is given. */
    fun products(ids: List<String>, sort: SortType?): Single<List<Product>>

    /** Page `page` (from 0, pageSize long at most) of the products whose name or author holds the query. */
    fun searchProducts(query: String, page: Int, pageSize: Int, sort: SortType?): Single<List<Product>>

    /** A message in the signed-in account's inbox; deeplink is what a tap on it opens. */
    data class InboxMessage(val id: String, val title: String, val body: String, val deeplink: String?)

    /** Page `page` (from 0, pageSize long at most) of the signed-in account's inbox, newest first. */
    fun inboxPage(page: Int, pageSize: Int): Single<List<InboxMessage>>

    /** Mails a password-reset link to the account of this login; fails with BackendException for an unknown login. */
    fun requestPasswordReset(login: String): Completable

    /** How an audiobook is sold: prices as the store shows them; a null product id for what is not sold. */
    data class AudiobookOffer(
        val coverUrl: String,
        val price: String,
        val discountedPrice: String?,
        val discountType: DiscountType,
        val oneOffProductId: String?,
        val subscriptionProductId: String?,
        val subscriptionBannerUrl: String?
    )

    /**
     * Gives one audiobook's prices, discount type and purchasable product ids as an
     * AudiobookOffer.
     */
    fun audiobookOffer(audiobookId: String): Single<AudiobookOffer>

    /** The audiobook ids among the signed-in account's favourites. */
    fun favourites(): Single<List<String>>

    /**
     * Adds the audiobook to the list that favourites() returns; completes with no value.
     */
    fun addFavourite(audiobookId: String): Completable

    /** Whether the signed-in account holds a paid licence for the audiobook. */
    fun isLicensed(audiobookId: String): Single<Boolean>
}

/** A call the backend refused; message is the backend's reason. */
class BackendException(message: String) : IOException(message)
