/*
 * Sets the email on the backend, then stores the returned account as the session user before
 * passing it on.
 */
package com.elnetec.core.interactor

import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.core.service.user.UserManager
import com.elnetec.data.remote.BackendApi
import io.reactivex.Observable

/** Adds (ADD) or changes (CHANGE) the signed-in account's email. */
data class AddEmailRequest(val type: UserEmailInfo, val email: String)

/** Sets the account's email on the backend; the session then holds the new email. */
class AddEmailInteractor(private val backend: BackendApi, private val userManager: UserManager) {

    /**
     * On error doOnSuccess never runs, so the session keeps the old account; toObservable lets
     * Observable-based callers bind the result.
     */
    fun addEmail(request: AddEmailRequest): Observable<BackendApi.Account> =
        backend.setEmail(request.type, request.email).doOnSuccess { userManager.user = it }.toObservable()
}
