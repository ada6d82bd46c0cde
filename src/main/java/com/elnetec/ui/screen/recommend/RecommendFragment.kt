/*
 * A screen fragment taking any Parcelable as arguments, with no members of its own.
 */
package com.elnetec.ui.screen.recommend

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment

class RecommendFragment : PlainScreenFragment<Parcelable>()
