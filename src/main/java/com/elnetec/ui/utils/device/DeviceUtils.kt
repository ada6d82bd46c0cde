/*
 * Reads the orientation and display size. calculateColumns divides the display width by an item
 * width and rounds down, so 1080 px over 320 px gives 3, and a display narrower than one item
 * still gives 1.
 */
package com.elnetec.ui.utils.device

import android.content.Context
import androidx.annotation.DimenRes

object DeviceUtils {
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    /** How many items of the desired width fit across the screen (at least one). */
    fun calculateColumns(context: Context, @DimenRes desiredWidthRes: Int): Int =
        maxOf(1, context.resources.displayMetrics.widthPixels / context.resources.getDimensionPixelSize(desiredWidthRes))
}
