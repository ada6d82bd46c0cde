/*
 * Declares the playback alerts, each taking only the name, id or URI its message needs.
 */
package com.elnetec.domain.feature.playback.alerts

/** Tells the user why playback stopped or needs them. */
interface PlaybackNotifier {
    fun notifyOtherDevicePlaying(audiobookName: String)
    fun notifyNetworkError()
    fun notifyResumeAfterAutoPause()
    fun notifyRedownloadCorruptedFile(mediaUri: String)
    fun notifyNoLicense(audiobookId: String)
}
