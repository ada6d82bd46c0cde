/*
 * Exposes the user's settings as typed properties over one SharedPreferences file. Each getter
 * reads its key with a fixed default, and each setter writes through apply(), which updates memory
 * at once and disk later. Enum settings are stored by constant name. displayMode also feeds a
 * BehaviorSubject behind gridDisplayMode, and changes ticks for any stored change while
 * subscribed.
 */
package com.elnetec.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.elnetec.ui.common.display.DisplayMode
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import androidx.preference.PreferenceManager
import com.elnetec.data.prefs.options.HeadphonesButtonAction
import com.elnetec.data.prefs.options.WaitForWifiOption

/**
 * The user's app preferences, kept in the app's default SharedPreferences.
 */
class AppPreferences(context: Context) {

    /**
     * This is the default file that androidx preference screens also use, so keys they write are
     * read here.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Seconds, default 10; PlaybackService negates it when the rewind button is pressed.
     */
    var jumpBackTimeInS: Int
        get() = prefs.getInt("jump_back_time_in_s", 10)
        set(value) = prefs.edit().putInt("jump_back_time_in_s", value).apply()

    /**
     * Seconds, default 30; it is used as-is for fast forward.
     */
    var jumpForwardTimeInS: Int
        get() = prefs.getInt("jump_forward_time_in_s", 30)
        set(value) = prefs.edit().putInt("jump_forward_time_in_s", value).apply()

    /** Seconds to rewind when playback resumes; -1 means automatic. */
    var autoRewindTime: Int
        get() = prefs.getInt("auto_rewind_time", -1)
        set(value) = prefs.edit().putInt("auto_rewind_time", value).apply()

    /**
     * A rate multiplier where 1f is normal speed.
     */
    var playbackSpeed: Float
        get() = prefs.getFloat("playback_speed", 1f)
        set(value) = prefs.edit().putFloat("playback_speed", value).apply()

    var ratingPromptDisabled: Boolean
        get() = prefs.getBoolean("rating_prompt_disabled", false)
        set(value) = prefs.edit().putBoolean("rating_prompt_disabled", value).apply()

    /** When the user last chose "ask later" (ms), 0 if never. */
    var ratingPromptRemindLaterTimestamp: Long
        get() = prefs.getLong("rating_prompt_remind_later", 0L)
        set(value) = prefs.edit().putLong("rating_prompt_remind_later", value).apply()

    /** The folder the user chose for the downloads, null until one is chosen. */
    fun getStoragePath(): String? = prefs.getString("storage_path", null)

    /**
     * StoragesManager uses this path only while it is still a directory.
     */
    fun setStoragePath(path: String) = prefs.edit().putString("storage_path", path).apply()

    // --- settings screen ---
    /** When offline mode was turned on (ms), 0 while it is off. */
    var offlineModeSince: Long
        get() = prefs.getLong("offline_mode_since", 0L)
        set(value) = prefs.edit().putLong("offline_mode_since", value).apply()

    var autoPlayNext: Boolean
        get() = prefs.getBoolean("auto_play_next", true)
        set(value) = prefs.edit().putBoolean("auto_play_next", value).apply()

    var shakeToResetSnooze: Boolean
        get() = prefs.getBoolean("shake_to_reset_snooze", false)
        set(value) = prefs.edit().putBoolean("shake_to_reset_snooze", value).apply()

    var volumeBoost: Boolean
        get() = prefs.getBoolean("volume_boost", false)
        set(value) = prefs.edit().putBoolean("volume_boost", value).apply()

    /**
     * Defaults to true, so DRM stays on until the user turns it off.
     */
    var isDrmEnabled: Boolean
        get() = prefs.getBoolean("is_drm_enabled", true)
        set(value) = prefs.edit().putBoolean("is_drm_enabled", value).apply()

    /**
     * Stores the constant's name, not its value string. An unset key gives ALWAYS, and a name that
     * matches no constant makes valueOf throw IllegalArgumentException.
     */
    var downloadWaitForWifi: WaitForWifiOption
        get() = WaitForWifiOption.valueOf(prefs.getString("download_wait_for_wifi", null) ?: WaitForWifiOption.ALWAYS.name)
        set(value) = prefs.edit().putString("download_wait_for_wifi", value.name).apply()

    /**
     * An unset key gives JUMP_FORWARD; like the other enums, it is read back by name with valueOf.
     */
    var headphonesButtonDoubleClickAction: HeadphonesButtonAction
        get() = HeadphonesButtonAction.valueOf(
            prefs.getString("headphones_double_click", null) ?: HeadphonesButtonAction.JUMP_FORWARD.name)
        set(value) = prefs.edit().putString("headphones_double_click", value.name).apply()

    /** The search languages chosen besides the device's own one. */
    var searchLangs: Set<String>
        get() = prefs.getStringSet("search_langs", null) ?: emptySet()
        set(value) = prefs.edit().putStringSet("search_langs", value).apply()

    /** How product lists lay out their items. */
    var displayMode: DisplayMode
        get() = DisplayMode.valueOf(prefs.getString("display_mode", null) ?: DisplayMode.LIST.name)
        set(value) {
            // The write comes before onNext, so if this call creates displayModes lazily, the
            // subject is seeded from the new value.
            prefs.edit().putString("display_mode", value.name).apply()
            displayModes.onNext(value)
        }

    /**
     * Created on first use with the stored mode, so a subscriber first gets the current mode and
     * then each later set.
     */
    private val displayModes by lazy { BehaviorSubject.createDefault(displayMode) }

    /** The product lists' display mode now and after each change. */
    val gridDisplayMode: Observable<DisplayMode> get() = displayModes

    /** Ticks after each stored change while subscribed. */
    val changes: Observable<Unit> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> emitter.onNext(Unit) }
        // Each subscriber registers its own listener, so two subscribers each tick once per
        // change; a change to any key ticks, whether this class owns it or not.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        // Disposing the subscription unregisters that subscriber's listener.
        emitter.setCancellable { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    // --- push ---
    /** The Firebase token, "firebase_token_uninitialized" until one is fetched or handed over. */
    var firebaseToken: String
        get() = prefs.getString("firebase_token", null) ?: "firebase_token_uninitialized"
        set(value) = prefs.edit().putString("firebase_token", value).apply()

    // --- dialogs ---
    /** Whether the automatic sleep timer is on (AutoSnoozeDialogFragment sets it). */
    var autoSnoozeEnabled: Boolean
        get() = prefs.getBoolean("auto_snooze_enabled", false)
        set(value) = prefs.edit().putBoolean("auto_snooze_enabled", value).apply()
}
