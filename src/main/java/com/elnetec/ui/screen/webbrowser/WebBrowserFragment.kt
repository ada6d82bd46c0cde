/*
 * A web browser screen whose only argument is a url string.
 */
package com.elnetec.ui.screen.webbrowser

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class WebBrowserFragment : PlainScreenFragment<WebBrowserFragment.WebBrowserArgs>() {

    @Parcelize
    data class WebBrowserArgs(val url: String) : Parcelable
}
