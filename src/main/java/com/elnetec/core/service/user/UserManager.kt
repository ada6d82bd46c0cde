package com.elnetec.core.service.user

import com.elnetec.data.remote.BackendApi
import io.reactivex.Completable

/**
 * The account session on the app's side: the signed-in account as the backend last answered it.
 */
class UserManager(private val backend: BackendApi) {

    /** The signed-in account, null when logged out. */
    var user: BackendApi.Account? = null

    fun isLoggedIn(): Boolean = user != null

    /** The signed-in account's email, null when logged out or when it has none. */
    val email: String? get() = user?.email

    fun login(login: String, password: String): Completable =
        backend.login(login, password).doOnSuccess { user = it }.ignoreElement()

    fun logout(): Completable = backend.logout().doOnComplete { user = null }
}
