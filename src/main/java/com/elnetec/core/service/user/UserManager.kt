/*
 * Keeps the signed-in account and emits a tick on each change; login and logout update it only
 * after the backend answers successfully.
 */
package com.elnetec.core.service.user

import com.elnetec.data.remote.BackendApi
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject

/**
 * The account session on the app's side: the signed-in account as the backend last answered it.
 */
class UserManager(private val backend: BackendApi) {

    /** The signed-in account, null when logged out; [changes] ticks after each change. */
    var user: BackendApi.Account? = null
        set(value) {
            field = value
            // PublishSubject sends only to current subscribers, so a late subscriber must read
            // user itself; setting an equal value still ticks.
            changes.onNext(Unit)
        }

    val changes: PublishSubject<Unit> = PublishSubject.create()

    fun isLoggedIn(): Boolean = user != null

    /** The signed-in account's email, null when logged out or when it has none. */
    val email: String? get() = user?.email

    fun login(login: String, password: String): Completable =
        backend.login(login, password).doOnSuccess { user = it }.ignoreElement()

    /**
     * If logout fails, the account stays set and no tick is sent.
     */
    fun logout(): Completable = backend.logout().doOnComplete { user = null }
}
