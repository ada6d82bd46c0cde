/*
 * A screen for one audiobook; its Parcelable arguments name the audiobook and the list it was
 * opened from.
 */
package com.elnetec.ui.screen.audiobook

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import kotlinx.android.parcel.Parcelize

class AudiobookFragment : PlainScreenFragment<AudiobookFragment.AudiobookArgs>() {

    /** productIds: the list the audiobook was opened from, in list order (empty when opened alone). */
    @Parcelize
    data class AudiobookArgs(val audiobookId: String, val productIds: List<String> = emptyList()) : Parcelable
}
