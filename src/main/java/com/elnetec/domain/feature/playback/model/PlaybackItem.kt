/*
 * Describes a chapter in playback; the nested Audiobook carries only its title.
 */
package com.elnetec.domain.feature.playback.model

/** A chapter being played: its media, chapter title, audiobook and cover. */
data class PlaybackItem(
    val mediaId: String,
    val chapterTitle: String,
    val audiobook: Audiobook,
    val coverUrl: String
) {
    data class Audiobook(val title: String)
}
