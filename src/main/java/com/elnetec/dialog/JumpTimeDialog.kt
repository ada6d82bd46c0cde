/*
 * Lets the user pick how many seconds a jump moves playback, for the backward or forward direction
 * named in the arguments. A seek bar is positioned from the stored preference and a label shows
 * the picked value as a plural seconds string while the user drags. Confirm writes the picked
 * value to the preference for that direction and reports it to the tracker; no value is saved
 * unless confirm is pressed. Args carries the direction as its enum name.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import com.jakewharton.rxbinding3.widget.userChanges
import javax.inject.Inject

class JumpTimeDialog : BaseDialogFragment<JumpTimeDialog.Args>() {
    companion object {
        val TAG = JumpTimeDialog::class.java.simpleName
    }

    /**
     * With the offset of one second applied below, the seek bar range 0..59 maps to jump times of
     * 1..60 s.
     */
    private val seekBarMax: Int = 59
    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var appTracker: AppTracker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.component.inject(this)

        val contentView = View.inflate(context, R.layout.dialog_seek_bar, null)

        val textView: TextView = contentView.findViewById(R.id.textView)
        val seekBar: SeekBar = contentView.findViewById(R.id.seekBar)
        seekBar.max = seekBarMax

        // A stored value outside 1..60 gives a progress outside 0..59, which the seek bar clamps
        // to its nearest end.
        val storedTime = when (args.direction) {
            JumpDirection.BACKWARD -> appPrefs.jumpBackTimeInS
            JumpDirection.FORWARD -> appPrefs.jumpForwardTimeInS
        }

        // the seek bar starts at 0 while the jump time starts at 1 s
        seekBar.progress = storedTime - 1

        // userChanges also emits the current progress on subscribe, so the label starts from the
        // stored time; for example, a stored 10 gives progress 9, which maps back to 10 and a
        // label for 10 seconds. After that it emits only changes made by the user.
        subscribeUntilDestroy(
                seekBar.userChanges()
                        .map { it + 1 }
                        .map { formatJumpLabel(it) }
        ) { textView.text = it }

        val titleRes = when (args.direction) {
            JumpDirection.BACKWARD -> R.string.pref_playback_jump_back_time_in_s_title
            JumpDirection.FORWARD -> R.string.pref_playback_jump_forward_time_in_s_title
        }

        return MaterialDialog(dialogContext()).apply {
            title(titleRes)
            positiveButton(R.string.dialog_confirm) {
                // Progress is read at click time and shifted back by one, so progress 0 saves 1 s
                // and progress 59 saves 60 s.
                val selectedTime = seekBar.progress + 1

                // Each direction has its own preference and its own tracker event, so both must be
                // updated together.
                when (args.direction) {
                    JumpDirection.BACKWARD -> {
                        appPrefs.jumpBackTimeInS = selectedTime
                        appTracker.trackJumpBackTime(selectedTime)
                    }
                    JumpDirection.FORWARD -> {
                        appPrefs.jumpForwardTimeInS = selectedTime
                        appTracker.trackJumpForwardTime(selectedTime)
                    }
                }
            }
            customView(view = contentView, scrollable = true)
        }
    }

    private fun formatJumpLabel(time: Int): String {
        // The count both selects the plural form and fills the format argument; for example, 1
        // picks the singular form and 30 the plural form.
        return resources.getQuantityString(R.plurals.seconds, time, time)
    }

    /**
     * The direction is written as its enum name and rebuilt with valueOf, so the names written and
     * read must match existing JumpDirection constants.
     */
    data class Args(val direction: JumpDirection) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(direction.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
                override fun createFromParcel(source: Parcel) = Args(
                        direction = JumpDirection.valueOf(source.readString())
                )

                override fun newArray(size: Int): Array<out Args?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
