/*
 * Lets the user pick an auto-rewind time of 0 to 30 seconds, or switch to automatic mode, and
 * keeps the choice in appPrefs.autoRewindTime, where -1 marks automatic. The views are first
 * seeded from the stored value. The switch and seek bar streams are then merged with
 * combineLatest. Each merged state is written straight back to the preference and shown in the
 * bar's visibility and label. The confirm button has no callback of its own.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import com.elnetec.util.ext.setVisible
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.userChanges
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class AutoRewindTimeDialog : BaseDialogFragment<DialogComponent>() {

    @Inject
    lateinit var appPrefs: AppPreferences

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection must run before appPrefs is read below, or the lateinit property throws.
        App.component.inject(this)
        val contentView = View.inflate(context, R.layout.dialog_auto_rewind_time_in_s, null)
        contentView.findViewById<SwitchCompat>(ViewIds.automaticallySwitch).isChecked = appPrefs.autoRewindTime == -1
        contentView.findViewById<SeekBar>(ViewIds.seekBar).max = 30
        // A stored -1 means automatic, so the bar falls back to 15; for example, a stored 8 shows
        // 8 and a stored -1 shows 15.
        contentView.findViewById<SeekBar>(ViewIds.seekBar).progress =
                if (appPrefs.autoRewindTime != -1) appPrefs.autoRewindTime else 15

        // pairs the switch state with the seek bar value
        val combineFun = BiFunction<Boolean, Int, Pair<Boolean, Int>> { isAutomatic, seconds -> isAutomatic to seconds }
        val automaticallySwitchChanges = contentView.findViewById<SwitchCompat>(ViewIds.automaticallySwitch).checkedChanges()
        val seekBarChanges = contentView.findViewById<SeekBar>(ViewIds.seekBar).userChanges()

        // Both RxBinding observables emit their current value on subscribe, so combineLatest fires
        // at once with the seeded state and writes it back to the preference before the user
        // touches anything.
        val changes = Observable.combineLatest(
            automaticallySwitchChanges,
            seekBarChanges,
            combineFun
        )
        // In automatic mode the bar value is kept on screen but not saved; turning the switch off
        // writes the bar's current value, for example 15 after a stored -1.
        bindObservable(changes) { state ->
            if (state.first) { // automatic rewind true
                contentView.findViewById<LinearLayout>(ViewIds.seekBarRoot).setVisible(false)
                appPrefs.autoRewindTime = -1
            } else {
                contentView.findViewById<LinearLayout>(ViewIds.seekBarRoot).setVisible(true)
                appPrefs.autoRewindTime = state.second
            }
            // The label updates even while the bar is hidden, and the plural form is chosen by the
            // same seconds count it formats.
            contentView.findViewById<TextView>(ViewIds.seekBarValueText).text =
                resources.getQuantityString(R.plurals.seconds, state.second, state.second)
        }

        return MaterialDialog(dialogContext()).apply {
            title(res = R.string.pref_playback_auto_rewind_time_in_s_title)
            positiveButton(res = R.string.dialog_confirm)
            customView(view = contentView, horizontalPadding = true)
        }
    }

    companion object {
        val TAG = AutoRewindTimeDialog::class.java.simpleName
    }
}
