/*
 * Implementers supply the map. Every helper here reads and writes only that map, so
 * getDisposablesMap must return the same instance on each call.
 */
package com.elnetec.core.common.rx

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.UUID

/**
 * Keeps the subscriptions of its owner by id, so that they end together with the owner
 * (baseDisposeAll) and a new one under the same id replaces the old one.
 */
interface RxBinder {

    fun getDisposablesMap(): HashMap<String, Disposable>

    fun baseDisposeAll() {
        getDisposablesMap().values.forEach { it.dispose() }
        getDisposablesMap().clear()
    }

    fun <T> Observable<T>.bind(
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit = { Timber.e(it) },
        subId: String = UUID.randomUUID().toString()
    ): Disposable {
        // Disposing the previous subscription under this id first means rebinding with a fixed
        // subId never leaves two alive; the default random id never matches an earlier one.
        getDisposablesMap().remove(subId)?.dispose()
        return subscribe(onNext, onError).also { getDisposablesMap()[subId] = it }
    }

    /**
     * Delegates to the extension form with its random id, so it can never replace an earlier
     * subscription.
     */
    fun <T> bind(source: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit = { Timber.e(it) }) =
        source.bind(onNext, onError)
}
