package com.elnetec.data.remote

import com.elnetec.core.common.model.UserEmailInfo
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
}
