/*
 * Keeps app state in the private "app_settings" SharedPreferences file and publishes the outdated
 * track ids as a stream. A write to outdatedTrackIds stores the set, then pushes it to a
 * BehaviorSubject, so subscribers to outdatedTracks get the current set at once and then each
 * later write.
 */
package com.elnetec.storage.prefs

import android.content.Context
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The app's own stored state (not user preferences). */
class AppSettings(context: Context) {

    /**
     * A file of its own, apart from the user preferences.
     */
    private val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /**
     * False until set. apply writes to disk in the background, while reads see the new value at
     * once.
     */
    var regulationsAccepted: Boolean
        get() = prefs.getBoolean("regulations_accepted", false)
        set(value) = prefs.edit().putBoolean("regulations_accepted", value).apply()

    /** Ids of the tracks whose downloaded media is out of date. */
    var outdatedTrackIds: Set<String>
        get() = prefs.getStringSet("outdated_tracks", null).orEmpty().toSet()
        set(value) {
            prefs.edit().putStringSet("outdated_tracks", value).apply()
            // Every write is emitted, even one equal to the current set.
            outdatedTrackIdsSubject.onNext(value)
        }

    /**
     * Created on first use, by this setter or outdatedTracks, and seeded with the stored set,
     * which is empty when none is stored.
     */
    private val outdatedTrackIdsSubject by lazy { BehaviorSubject.createDefault(outdatedTrackIds) }

    /** The outdated track ids now and after each change. */
    val outdatedTracks: Observable<Set<String>> get() = outdatedTrackIdsSubject
}
