/*
 * A vertical LinearLayout that builds its two TextViews in code. The title comes from android:text
 * in XML or from setTitleText. The subtitle stays hidden until its text is set. The icon and tint
 * setters style the subtitle's start drawable, and clicks exposes taps as an Observable.
 */
package com.elnetec.presentation.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.jakewharton.rxbinding3.view.clicks as viewClicks
import io.reactivex.Observable

/** A tappable action row: a title (android:text) and, once set, a subtitle with an optional icon. */
class ActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val title = TextView(context)
    private val subtitle1 = TextView(context).apply { visibility = GONE }

    init {
        orientation = VERTICAL
        addView(title)
        addView(subtitle1)
        // Index 0 is android.R.attr.text, the only attribute requested; the TypedArray is recycled
        // right after reading.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            title.text = getText(0)
            recycle()
        }
    }

    fun setTitleText(text: CharSequence) {
        title.text = text
    }

    fun setSubtitle1Text(text: CharSequence) {
        subtitle1.text = text
        subtitle1.visibility = VISIBLE
    }

    fun setSubtitle1IconResId(@DrawableRes iconResId: Int) {
        subtitle1.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0)
    }

    fun setSubtitle1IconTintResId(@ColorRes tintResId: Int) {
        // The tint applies to the start icon set by setSubtitle1IconResId.
        TextViewCompat.setCompoundDrawableTintList(subtitle1, ContextCompat.getColorStateList(context, tintResId))
    }

    /** Taps on the row. */
    fun clicks(): Observable<Unit> = viewClicks()
}
