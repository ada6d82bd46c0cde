/*
 * Pairs each mobile-data download choice with two strings. AppPreferences stores the constant's
 * name, while fromString matches the list preference's value string.
 */
package com.elnetec.data.prefs.options

import android.content.Context
import androidx.annotation.StringRes
import com.elnetec.b2b.R

/**
 * When downloads may use mobile data. The list preference stores the option's value string
 * ([valueStringRes]) and shows its entry text ([entryStringRes]).
 */
enum class WaitForWifiOption(@StringRes val valueStringRes: Int, @StringRes val entryStringRes: Int) {
    ALWAYS(R.string.pref_value_wait_for_wifi_always, R.string.pref_entry_wait_for_wifi_always),
    NEVER(R.string.pref_value_wait_for_wifi_never, R.string.pref_entry_wait_for_wifi_never);

    /**
     * fromString compares value against every option's resolved value string and throws
     * NoSuchElementException when none matches, so value must be one of them.
     */
    companion object {
        /** Maps a stored value string back to its option. */
        fun fromString(context: Context, value: String): WaitForWifiOption =
            values().first { context.getString(it.valueStringRes) == value }
    }
}
