/*
 * Generic MVP activity base: it injects dependencies, sets the subclass layout, tracks the screen
 * on resume and releases Rx subscriptions on destroy. The order in onCreate is fixed: injection
 * runs first, then the superclass's creation, then setContentView, then the onContentViewReady
 * hook. The injected lateinit fields are shared by subclasses and must be assigned inside
 * injectDependencies.
 */
package com.elnetec.i.a.g.base

import android.content.Context
import android.os.Bundle
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.rx.RxBinder
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.core.service.deeplink.DeeplinkNavigator
import com.elnetec.domain.feature.playback.PlaybackController
import com.elnetec.ui.main.ErrorMessageProvider
import com.elnetec.dialog.launcher.ViewHostBinder
import com.elnetec.util.analytics.ScreenTracker
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>(), RxBinder {

    lateinit var playbackController: PlaybackController
    lateinit var appTracker: AppTracker
    lateinit var errorMessageProvider: ErrorMessageProvider
    lateinit var schedulersProvider: SchedulersProvider
    lateinit var deeplinkNavigator: DeeplinkNavigator
    lateinit var viewHostBinder: ViewHostBinder
    protected open val trackResumeEnabled = true
    /**
     * Subscriptions stored by string id, exposed to RxBinder through getDisposablesMap and
     * released by disposeAll.
     */
    private val disposablesMap = HashMap<String, io.reactivex.disposables.Disposable>()

    override fun getDisposablesMap(): HashMap<String, io.reactivex.disposables.Disposable> {
        return disposablesMap
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate so the lateinit fields are set before superclass creation
        // logic runs; reading an unassigned one throws UninitializedPropertyAccessException.
        injectDependencies()

        super.onCreate(savedInstanceState)

        setContentView(getLayoutResId())
        // Called only after the layout is set, so overrides can look up views.
        onContentViewReady()
    }

    protected abstract fun getLayoutResId(): Int

    override fun onDestroy() {
        // Subscriptions are disposed before the superclass tears the activity down.
        disposeAll()
        super.onDestroy()
    }

    protected open fun onContentViewReady() {
    }

    fun disposeAll() {
        baseDisposeAll()
    }

    protected abstract fun injectDependencies()

    override fun attachBaseContext(newBase: Context) {
        // Every context the activity inflates with is wrapped by ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onResume() {
        super.onResume()

        // Subclasses override trackResumeEnabled to false to skip screen tracking; otherwise
        // appTracker must be injected by now.
        if (trackResumeEnabled) {
            ScreenTracker.trackScreen(this, appTracker)
        }
    }
}
