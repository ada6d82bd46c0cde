/*
 * Turns an HTML string into styled text in legacy mode.
 */
package com.elnetec.util.ext

import android.text.Spanned
import androidx.core.text.HtmlCompat

fun String.htmlToSpanned(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
