package com.elnetec.data.prefs

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The user's app preferences, kept in the app's default SharedPreferences.
 */
class AppPreferences(context: Context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    var jumpBackTimeInS: Int
        get() = prefs.getInt("jump_back_time_in_s", 10)
        set(value) = prefs.edit().putInt("jump_back_time_in_s", value).apply()

    var jumpForwardTimeInS: Int
        get() = prefs.getInt("jump_forward_time_in_s", 30)
        set(value) = prefs.edit().putInt("jump_forward_time_in_s", value).apply()

    /** Seconds to rewind when playback resumes; -1 means automatic. */
    var autoRewindTime: Int
        get() = prefs.getInt("auto_rewind_time", -1)
        set(value) = prefs.edit().putInt("auto_rewind_time", value).apply()

    var playbackSpeed: Float
        get() = prefs.getFloat("playback_speed", 1f)
        set(value) = prefs.edit().putFloat("playback_speed", value).apply()
}
