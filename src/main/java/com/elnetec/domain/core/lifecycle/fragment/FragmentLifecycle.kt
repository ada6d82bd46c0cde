/*
 * Ties an Rx subscription to a fragment's lifecycle so that it ends with the fragment.
 */
package com.elnetec.domain.core.lifecycle.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.Observable

/** Subscribes to [source] until the fragment is destroyed. */
fun <T> Fragment.subscribeUntilDestroy(source: Observable<T>, onNext: (T) -> Unit) {
    val disposable = source.subscribe(onNext)
    // The subscription starts right away; this observer disposes it on ON_DESTROY, after which
    // onNext receives nothing.
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
    })
}
