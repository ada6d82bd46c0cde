/*
 * Holds the single current playback item, set by its owner and read through current().
 */
package com.elnetec.core.player.playlist

import com.elnetec.domain.feature.playback.model.PlaybackItem

/** What is being played; [item] is null while nothing is. */
class PlayedPlaylist {
    var item: PlaybackItem? = null

    fun current(): PlaybackItem? = item
}
