/*
 * Builds coloured price text, with a struck-out price before a discounted one.
 */
package com.elnetec.util.ext

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The price in the colour; with a discounted price, the price struck through and the discounted price beside it. */
fun formatPrice(context: Context, price: String, discountedPrice: String?, @ColorRes colorResId: Int): CharSequence {
    val text = SpannableStringBuilder(price)
    if (discountedPrice != null) {
        // Struck before the append, so the span covers only the price: "10" with a discount of "8"
        // gives "10 8" with only "10" struck.
        text.setSpan(StrikethroughSpan(), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append(' ').append(discountedPrice)
    }
    // The colour covers the whole text, the discounted part included.
    text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}
