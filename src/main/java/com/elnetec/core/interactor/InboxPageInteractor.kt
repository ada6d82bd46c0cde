/*
 * Pages through the inbox with a counter that advances only after a page arrives, appending each
 * page to the kept list; a refresh restarts at page 0 and replaces the list.
 */
package com.elnetec.core.interactor

import com.elnetec.data.remote.BackendApi
import com.elnetec.data.remote.BackendApi.InboxMessage
import io.reactivex.Observable

/** Loads the signed-in account's inbox from the backend page by page and keeps what was loaded. */
class InboxPageInteractor(private val backend: BackendApi) {

    /** The messages loaded so far, newest first. */
    @Volatile
    var messages: List<InboxMessage> = emptyList()
        private set

    @Volatile
    private var nextPage = 0

    /** Loads the next page, or with refresh the first one again, dropping what was loaded before. */
    fun getPage(refresh: Boolean): Observable<List<InboxMessage>> = Observable.defer {
        // defer reads nextPage when the Observable is subscribed, not when getPage is called.
        val page = if (refresh) 0 else nextPage
        backend.inboxPage(page, PAGE_SIZE).toObservable().doOnNext {
            // Page 0 replaces the list and later pages append to it: after pages 0 and 1 of 20
            // each, messages holds up to 40 items and nextPage is 2.
            messages = if (page == 0) it else messages + it
            nextPage = page + 1
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
