package com.elnetec.ui.screen.language

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A search language and whether it is chosen. */
@Parcelize
data class LangCheckState(val lang: String, val isChecked: Boolean) : Parcelable
