/*
 * Wires a Mosby LCE presenter to a content view found by R.id.contentView, with an error view that
 * reloads when tapped. Each show call switches the visible state through ContentStateHelper and
 * records it in an LceViewState. onViewStateRestored attaches the presenter and then replays that
 * state or loads. View-scoped subscriptions go into one CompositeDisposable that is cleared in
 * onDestroyView. The presenter is detached there and destroyed in onDestroy.
 */
package com.elnetec.i.a.g.base

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnetec.b2b.R
import com.elnetec.ui.base.navigation.fragment.BaseFragment
import com.elnetec.ui.common.ContentStateHelper
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.LceViewState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/** LCE screen after Mosby's MvpLceViewStateFragment; the view state re-shows content when the view is rebuilt. */
abstract class BaseMvpLceFragment<A : Parcelable, CV : View, M, V : MvpLceView<M>, P : MvpPresenter<V>> :
    Fragment(), BaseFragment<A>, MvpLceView<M> {

    lateinit var presenter: P
        private set

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var contentView: CV
        private set

    private var viewState: LceViewState<M, V>? = null

    /**
     * Cleared rather than disposed in onDestroyView, so the same container accepts new
     * subscriptions after the view is rebuilt.
     */
    private val viewSubscriptions = CompositeDisposable()

    abstract fun getLayoutResId(): Int

    abstract fun createPresenter(): P

    abstract fun createViewState(): LceViewState<M, V>

    /** The model now shown; asked for once content is shown. */
    abstract fun requireData(): M

    /** Fills the @Inject fields from App's graph, before anything else runs. */
    protected open fun injectDependencies() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every layout must contain views with the ids contentView and errorView; a missing one
        // makes these lines throw.
        contentView = view.findViewById(R.id.contentView)
        view.findViewById<View>(R.id.errorView).setOnClickListener { reload(false) }
    }

    /** Runs once every subclass's onViewCreated is done: attaches the presenter, then shows the kept state or loads. */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val mvpView = this as V
        presenter.attachView(mvpView)
        val state = viewState
        // A kept content or error state is replayed with retained set to true. A missing state, or
        // one still loading, causes a fresh load with pullToRefresh false.
        if (state != null && !state.isLoadingState) {
            state.apply(mvpView, true)
        } else {
            viewState = state ?: createViewState()
            loadData(false)
        }
    }

    override fun onDestroyView() {
        presenter.detachView()
        viewSubscriptions.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun showLoading(pullToRefresh: Boolean) {
        // A pull-to-refresh only starts the SwipeRefreshLayout spinner, and only when contentView
        // is one, leaving the content visible. Any other load switches to the loading view.
        if (pullToRefresh) (contentView as? SwipeRefreshLayout)?.isRefreshing = true
        else ContentStateHelper.showLoading(contentView)
        viewState?.setStateShowLoading(pullToRefresh)
    }

    override fun showContent() {
        ContentStateHelper.showContent(contentView)
        // requireData is read after the switch, so the view state keeps exactly the model now on
        // screen.
        viewState?.setStateShowContent(requireData())
    }

    override fun showError(e: Throwable, pullToRefresh: Boolean) {
        Timber.e(e)
        ContentStateHelper.showError(contentView)
        viewState?.setStateShowError(e, pullToRefresh)
    }

    /** Loads the data again; with pullToRefresh the content stays shown meanwhile. */
    fun refresh(pullToRefresh: Boolean) = loadData(pullToRefresh)

    /** Loads the data again after the model changed (e.g. its sort). */
    fun reload(pullToRefresh: Boolean) = refresh(pullToRefresh)

    /** Subscribes for as long as the view exists. */
    protected fun <T> subscribe(source: Observable<T>, onNext: (T) -> Unit) {
        // An error from the source is only logged, and the subscription ends with it.
        viewSubscriptions.add(source.subscribe(onNext) { Timber.e(it) })
    }

    /** Subscribes to the pull-to-refresh gestures for as long as the view exists. */
    protected fun <T> bindRefreshes(source: Observable<T>, onNext: (T) -> Unit) = subscribe(source, onNext)
}
