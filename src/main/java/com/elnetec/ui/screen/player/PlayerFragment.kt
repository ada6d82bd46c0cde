/*
 * A player screen whose only argument is a product id.
 */
package com.elnetec.ui.screen.player

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class PlayerFragment : PlainScreenFragment<PlayerFragment.PlayerArgs>() {

    @Parcelize
    data class PlayerArgs(val productId: String) : Parcelable
}
