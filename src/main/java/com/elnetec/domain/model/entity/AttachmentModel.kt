package com.elnetec.domain.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The attachment whose details are shown; it travels in the details dialog's args. */
@Parcelize
class AttachmentModel : Parcelable
