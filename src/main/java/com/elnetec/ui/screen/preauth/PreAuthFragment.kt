/*
 * A screen fragment that takes any Parcelable as its arguments.
 */
package com.elnetec.ui.screen.preauth

import android.os.Parcelable
import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment

class PreAuthFragment : PlainScreenFragment<Parcelable>()
