package com.elnetec.data.model.download

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A downloaded item offered for removal; it travels in the confirm dialog's args. */
@Parcelize
class DownloadItem : Parcelable
