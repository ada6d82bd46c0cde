/*
 * Base for presenters that load one model and show it through the loading, content and error
 * states of an MvpLceView. Subclasses pass a Single to loadContent. The Single is moved onto the
 * app's schedulers and bound under a fixed subId, and every bound stream is disposed when the view
 * detaches.
 */
package com.elnetec.ui.main.screen.presenter

import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.rx.RxBinder
import com.elnetec.ui.common.display.DisplayMode
import com.elnetec.util.ext.applySchedulers
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** LCE presenter: streams run on the app's schedulers, bound by subId until the view detaches. */
abstract class BaseLcePresenter<V : MvpLceView<M>, M>(private val schedulers: SchedulersProvider) :
    MvpBasePresenter<V>(), RxBinder {

    /**
     * Bound subscriptions by subId, handed to RxBinder through getDisposablesMap.
     */
    private val disposables = HashMap<String, Disposable>()

    override fun getDisposablesMap() = disposables

    fun <T> applySchedulers(source: Observable<T>): Observable<T> = source.applySchedulers(schedulers)

    /** The user switched the list layout; the new mode is not saved yet. */
    open fun onDisplayModeChanged(displayMode: DisplayMode) {}

    /** Shows loading, then the loaded model as content, or the error. */
    protected fun loadContent(pullToRefresh: Boolean, source: Single<M>) {
        ifViewAttached { it.showLoading(pullToRefresh) }
        // setData comes before showContent, so the content state shows the new model; each
        // callback checks that a view is still attached.
        applySchedulers(source.toObservable()).bind(
            onNext = { data -> ifViewAttached { it.setData(data); it.showContent() } },
            onError = { e -> ifViewAttached { it.showError(e, pullToRefresh) } },
            subId = "lce_load"
        )
    }

    override fun detachView() {
        // Streams are disposed before the view is dropped, so no load keeps running for a detached
        // view.
        baseDisposeAll()
        super.detachView()
    }
}
