/*
 * A dialog with one list item that shares the product id from its arguments as text through the
 * app's activity navigator.
 */
package com.elnetec.ui.screen.actions

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.ui.common.base.host.kind.ShareSource
import com.elnetec.util.ext.dialogContext
import kotlinx.android.parcel.Parcelize

/** The actions offered for one product: share it. */
class ActionsDialogFragment : BaseDialogFragment<ActionsDialogFragment.Args>() {
    companion object {
        /**
         * The simple class name, used as the fragment tag.
         */
        val TAG: String = ActionsDialogFragment::class.java.simpleName
    }

    /**
     * The list has one item, so the callback ignores which one was picked.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .title(R.string.dialog_actions_title)
        .listItems(items = listOf(getString(R.string.dialog_share))) { _, _, _ ->
            App.component.activityNavigator.shareText(args.productId)
        }

    /**
     * Parcelable, so the arguments can be kept in the fragment's arguments.
     */
    @Parcelize
    data class Args(val productId: String, val shareSource: ShareSource) : Parcelable
}
