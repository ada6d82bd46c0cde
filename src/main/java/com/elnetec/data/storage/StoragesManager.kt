/*
 * Picks the folder for downloads from the stored choice, falling back to folders the app owns.
 */
package com.elnetec.data.storage

import android.content.Context
import com.elnetec.data.prefs.AppPreferences
import java.io.File

/** Knows where the app keeps its downloads. */
class StoragesManager(private val context: Context, private val appPrefs: AppPreferences) {

    class Storage(val path: String)

    /**
     * The storage in use: the chosen one while it is there, else the app's own files folder on the
     * device (the chosen one may have been ejected).
     */
    fun currentStorage(): Storage {
        /**
         * A null stored path, or one that is no longer a directory, gives null here.
         */
        val chosen = appPrefs.getStoragePath()?.let { File(it) }?.takeIf { it.isDirectory }
        /**
         * getExternalFilesDir can return null when external storage is unavailable, so filesDir is
         * the last fallback.
         */
        return Storage((chosen ?: context.getExternalFilesDir(null) ?: context.filesDir).path)
    }
}
