/*
 * Declares a plain screen typed by DialogComponent that adds nothing of its own.
 */
package com.elnetec.presentation.screen.main.start

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class MainFragment : PlainScreenFragment<DialogComponent>()
