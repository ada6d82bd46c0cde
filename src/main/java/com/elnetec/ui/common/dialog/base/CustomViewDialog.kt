/*
 * Base for rating dialogs. One star builder serves both the input row and the display row, with
 * ratingRelay holding the current choice. Each tap pushes its star's number, and a row that takes
 * taps repaints from the relay.
 */
package com.elnetec.ui.common.dialog.base

import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elnetec.b2b.R
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.jakewharton.rxrelay2.BehaviorRelay

/**
 * A dialog built around a row of five stars: taken from a tap ([createRatingView], the chosen
 * number goes to [ratingRelay]) or shown as given ([createRatedView]); [readOnly] stars take no taps.
 */
abstract class CustomViewDialog<A : Parcelable>(private val readOnly: Boolean = false) : BaseDialogFragment<A>() {

    /** The chosen rating, 0 until a star is tapped. */
    val ratingRelay: BehaviorRelay<Int> = BehaviorRelay.createDefault(0)

    private fun starsRow(rating: Int) = LinearLayout(requireContext()).apply {
        gravity = android.view.Gravity.CENTER
        val stars = (1..5).map { value ->
            TextView(context).apply {
                text = "★"
                textSize = 32f
                // The star's number, for accessibility services to read.
                contentDescription = value.toString()
                isEnabled = !readOnly
                // Tapping the fourth star pushes 4, whatever was chosen before.
                setOnClickListener { ratingRelay.accept(value) }
            }
        }
        stars.forEach { addView(it) }
        // Star i, counted from 0, is coloured when i is below count: a rating of 3 colours the
        // first three stars and greys the last two.
        fun fill(count: Int) = stars.forEachIndexed { i, star ->
            star.setTextColor(if (i < count) Color.rgb(255, 179, 0) else Color.LTGRAY)
        }
        // Paints the given rating at once.
        fill(rating)
        // Without readOnly the row follows the relay. A BehaviorRelay replays its current value on
        // subscribe, so the row is repainted from it straight away.
        if (!readOnly) ratingRelay.subscribe { fill(it) }
    }

    /**
     * The relay starts at 0, so a fresh row is all grey. The value is never null, because the
     * relay is created with a default.
     */
    fun createRatingView(): View = starsRow(ratingRelay.value!!)

    /** The stars of [rating], above the text view contentText (hidden until it gets a text). */
    fun createRatedView(rating: Int): View = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        addView(starsRow(rating))
        addView(TextView(context).apply {
            // A known id, so code holding the dialog's view can find the text view by it.
            id = R.id.contentText
            visibility = View.GONE
        })
    }
}
