/*
 * Sends the message as a log line, then the exception, through the app-wide Firebase services.
 */
package com.elnetec.core.services.logging

import com.elnetec.App

/** Reports errors the app survives to the crash reporting service (Firebase Crashlytics). */
object ErrorReporter {
    fun reportError(t: Throwable, message: String) {
        App.component.firebaseServices.run { log(message); recordException(t) }
    }
}
