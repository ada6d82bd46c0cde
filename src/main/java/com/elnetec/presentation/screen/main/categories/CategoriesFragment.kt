/*
 * A plain screen fragment typed by Parcelable args holding a category's name and id, either of
 * which may be null.
 */
package com.elnetec.presentation.screen.main.categories

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class CategoriesFragment : PlainScreenFragment<CategoriesFragment.CategoriesArgs>() {

    @Parcelize
    data class CategoriesArgs(val name: String?, val id: String?) : Parcelable
}
