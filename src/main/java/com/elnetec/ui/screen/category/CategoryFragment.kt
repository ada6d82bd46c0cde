/*
 * A category screen; its arguments name the category and carry an optional offer id and options.
 */
package com.elnetec.ui.screen.category

import android.os.Parcelable
import com.elnetec.domain.category.CategoryOptions
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class CategoryFragment : PlainScreenFragment<CategoryFragment.CategoryArgs>() {

    /**
     * offerId and categoryOptions may be null; the other three are required.
     */
    @Parcelize
    data class CategoryArgs(
        val categoryId: String,
        val categoryName: String,
        val offerId: String?,
        val isEntryPoint: Boolean,
        val categoryOptions: CategoryOptions?
    ) : Parcelable
}
