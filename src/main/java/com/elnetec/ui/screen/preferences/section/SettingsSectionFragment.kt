/*
 * A screen fragment with DialogComponent as its argument type and nothing more.
 */
package com.elnetec.ui.screen.preferences.section

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class SettingsSectionFragment : PlainScreenFragment<DialogComponent>()
