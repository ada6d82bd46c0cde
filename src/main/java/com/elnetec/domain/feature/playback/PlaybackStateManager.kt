/*
 * Holds the current playback state and notifies the registered listeners on each assignment.
 */
package com.elnetec.domain.feature.playback

import com.elnetec.domain.feature.playback.state.PlaybackState

/** Holds the player's current state; only PlayerController changes it. */
class PlaybackStateManager {
    /** Told of each change of state (the home-screen widget redraws on it). */
    val listeners = mutableListOf<(PlaybackState) -> Unit>()

    var state: PlaybackState = PlaybackState.STOPPED
        internal set(value) {
            field = value
            // Listeners run synchronously, in list order, after the field is set, and they run
            // even when the value is unchanged.
            listeners.forEach { it(value) }
        }
}
