// Stand-in for the app's backend server (not available here): an in-process, in-memory replacement.
package com.elnetec.data.remote

import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.data.memory.entity.Product
import com.elnetec.data.memory.entity.enums.SortType
import com.elnetec.data.remote.BackendApi.Account
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Stand-in for the app's backend server, which can't be had here: an in-process replacement that
 * keeps accounts, products and messages in memory and does the work of each call for real.
 */
class InMemoryBackend : BackendApi {

    /** A stored account: its login, password and email (null until one is added). */
    class StoredAccount(val login: String, var password: String, var email: String?) {
        fun toAccount() = Account(login, email)
    }

    /** Accounts by login. */
    val accounts = mutableMapOf<String, StoredAccount>()

    /** The signed-in account (the session), null when signed out. */
    var session: StoredAccount? = null
        private set

    /** Creates an account, as registering on the service would. */
    fun addAccount(login: String, password: String, email: String? = null): StoredAccount =
        StoredAccount(login, password, email).also { accounts[login] = it }

    private fun signedIn() = session ?: throw BackendException("not signed in")

    override fun login(login: String, password: String): Single<Account> = Single.fromCallable {
        val account = accounts[login]?.takeIf { it.password == password }
            ?: throw BackendException("wrong login or password")
        session = account
        account.toAccount()
    }

    override fun logout(): Completable = Completable.fromAction { session = null }

    override fun setEmail(type: UserEmailInfo, email: String): Single<Account> = Single.fromCallable {
        val account = signedIn()
        if ((account.email == null) != (type == UserEmailInfo.ADD)) throw BackendException("email is ${account.email}")
        if (accounts.values.any { it !== account && it.email.equals(email, true) }) {
            throw BackendException("email already in use")
        }
        account.email = email
        account.toAccount()
    }

    /** The catalogue: products by id. */
    val products = mutableMapOf<String, Product>()

    fun addProducts(vararg added: Product) = added.forEach { products[it.id] = it }

    override fun products(ids: List<String>, sort: SortType?): Single<List<Product>> =
        Single.fromCallable { sorted(ids.mapNotNull { products[it] }, sort) }

    override fun searchProducts(query: String, page: Int, pageSize: Int, sort: SortType?): Single<List<Product>> =
        Single.fromCallable {
            val found = products.values.filter {
                query.isNotBlank() && (it.name.contains(query, true) || it.author.contains(query, true))
            }
            sorted(found, sort).drop(page * pageSize).take(pageSize)
        }

    private fun sorted(found: List<Product>, sort: SortType?) = when (sort) {
        null -> found
        SortType.TITLE -> found.sortedBy { it.name.lowercase() }
        SortType.NEWEST -> found.sortedByDescending { it.releaseDate }
        SortType.RATING -> found.sortedByDescending { it.rating }
    }

    /** Inboxes by login, oldest message first. */
    val inboxes = mutableMapOf<String, MutableList<BackendApi.InboxMessage>>()

    /** Puts a message in the account's inbox, as the service does before it pushes it. */
    fun postMessage(login: String, message: BackendApi.InboxMessage) {
        inboxes.getOrPut(login) { mutableListOf() } += message
    }

    override fun inboxPage(page: Int, pageSize: Int): Single<List<BackendApi.InboxMessage>> = Single.fromCallable {
        inboxes[signedIn().login].orEmpty().asReversed().drop(page * pageSize).take(pageSize)
    }

    /** The logins a password-reset mail went to, in order. */
    val resetMailsSent = mutableListOf<String>()

    override fun requestPasswordReset(login: String): Completable = Completable.fromAction {
        resetMailsSent += (accounts[login] ?: throw BackendException("unknown login")).login
    }

    /** What is sold for each audiobook, by audiobook id. */
    val offers = mutableMapOf<String, BackendApi.AudiobookOffer>()

    override fun audiobookOffer(audiobookId: String): Single<BackendApi.AudiobookOffer> =
        Single.fromCallable { offers[audiobookId] ?: throw BackendException("unknown audiobook") }

    /** Favourite audiobook ids by login. */
    val favourites = mutableMapOf<String, MutableSet<String>>()

    override fun favourites(): Single<List<String>> =
        Single.fromCallable { favourites[signedIn().login].orEmpty().toList() }

    override fun addFavourite(audiobookId: String): Completable =
        Completable.fromAction { favourites.getOrPut(signedIn().login) { mutableSetOf() } += audiobookId }

    /** Paid licences (audiobook ids) by login; only a payment grants one, so here only a test's own call does. */
    val licences = mutableMapOf<String, MutableSet<String>>()

    override fun isLicensed(audiobookId: String): Single<Boolean> =
        Single.fromCallable { audiobookId in licences[signedIn().login].orEmpty() }
}
