// Stand-in for Firebase Remote Config (not served): the members the app calls, with an in-process config server.
package com.google.firebase.remoteconfig

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, which is not served here),
 * with only the members the app calls. Its server is [RemoteConfigServer], in this process: fetch
 * takes what is published there (no network), activate makes the fetched values the active ones, and
 * getBoolean reads the active value, else the default from the XML given to setDefaultsAsync.
 */
class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val defaults = ConcurrentHashMap<String, String>()

    @Volatile
    private var fetched: Map<String, String>? = null

    @Volatile
    private var active: Map<String, String> = emptyMap()

    /** SystemClock.elapsedRealtime() of the last fetch that asked the server. */
    @Volatile
    private var lastFetchAt: Long? = null

    /** The settings only give fetch() without arguments its interval, and the app passes one to fetch. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Reads the defaults from an XML resource of <entry><key>…</key><value>…</value></entry> elements. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /** Takes the published values, unless the last fetch is younger than the interval (then keeps those). */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        val now = SystemClock.elapsedRealtime()
        val last = lastFetchAt
        if (last == null || now - last >= minimumFetchIntervalInSeconds * 1000) {
            fetched = HashMap(RemoteConfigServer.published)
            lastFetchAt = now
        }
        // The task is always complete and successful on return, while Firebase's fetch runs in the
        // background and can fail, for example on network errors or throttling.
        return Tasks.forResult(null)
    }

    /** Makes the fetched values the active ones; true when that changed them. */
    fun activate(): Task<Boolean> {
        val values = fetched
        // Here the result is true only when the fetched values differ from the active ones, while
        // Firebase returns true whenever a newer fetch is activated, even if its values are the
        // same.
        val changed = values != null && values != active
        if (values != null) active = values
        return Tasks.forResult(changed)
    }

    /** "1", "true", "t", "yes", "y" and "on" (any case) are true; anything else, or no value, is false. */
    fun getBoolean(key: String): Boolean =
        (active[key] ?: defaults[key])?.lowercase() in TRUE_VALUES

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val instances = HashMap<FirebaseApp, FirebaseRemoteConfig>()

        /** The instance of the default FirebaseApp (which must be initialised). */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = FirebaseApp.getInstance().let { app ->
            synchronized(instances) { instances.getOrPut(app) { FirebaseRemoteConfig(app.applicationContext) } }
        }
    }
}

/** Stand-in for the Remote Config server: the values published for the app (the console's parameters). */
object RemoteConfigServer {
    val published = ConcurrentHashMap<String, String>()
}
