package com.elnetec.data.remote

import com.elnetec.core.common.model.UserEmailInfo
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

    fun logout(): Completable

    /** Adds (ADD) or replaces (CHANGE) the signed-in account's email. */
    fun setEmail(type: UserEmailInfo, email: String): Single<Account>
}

/** A call the backend refused; message is the backend's reason. */
class BackendException(message: String) : IOException(message)
