/*
 * Moves playback between STARTED and STOPPED through PlaybackStateManager and tracks the position.
 */
package com.elnetec.domain.feature.playback

import com.elnetec.domain.feature.playback.state.PlaybackState

/** Starts and stops playback. The audio output itself is the device's and is not part of the app. */
class PlayerController(private val stateManager: PlaybackStateManager) {
    /** Where playback is in the item, in ms. */
    var positionMs = 0L

    fun jumpBy(seconds: Int) {
        // The multiplication is done as Long, so large jumps cannot overflow Int; jumpBy(30) from
        // 12000 gives 42000.
        positionMs += seconds * 1000L
    }

    fun play() {
        stateManager.state = PlaybackState.STARTED
    }

    fun stop() {
        stateManager.state = PlaybackState.STOPPED
    }
}
