/*
 * Holds dialog fragments built with MaterialDialog: one toggles the sleep-timer preference, one
 * picks search languages, and two ask for confirmation. Each builds its dialog in onCreateDialog
 * from args, whose type is the BaseDialogFragment type parameter.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.AvailableCatalog
import com.elnetec.data.memory.entity.AvailableCatalogs
import com.elnetec.data.model.download.DownloadItem
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.screen.language.LangCheckState
import com.elnetec.util.ext.dialogContext
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/** Turns the automatic sleep timer on or off. */
class AutoSnoozeDialogFragment : BaseDialogFragment<DialogComponent>() {
    companion object {
        val TAG: String = AutoSnoozeDialogFragment::class.java.simpleName
    }

    /**
     * Both buttons write the preference directly through App.component; closing the dialog any
     * other way leaves the stored value as it was.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .title(R.string.dialog_auto_snooze_title)
        .message(R.string.dialog_auto_snooze_content)
        .positiveButton(R.string.dialog_turn_on) { App.component.appPreferences.autoSnoozeEnabled = true }
        .negativeButton(R.string.dialog_turn_off) { App.component.appPreferences.autoSnoozeEnabled = false }
}

/** Lists the search languages, the chosen ones checked; confirm stores the checked ones. */
class ChooseSearchLangsDialogFragment : BaseDialogFragment<ChooseSearchLangsDialogFragment.ChooseSearchLangsArgs>() {
    companion object {
        val TAG: String = ChooseSearchLangsDialogFragment::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each element of the raw list is cast to LangCheckState, and an element of any other type
        // throws ClassCastException here.
        val langs = args.languages.map { it as LangCheckState }
        // initialSelection holds the indices of the checked entries, so for [en checked, de, fr
        // checked] it is [0, 2]. With allowEmptySelection, confirming with nothing checked stores
        // an empty set; labels are turned into strings with toString.
        return MaterialDialog(dialogContext())
            .title(R.string.dialog_choose_search_langs_title)
            .listItemsMultiChoice(items = langs.map { it.lang },
                initialSelection = langs.indices.filter { langs[it].isChecked }.toIntArray(),
                allowEmptySelection = true) { _, _, items ->
                App.component.appPreferences.searchLangs = items.map { it.toString() }.toSet()
            }
            .positiveButton(R.string.dialog_confirm)
    }

    @Parcelize
    data class ChooseSearchLangsArgs(val languages: @RawValue java.util.ArrayList<*>) : Parcelable
}

/** Asks before switching catalogue, which removes what was downloaded from the current one. */
class ConfirmRemoveDownloadedDialogFragment : BaseDialogFragment<ConfirmRemoveDownloadedDialogFragment.ConfirmRemoveDownloadedArgs>() {
    /**
     * The title comes from args, while the message is a fixed string resource.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .title(text = args.title)
        .message(R.string.dialog_confirm_remove_downloaded_catalog_content)
        .positiveButton(R.string.dialog_confirm)
        .negativeButton(R.string.dialog_cancel)

    /**
     * Carries the full catalogue list and the tapped catalogue alongside the title.
     */
    @Parcelize
    data class ConfirmRemoveDownloadedArgs(val title: String, val catalogs: AvailableCatalogs,
                                           val clickedCatalog: AvailableCatalog) : Parcelable
}

/** Asks before a download is removed; its [TAG] also names the catalogue variant above. */
class ConfirmRemoveDownloadedTags : BaseDialogFragment<ConfirmRemoveDownloadedTags.Args>() {
    companion object {
        val TAG: String = ConfirmRemoveDownloadedTags::class.java.simpleName
    }

    /**
     * Unlike the catalogue variant, both title and message come from args, so callers word them
     * for each download.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialDialog(dialogContext())
        .title(text = args.title)
        .message(text = args.message)
        .positiveButton(R.string.dialog_remove)
        .negativeButton(R.string.dialog_cancel)

    /**
     * Matches the parameters of showConfirmRemoveDownloadedDialog one for one: title, message and
     * download.
     */
    @Parcelize
    data class Args(val title: String, val message: String, val download: DownloadItem) : Parcelable
}
