/*
 * A plain screen fragment with no code of its own, typed by DialogComponent.
 */
package com.elnetec.presentation.screen.main.favorites

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class FavoritesFragment : PlainScreenFragment<DialogComponent>()
