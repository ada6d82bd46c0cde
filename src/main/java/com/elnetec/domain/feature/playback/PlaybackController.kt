package com.elnetec.domain.feature.playback

/** The activity's handle on playback; injected, no member is called yet. */
class PlaybackController(val playerController: PlayerController)
