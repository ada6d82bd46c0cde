package com.elnetec.domain.category

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Options a category screen is opened with (CategoryFragment's args); none are read yet. */
@Parcelize
class CategoryOptions : Parcelable
