package com.elnetec.ui.common.base.host.kind

import androidx.annotation.StringRes
import com.elnetec.ui.main.screen.list.options.ListLayout

/** A snackbar: [contentResId] has one %s for the title when [usesTitle]; [actionResId] labels the action, null for none. */
class SnackKind(@StringRes val contentResId: Int, val usesTitle: Boolean, @StringRes val actionResId: Int?)

/** An OK dialog's content, optional title, and the request code passed on with it. */
class OkDialogKind(@StringRes val contentResId: Int, @StringRes val titleResId: Int?, val reqCode: Int?)

/** Where a product's actions (share) were opened from: the layout of the list it was in. */
typealias ShareSource = ListLayout
