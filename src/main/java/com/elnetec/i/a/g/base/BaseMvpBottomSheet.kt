/*
 * Drives a Mosby LCE presenter from a bottom sheet and keeps what was last shown in an
 * LceViewState. onCreate injects and then builds the presenter. onViewStateRestored attaches it
 * and either replays the kept state or starts a load for the sheet's args. The show callbacks
 * record each state as it happens. onDestroyView detaches the presenter and onDestroy destroys it,
 * so one presenter outlives view rebuilds.
 */
package com.elnetec.i.a.g.base

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.LceViewState
import io.reactivex.Observable
import timber.log.Timber

/** Base of the LCE bottom sheets (after Mosby's MvpLceViewStateDialogFragment); the view state keeps what was shown. */
abstract class BaseMvpBottomSheet<A : Parcelable, CV : View, M, V : MvpLceView<M>, P> :
    BaseBottomSheet<A>(), MvpLceView<M> where P : MvpPresenter<V>, P : BaseMvpBottomSheet.ArgsPresenter<A> {

    /** A presenter that loads its view's data for the view's args. */
    interface ArgsPresenter<A> {
        fun loadData(args: A, pullToRefresh: Boolean)
    }

    abstract val layoutResId: Int

    override val layoutRes get() = layoutResId

    abstract fun inject()

    abstract fun createPresenter(): P

    abstract fun createViewState(): LceViewState<M, V>

    /** The data shown now; asked for once content is shown. */
    abstract fun getData(): M

    /** The presenter createPresenter() made; the sheet's actions go to it. */
    lateinit var router: P
        private set

    private var viewState: LceViewState<M, V>? = null

    /**
     * inject runs before super.onCreate and before createPresenter, so base setup and the new
     * presenter both see the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
        router = createPresenter()
    }

    override fun initViews() {}

    /** Runs once every subclass's onViewCreated is done: attaches the presenter, then shows the kept state or loads. */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val mvpView = this as V
        router.attachView(mvpView)
        val state = viewState
        // The viewState field lives as long as the fragment instance. When the view is rebuilt
        // after content or an error was kept, apply replays it with retained set to true. On the
        // first pass the state is null, and a load that was still running is in the loading state;
        // both cases create the state if needed and load again.
        if (state != null && !state.isLoadingState) {
            state.apply(mvpView, true)
        } else {
            viewState = state ?: createViewState()
            loadData(false)
        }
    }

    /** Subscribes until the sheet is destroyed. */
    fun <T> subscribeTo(source: Observable<T>, onNext: (T) -> Unit) {
        bind(source, onNext)
    }

    /**
     * Passes the sheet's args so the presenter loads for them.
     */
    override fun loadData(pullToRefresh: Boolean) = router.loadData(args, pullToRefresh)

    override fun showLoading(pullToRefresh: Boolean) {
        // viewState stays null until the first onViewStateRestored, so a call before then records
        // nothing.
        viewState?.setStateShowLoading(pullToRefresh)
    }

    override fun showContent() = hideLoadingView()

    /** The content is shown: the view state keeps it. */
    open fun hideLoadingView() {
        // This is the only place content enters the view state, so an override of hideLoadingView
        // must call super or a rebuilt view will load again.
        viewState?.setStateShowContent(getData())
    }

    override fun showError(e: Throwable, pullToRefresh: Boolean) {
        Timber.e(e)
        viewState?.setStateShowError(e, pullToRefresh)
    }

    /**
     * Detaching with the view stops the presenter from calling views that no longer exist; the
     * presenter itself is kept until onDestroy.
     */
    override fun onDestroyView() {
        router.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        router.destroy()
        super.onDestroy()
    }
}
