/*
 * A screen fragment with DialogComponent arguments and no members of its own.
 */
package com.elnetec.ui.screen.preferences.home

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class SettingsHomeFragment : PlainScreenFragment<DialogComponent>()
