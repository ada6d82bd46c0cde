/*
 * Lists the double-click actions with their labels; AppPreferences stores one by constant name and
 * gives JUMP_FORWARD when unset.
 */
package com.elnetec.data.prefs.options

import androidx.annotation.StringRes
import com.elnetec.b2b.R

/** What a double click on the headphones button does; [entryStringRes] is its shown text. */
enum class HeadphonesButtonAction(@StringRes val entryStringRes: Int) {
    JUMP_FORWARD(R.string.pref_entry_headphones_jump_forward),
    JUMP_BACK(R.string.pref_entry_headphones_jump_back),
    NEXT_CHAPTER(R.string.pref_entry_headphones_next_chapter)
}
