package com.elnetec.data.memory.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** One catalogue the account can switch to. */
@Parcelize
class AvailableCatalog : Parcelable

/** The catalogues the account can switch to. */
@Parcelize
class AvailableCatalogs : Parcelable
