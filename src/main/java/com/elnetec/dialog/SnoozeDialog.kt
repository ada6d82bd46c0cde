/*
 * Lets the user pick a custom snooze countdown on a seek bar and starts it on confirm. The base
 * class inflates the seek bar layout and supplies selectedValue. Cancel closes the dialog without
 * snoozing, and no title is set.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.feature.snooze.SnoozeFeature
import com.elnetec.core.feature.snooze.SnoozeRequest
import com.elnetec.core.feature.snooze.SnoozeType
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.dialog.base.CustomLayoutDialog
import com.elnetec.util.ext.dialogContext
import javax.inject.Inject

class SnoozeDialog : CustomLayoutDialog<DialogComponent>() {

    companion object {

        val TAG = SnoozeDialog::class.java.simpleName
    }

    @Inject
    lateinit var snoozeFeature: SnoozeFeature

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.appComponent().inject(this)
        val dialogView = inflateSeekBarView(
            R.layout.dialog_seek_bar, R.id.textView, R.id.seekBar
        )
        return MaterialDialog(dialogContext()).apply {
            positiveButton(R.string.dialog_confirm) {
                // The value is read when Confirm is tapped, so it reflects the bar at that moment
                // rather than when the dialog opened. It is sent as a custom countdown request.
                val snoozeMinutes = selectedValue
                snoozeFeature.snooze(SnoozeRequest(SnoozeType.CUSTOM_COUNTDOWN, snoozeMinutes))
            }
            negativeButton(R.string.dialog_cancel)
            customView(view = dialogView)
        }
    }
}
