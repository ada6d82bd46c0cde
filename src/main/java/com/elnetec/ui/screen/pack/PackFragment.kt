/*
 * A pack screen; its arguments carry the product id, its PackType and a preloadTitle string.
 */
package com.elnetec.ui.screen.pack

import android.os.Parcelable
import com.elnetec.data.memory.entity.enums.PackType
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class PackFragment : PlainScreenFragment<PackFragment.PackArgs>() {

    @Parcelize
    data class PackArgs(val productId: String, val packType: PackType, val preloadTitle: String) : Parcelable
}
