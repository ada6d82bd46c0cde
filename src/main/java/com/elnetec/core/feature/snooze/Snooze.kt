/*
 * Runs a sleep timer on the main looper that stops the player once the requested minutes have
 * passed.
 */
package com.elnetec.core.feature.snooze

import android.os.Handler
import android.os.Looper
import com.elnetec.domain.feature.playback.PlayerController

enum class SnoozeType { CUSTOM_COUNTDOWN }

data class SnoozeRequest(val type: SnoozeType, val minutes: Int)

/** Sleep timer: stops the player when the requested minutes have passed; a new request replaces the old one. */
class SnoozeFeature(private val playerController: PlayerController) {

    private val handler = Handler(Looper.getMainLooper())
    private val stop = Runnable { playerController.stop() }

    fun snooze(request: SnoozeRequest) {
        // Removing the pending stop first keeps at most one queued, so a new request restarts the
        // countdown.
        handler.removeCallbacks(stop)
        // Computed in Long: 30 minutes gives 1,800,000 ms. Zero minutes posts the stop at once.
        handler.postDelayed(stop, request.minutes * 60_000L)
    }
}
