/*
 * A screen fragment with DialogComponent arguments and no members.
 */
package com.elnetec.ui.screen.shelf

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class ShelfFragment : PlainScreenFragment<DialogComponent>()
