package com.elnetec.domain.feature.playback

/** The playback data the player screens share; injected, no member is read yet. */
class PlaybackRepository
