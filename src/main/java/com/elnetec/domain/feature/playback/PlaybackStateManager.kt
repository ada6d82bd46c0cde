package com.elnetec.domain.feature.playback

import com.elnetec.domain.feature.playback.state.PlaybackState

/** Holds the player's current state; only PlayerController changes it. */
class PlaybackStateManager {
    var state: PlaybackState = PlaybackState.STOPPED
        internal set
}
