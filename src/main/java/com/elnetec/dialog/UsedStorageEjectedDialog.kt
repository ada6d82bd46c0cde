/*
 * Shown when the storage in use has been ejected. The user cannot dismiss it and has a single way
 * out. The positive button saves the path of storagesManager's current storage to preferences and
 * then restarts the app. All three fields are injected in onCreateDialog before any click can use
 * them.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.data.storage.StoragesManager
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.dialog.launcher.ActivityNavigator
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject

class UsedStorageEjectedDialog: BaseDialogFragment<DialogComponent>() {

    companion object {
        val TAG = UsedStorageEjectedDialog::class.java.simpleName
    }

    @Inject
    lateinit var appPrefs: AppPreferences
    @Inject
    lateinit var storagesManager: StoragesManager
    @Inject
    lateinit var activityNavigator: ActivityNavigator

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.component.injectUsedStorageEjected(this)
        return MaterialDialog(dialogContext())
            .title(R.string.dialog_used_storage_ejected_title)
            .message(R.string.dialog_used_storage_ejected_content)
            .positiveButton(R.string.dialog_reset_storage) {
                // The path is saved first so it is already stored when restartApp(true) runs.
                appPrefs.setStoragePath(storagesManager.currentStorage().path)
                activityNavigator.restartApp(true)
            }
            .cancelable(false)
            .apply { this@UsedStorageEjectedDialog.isCancelable = false }
    }
}
