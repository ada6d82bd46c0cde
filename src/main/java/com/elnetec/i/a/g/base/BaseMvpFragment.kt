/*
 * Base of MVP screen fragments. onCreate injects and creates the presenter, onCreateView inflates
 * layoutResId, and onViewCreated attaches the presenter. onDestroyView disposes the view's Rx
 * subscriptions before detaching it. The presenter survives view rebuilds and is destroyed only in
 * onDestroy.
 */
package com.elnetec.i.a.g.base

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elnetec.core.common.rx.RxBinder
import com.elnetec.ui.base.navigation.fragment.BaseFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Base of the MVP screens: inject() first, then the presenter (router), attached while the view exists. */
abstract class BaseMvpFragment<A : Parcelable, V : MvpView, P : MvpPresenter<V>> :
    Fragment(), BaseFragment<A>, MvpView, RxBinder {

    abstract val layoutResId: Int

    abstract fun inject()

    abstract fun createPresenter(): P

    /** The presenter createPresenter() made; the screen's actions go to it. */
    lateinit var router: P
        private set

    private val disposablesMap = HashMap<String, Disposable>()

    override fun getDisposablesMap() = disposablesMap

    /**
     * inject comes before super.onCreate and createPresenter, so the presenter can be built from
     * injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
        router = createPresenter()
    }

    /**
     * Inflated with attachToRoot false; the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        router.attachView(this as V)
    }

    /** Subscribes for as long as the view exists. */
    fun <T> observe(source: Observable<T>, onNext: (T) -> Unit) {
        bind(source, onNext)
    }

    /**
     * Subscriptions are disposed first, so no onNext arrives once the presenter is detached and
     * the views are gone.
     */
    override fun onDestroyView() {
        baseDisposeAll()
        router.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        router.destroy()
        super.onDestroy()
    }
}
