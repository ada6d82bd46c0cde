/*
 * Preference-screen base that owns a presenter from onCreate to onDestroy. The subclass attaches
 * the view, and the view is detached in onDestroy rather than when the view is destroyed.
 */
package com.elnetec.i.a.g.base

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.elnetec.ui.base.navigation.fragment.BaseFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * A preference screen with a presenter. The dependencies are injected and the presenter created
 * before the preferences are inflated; the subclass attaches and resumes the view itself.
 */
abstract class MvpFragment<A : Parcelable, V : MvpView, P : MvpPresenter<V>> : PreferenceFragmentCompat(), BaseFragment<A> {

    lateinit var presenter: P

    abstract fun injectDependencies()

    abstract fun createPresenter(): P

    /**
     * Inject, then create the presenter, then call super; PreferenceFragmentCompat's onCreate
     * builds the preferences, so the presenter is already usable there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /** The preference whose key is the string [keyRes]; it must exist in the inflated hierarchy. */
    fun findPreferenceById(@StringRes keyRes: Int): Preference = findPreference(getString(keyRes))!!
}
