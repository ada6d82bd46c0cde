/*
 * Small helpers: the context for building dialogs, RxJava scheduling that runs work on io and
 * delivers on the main thread, and showing or hiding views.
 */
package com.elnetec.util.ext

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.elnetec.core.common.SchedulersProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** The context dialogs are built with: the fragment's activity. */
fun Fragment.dialogContext(): Context = requireActivity()

/**
 * requireContext throws when the fragment is not attached.
 */
fun Fragment.requireCtx(): Context = requireContext()

/** Does the work on io and delivers the results on the main thread. */
fun <T> Observable<T>.applySchedulers(sp: SchedulersProvider): Observable<T> =
    subscribeOn(sp.io()).observeOn(sp.main())

/**
 * Results are dropped and errors go to Timber, so a failure never reaches RxJava's global error
 * handler.
 */
fun <T> Observable<T>.subscribeWithSchedulers(sp: SchedulersProvider): Disposable =
    applySchedulers(sp).subscribe({}, { timber.log.Timber.e(it) })

/** Runs the work on io; the result is not looked at. */
fun Completable.subscribeInBackground(sp: SchedulersProvider): Disposable =
    subscribeOn(sp.io()).subscribe({}, { timber.log.Timber.e(it) })

/**
 * GONE, not INVISIBLE, so a hidden view takes no space in the layout.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleIf(condition: Boolean) = setVisible(condition)

fun View.hide() = setVisible(false)

fun TextView.showText(text: String) {
    this.text = text
    setVisible(true)
}

fun View.findView(@IdRes id: Int): View = findViewById(id)
