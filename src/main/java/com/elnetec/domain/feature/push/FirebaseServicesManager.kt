/*
 * Wraps Firebase Remote Config, Crashlytics and Installations behind FirebaseServices. Remote
 * Config is built on first use, with XML defaults and a fetch interval that depends on the debug
 * flag. The flag getters read the currently active values, while fetchRemoteConfigIfNeeded fetches
 * new ones and activates them only on success, so later getter calls see them. Crashlytics and
 * Installations come through dagger.Lazy, so neither is obtained until a method needs it. The
 * installation token is stored in AppPreferences only while that preference still holds its
 * uninitialized marker.
 */
package com.elnetec.domain.feature.push

import com.elnetec.AppFlavor
import com.elnetec.b2b.R
import com.elnetec.core.common.config.flags.FeatureFlags
import com.elnetec.data.prefs.AppPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

class FirebaseServicesManager(
    private val appFlavor: AppFlavor,
    private val appPrefs: AppPreferences,
    private val firebaseInstallations: dagger.Lazy<FirebaseInstallations>,
    private val firebaseCrashlytics: dagger.Lazy<FirebaseCrashlytics>
) : FirebaseServices {

    /**
     * The block reads fetchIntervalSeconds, which is declared below; this works because the block
     * runs on first access, after the constructor has set that field.
     */
    private val remoteConfigLazy = lazy {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
            .build()
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(R.xml.firebase_remote_config_defaults)
        }
    }

    private val fetchIntervalSeconds: Long =
        when {
            // Debug builds allow a refetch after 10 seconds and others after 12 × 60 × 60 = 43200
            // seconds; toSeconds on SECONDS returns its argument unchanged.
            FeatureFlags.isDebug() -> TimeUnit.SECONDS.toSeconds(10)
            else -> TimeUnit.SECONDS.toSeconds(12L * 60 * 60)
        }

    override fun log(log: String) {
        firebaseCrashlytics.get().log(log)
    }

    override fun isPlayLoginDisabled(): Boolean = getRemoteConfigInstance().getBoolean("disable_play_login")

    override fun isHttpTrafficLogged(): Boolean = getRemoteConfigInstance().getBoolean("log_http_traffic")

    override fun isUserLogsEnabled(): Boolean = getRemoteConfigInstance().getBoolean("send_user_logs")

    override fun fetchRemoteConfigIfNeeded() {
        if (timber.log.Timber.forest().isNotEmpty()) {
            timber.log.Timber.d("updateRemoteConfigIfNeeded")
        }
        if (appFlavor.isRemoteConfigEnabled()) {
            getRemoteConfigInstance()
                .fetch(fetchIntervalSeconds)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                            if (timber.log.Timber.forest().isNotEmpty()) {
                                timber.log.Timber.d("Remote config updated succesfully, activating new values")
                            }
                            // Fetched values stay inactive until this call; a failed fetch leaves
                            // the previously active values in use.
                            getRemoteConfigInstance().activate()
                        }
                    }
                })
        }
    }

    override fun recordException(throwable: Throwable) {
        firebaseCrashlytics.get().recordException(throwable)
    }

    override fun fetchFirebaseTokenIfNeeded() {
        // If getToken fails, no listener runs, the marker stays, and the next call tries again;
        // MessagingService.onNewToken writes the same preference, after which this check no longer
        // passes.
        if (appPrefs.firebaseToken == "firebase_token_uninitialized") {
            firebaseInstallations.get().getToken(false)
                .addOnSuccessListener(object : OnSuccessListener<InstallationTokenResult> {
                    override fun onSuccess(t: InstallationTokenResult) {
                        appPrefs.firebaseToken = t.getToken()
                    }
                })
        }
    }

    override fun isPlayLoginPromoted(): Boolean = getRemoteConfigInstance().getBoolean("promote_play_login")

    override fun setUserId(userId: String?) {
        // A null user ID is turned into an empty string before it reaches Crashlytics.
        firebaseCrashlytics.get().setUserId(userId ?: "")
    }

    private fun getRemoteConfigInstance(): FirebaseRemoteConfig {
        return remoteConfigLazy.value
    }

}
