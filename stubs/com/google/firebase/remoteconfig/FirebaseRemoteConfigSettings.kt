// Stand-in for Firebase Remote Config's settings (not served).
package com.google.firebase.remoteconfig

/**
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig.kt), with the one setting
 * the app sets.
 */
class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        private var minimumFetchIntervalInSeconds = 12L * 60 * 60

        fun setMinimumFetchIntervalInSeconds(duration: Long) = apply { minimumFetchIntervalInSeconds = duration }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
