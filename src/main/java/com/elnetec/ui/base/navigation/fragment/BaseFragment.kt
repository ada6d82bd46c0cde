/*
 * Gives screens typed access to their Parcelable args, plus a plain default screen that displays
 * them.
 */
package com.elnetec.ui.base.navigation.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elnetec.b2b.R
import com.elnetec.ui.common.base.fragment.ArgsFragment

/**
 * Base of every screen RouterImpl opens: created with the public no-argument constructor, its args
 * are read back from the "FRAGMENT_ARGS" entry of its arguments. An interface over ArgsFragment, so
 * that a plain Fragment and a PreferenceFragmentCompat (settings) can both be one, and RouterImpl can
 * still set `fragment.arguments`.
 */
interface BaseFragment<A : Parcelable> : ArgsFragment<A> {

    /**
     * Parsed again on each read. Null when the fragment has no arguments or no "FRAGMENT_ARGS"
     * entry.
     */
    val args: A get() = parseArgs()
}

/** A screen in its plainest form: the shared layout names the screen and shows its args. */
abstract class PlainScreenFragment<A : Parcelable> : Fragment(), BaseFragment<A> {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_screen, container, false).apply {
            // The labelled this is needed: inside apply, this is the inflated View, so javaClass
            // would name the view class instead of the screen.
            findViewById<TextView>(R.id.screenName).text = this@PlainScreenFragment.javaClass.simpleName
            // Shows whatever toString the args type gives; DialogComponent, for one, prints a
            // fixed text.
            findViewById<TextView>(R.id.screenArgs).text = args.toString()
        }
}
