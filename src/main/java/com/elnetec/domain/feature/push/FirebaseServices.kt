/*
 * Declares remote flag reads, two fetch triggers, logging, exception recording and setting a user
 * id, which may be null.
 */
package com.elnetec.domain.feature.push

/** Remote flags, the installation token and crash reporting, as the app uses them. */
interface FirebaseServices {
    fun log(log: String)
    fun isPlayLoginDisabled(): Boolean
    fun isHttpTrafficLogged(): Boolean
    fun isUserLogsEnabled(): Boolean
    fun fetchRemoteConfigIfNeeded()
    fun recordException(throwable: Throwable)
    fun fetchFirebaseTokenIfNeeded()
    fun isPlayLoginPromoted(): Boolean
    fun setUserId(userId: String?)
}
