/*
 * A plain screen fragment typed by DialogComponent, with no members of its own.
 */
package com.elnetec.presentation.screen.main.inbox

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class InboxFragment : PlainScreenFragment<DialogComponent>()
