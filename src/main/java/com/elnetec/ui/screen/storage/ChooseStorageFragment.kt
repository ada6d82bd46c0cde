/*
 * A screen fragment with DialogComponent as its argument type and nothing more.
 */
package com.elnetec.ui.screen.storage

import com.elnetec.ui.base.navigation.fragment.PlainScreenFragment
import com.elnetec.ui.common.base.fragment.DialogComponent

class ChooseStorageFragment : PlainScreenFragment<DialogComponent>()
