/*
 * Lets the user pick a playback speed between 0.5x and 3x on a seek bar and saves it to app
 * preferences. Bar positions map linearly to speeds in 0.05 steps. The starting position comes
 * from the stored speed. Each user drag feeds one shared stream, which updates the label at once
 * but writes the preference only after the movement pauses.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.domain.feature.playback.PlaybackRepository
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import com.jakewharton.rxbinding3.widget.userChanges
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import javax.inject.Inject

private const val minSpeed = 0.5f
private const val maxSpeed = 3f

class PlaybackSpeedDialog : BaseDialogFragment<DialogComponent>() {

    companion object {
        val TAG: String = PlaybackSpeedDialog::class.java.simpleName
    }

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var playbackRepository: PlaybackRepository

    private val speedStep = 0.05f
    /**
     * (3 - 0.5) / 0.05 gives 50 positions above zero, and rounding absorbs float error, so 0.5x
     * sits at 0 and 3x at 50.
     */
    private val maxProgress = Math.round((maxSpeed - minSpeed) / speedStep)

    private val speedFormat = DecimalFormat("0.00")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.appComponent().inject(this)
        val dialogView = View.inflate(context, R.layout.dialog_seek_bar, null)
        val textView = dialogView.findViewById<TextView>(R.id.textView)
        val seekBar = dialogView.findViewById<SeekBar>(R.id.seekBar)
        seekBar.max = maxProgress
        seekBar.progress = speedToProgress(appPrefs.playbackSpeed)

        // Seek bar positions are mapped to playback speeds
        val seekObservable = seekBar.userChanges().map { it * speedStep + minSpeed }.share()
        // share() lets the label updater and the preference writer use one upstream subscription
        // to the bar instead of two.
        subscribeUntilDestroyed(seekObservable.map { speedToLabel(it) }, SpeedLabelConsumer(textView))
        // debounce waits for 100 ms with no further change, so a drag writes only the speed it
        // settles on, not every step along the way.
        subscribeUntilDestroyed(seekObservable.debounce(100L, TimeUnit.MILLISECONDS)) { appPrefs.playbackSpeed = it }
        return MaterialDialog(dialogContext()).apply {
            title(R.string.dialog_playback_speed_title)
            customView(view = dialogView, scrollable = true)
        }
    }

    // Maps a playback speed to a seek bar position
    private fun speedToProgress(speed: Float): Int {
        // This inverts the position-to-speed mapping: a stored 1.0x gives (0.5 * 50) / 2.5 = 10,
        // and position 10 maps back to 10 * 0.05 + 0.5 = 1.0x.
        return Math.round(((speed - minSpeed) * maxProgress) / (maxSpeed - minSpeed))
    }

    private data class SpeedLabelConsumer(val labelView: TextView) : (String) -> Unit {

        override fun invoke(label: String) {
            labelView.text = label
        }
    }

    private fun speedToLabel(speed: Float): String {
        // The speed is formatted with two decimals, so a speed of 1.25 shows as the label text
        // followed by ": 1.25x".
        return "${getString(R.string.dialog_playback_speed_content)}: ${speedFormat.format(speed)}x"
    }

}
