/*
 * A screen fragment taking DialogComponent as arguments, with no members of its own.
 */
package com.elnetec.ui.screen.shelf.subscriptions

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class SubscriptionsFragment : PlainScreenFragment<DialogComponent>()
