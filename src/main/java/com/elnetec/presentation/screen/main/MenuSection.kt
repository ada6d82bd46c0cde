package com.elnetec.presentation.screen.main

import android.os.Parcelable
import com.elnetec.ui.common.navigation.FragmentType

/** One entry of the main menu: the screen it opens and that screen's args. */
data class MenuSection(val fragmentType: FragmentType, val fragmentArgs: Parcelable? = null)
