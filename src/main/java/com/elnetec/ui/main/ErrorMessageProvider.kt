/*
 * Maps a Throwable to text for the user: backend refusals pass on their own message, IO failures
 * get the network text, and everything else gets the generic text.
 */
package com.elnetec.ui.main

import android.content.Context
import com.elnetec.b2b.R
import com.elnetec.data.remote.BackendException
import java.io.IOException

/** Turns an error into text for the user. */
class ErrorMessageProvider(private val context: Context) {

    /** With [withDetails] the error's own message is added after the text. */
    fun messageFor(e: Throwable, withDetails: Boolean): String {
        // A refusal is the backend's answer, told in its own words; only a failed connection is a network error.
        if (e is BackendException) return e.message!!
        // Any IOException takes the network text, whatever its cause.
        val text = context.getString(
            if (e is IOException) R.string.error_message_network else R.string.error_message_generic
        )
        // Example: an IOException with the message timeout, with withDetails, gives the network
        // text followed by (timeout). Without details or without a message, the text stands alone.
        return if (withDetails && e.message != null) "$text (${e.message})" else text
    }
}
