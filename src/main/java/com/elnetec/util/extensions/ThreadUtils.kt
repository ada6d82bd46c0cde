/*
 * Moves work onto the main thread through one Handler on the main looper.
 */
package com.elnetec.util.extensions

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    /**
     * Made on first use, which is the first call from another thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [block] at once when called on the main thread, else posts it there. */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
