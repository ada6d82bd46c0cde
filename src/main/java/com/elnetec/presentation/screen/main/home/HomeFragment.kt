/*
 * Declares a plain screen whose type argument is DialogComponent; it adds no code.
 */
package com.elnetec.presentation.screen.main.home

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class HomeFragment : PlainScreenFragment<DialogComponent>()
