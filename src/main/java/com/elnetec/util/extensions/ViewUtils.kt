package com.elnetec.util.extensions

import android.content.Context
import androidx.fragment.app.Fragment

object ViewUtils {
    fun activityOf(fragment: Fragment): Context = fragment.requireActivity()
}
