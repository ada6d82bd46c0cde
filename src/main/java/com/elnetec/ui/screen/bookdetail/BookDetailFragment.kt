/*
 * A book detail screen whose only argument, errorTitle, may be null.
 */
package com.elnetec.ui.screen.bookdetail

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class BookDetailFragment : PlainScreenFragment<BookDetailFragment.BookDetailArgs>() {

    @Parcelize
    data class BookDetailArgs(val errorTitle: String?) : Parcelable
}
