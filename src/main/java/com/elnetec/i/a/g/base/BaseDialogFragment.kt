/*
 * Gives dialog fragments typed Parcelable args and ties their Rx subscriptions to the fragment's
 * life. Every subscribe helper passes the source and callback to RxBinder's bind, and
 * getDisposablesMap hands RxBinder this fragment's own map of subscriptions.
 */
package com.elnetec.i.a.g.base

import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import com.elnetec.core.common.rx.RxBinder
import com.elnetec.ui.common.base.fragment.ArgsFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's dialogs: reads its args from "FRAGMENT_ARGS" and ends its subscriptions when
 * the dialog fragment is destroyed.
 */
abstract class BaseDialogFragment<A : Parcelable> : DialogFragment(), ArgsFragment<A>, RxBinder {

    /**
     * Parsed on first read, so the args must be set before this is touched; a null from parseArgs
     * throws a NullPointerException at that read.
     */
    val args: A by lazy { parseArgs()!! }

    private val disposablesMap = HashMap<String, Disposable>()

    override fun getDisposablesMap(): HashMap<String, Disposable> = disposablesMap

    fun <T> subscribeUntilDestroy(source: Observable<T>, onNext: (T) -> Unit) {
        bind(source, onNext)
    }

    fun <T> subscribeUntilDestroyed(source: Observable<T>, onNext: (T) -> Unit) {
        bind(source, onNext)
    }

    fun <T> bindObservable(source: Observable<T>, onNext: (T) -> Unit) {
        bind(source, onNext)
    }

    /**
     * Subscriptions end before super.onDestroy, so no onNext reaches a dialog that is being torn
     * down.
     */
    override fun onDestroy() {
        baseDisposeAll()
        super.onDestroy()
    }
}
