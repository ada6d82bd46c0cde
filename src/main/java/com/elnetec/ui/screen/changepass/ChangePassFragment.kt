/*
 * A screen fragment with DialogComponent as its argument type and no members of its own.
 */
package com.elnetec.ui.screen.changepass

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class ChangePassFragment : PlainScreenFragment<DialogComponent>()
