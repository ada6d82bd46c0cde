/*
 * Generic bottom sheet base that inflates a subclass layout, lazily reads typed Parcelable
 * arguments, and releases keyed Rx subscriptions on destroy. Subclasses supply layoutRes and
 * initViews, and initViews runs before the superclass's onViewCreated. The injected lateinit
 * fields are shared with subclasses. Showing the sheet never throws IllegalStateException; the
 * error is reported to ErrorReporter and, when Timber has planted trees, logged.
 */
package com.elnetec.i.a.g.base

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.rx.RxBinder
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.core.services.logging.ErrorReporter
import com.elnetec.ui.main.ErrorMessageProvider
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheet<A : Parcelable> : BottomSheetDialogFragment(), ArgsFragment<A>, RxBinder {

    /**
     * Parsed once, on first access; if parseArgs returns null, the !! throws NullPointerException.
     */
    open val args: A by lazy { parseArgs()!! }
    lateinit var appTracker: AppTracker
    lateinit var errorMessageProvider: ErrorMessageProvider
    lateinit var schedulersProvider: SchedulersProvider
    /**
     * Keyed by subscription id and cleared by disposeAll when the fragment is destroyed.
     */
    private val disposablesMap = HashMap<String, io.reactivex.disposables.Disposable>()

    override fun getDisposablesMap(): HashMap<String, io.reactivex.disposables.Disposable> {
        return disposablesMap
    }

    /**
     * The inflater is cloned with the fragment's context, and the view is not attached to
     * container, since the fragment machinery adds it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        return inflater.cloneInContext(context)
            .inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are initialised before super.onViewCreated runs.
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposeAll()
        super.onDestroy()
    }

    protected abstract val layoutRes: Int

	override fun show(manager: FragmentManager, tag: String?) {

		// An IllegalStateException from show, such as a commit after state was saved, is
		// swallowed, so the sheet is simply not shown.
		try {
			super.show(manager, tag)
		} catch (t: IllegalStateException) {
			ErrorReporter.reportError(t, "${javaClass.simpleName} show() finished with error")
			// The second report is made only when Timber.forest() is non-empty.
			if (timber.log.Timber.forest().isNotEmpty()) {
				timber.log.Timber.e(t, "${this.javaClass.simpleName} show() finished with error")
			}
		}
	}

    protected abstract fun initViews()

    fun disposeAll() {
        baseDisposeAll()
    }
}
