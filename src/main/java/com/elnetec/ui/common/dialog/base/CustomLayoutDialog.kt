/*
 * Base for seek bar dialogs. inflateSeekBarView builds the content and keeps selectedValue and its
 * label in step with the bar, so the chosen minutes can be read from selectedValue at any time.
 */
package com.elnetec.ui.common.dialog.base

import android.os.Parcelable
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.elnetec.b2b.R
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.jakewharton.rxbinding3.widget.changes

/**
 * A dialog whose content is a seek bar choosing minutes (1..120); [selectedValue] is the chosen
 * number and the label shows it.
 */
abstract class CustomLayoutDialog<A : Parcelable> : BaseDialogFragment<A>() {

    /**
     * Starts at 15 and changes only through the seek bar stream.
     */
    var selectedValue: Int = 15
        private set

    /**
     * The layout must contain a TextView with textId and a SeekBar with seekBarId.
     */
    fun inflateSeekBarView(@LayoutRes layoutRes: Int, @IdRes textId: Int, @IdRes seekBarId: Int): View {
        val view = View.inflate(requireContext(), layoutRes, null)
        val textView = view.findViewById<TextView>(textId)
        val seekBar = view.findViewById<SeekBar>(seekBarId)
        // progress 0..119 stands for 1..120 minutes
        seekBar.max = 119
        // Set before the stream is bound, so the default 15 sits at progress 14.
        seekBar.progress = selectedValue - 1
        // RxBinding's changes emits the current progress first, then each change, each shifted by
        // one: progress 0 is 1 minute and 119 is 120.
        bind(seekBar.changes().map { it + 1 }, {
            selectedValue = it
            textView.text = resources.getQuantityString(R.plurals.minutes, it, it)
        })
        return view
    }
}
