/*
 * Lists the two player states that PlaybackStateManager holds and PlaybackService reads.
 */
package com.elnetec.domain.feature.playback.state

enum class PlaybackState { STARTED, STOPPED }
