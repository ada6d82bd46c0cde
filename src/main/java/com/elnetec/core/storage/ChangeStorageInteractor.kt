/*
 * Runs the move as a single-value Observable: create the target folder, compare free space with
 * the total file size, move each top-level entry, then store the new path. I/O failures come back
 * as a result value, not as an Rx error.
 */
package com.elnetec.core.storage

import android.os.StatFs
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.data.storage.StoragesManager
import io.reactivex.Observable
import java.io.File
import java.io.IOException

/** Moves the app's downloads to [storagePath]. */
data class ChangeStorageRequest(val storagePath: String)

enum class ChangeStorageResult { SUCCESS, ERROR_INSUFFICIENT_MEMORY, ERROR_UNKNOWN_IO_EXCEPTION }

/**
 * Moves every file of the storage in use to the chosen one and stores the new path; nothing is
 * moved when the target has less free space than the downloads take.
 */
class ChangeStorageInteractor(
    private val storagesManager: StoragesManager,
    private val appPrefs: AppPreferences
) {

    fun execute(request: ChangeStorageRequest): Observable<ChangeStorageResult> = Observable.fromCallable {
        val source = File(storagesManager.currentStorage().path)
        val target = File(request.storagePath)
        try {
            if (!target.isDirectory && !target.mkdirs()) throw IOException("cannot create $target")
            // Counts files at every depth: a 3 MB file and a 5 MB file need 8 MB free on the
            // target.
            val needed = source.walk().filter { it.isFile }.sumOf { it.length() }
            if (StatFs(target.path).availableBytes < needed) {
                ChangeStorageResult.ERROR_INSUFFICIENT_MEMORY
            } else {
                // Choosing the storage already in use skips the move but still stores the path and
                // reports success.
                if (source.isDirectory && source.canonicalPath != target.canonicalPath) {
                    source.listFiles()!!.forEach { file ->
                        file.copyRecursively(File(target, file.name), overwrite = true)
                        // Each entry is deleted only after its copy has finished; a failing copy
                        // throws an IOException before that entry is deleted.
                        file.deleteRecursively()
                    }
                }
                appPrefs.setStoragePath(target.path)
                ChangeStorageResult.SUCCESS
            }
        } catch (e: IOException) {
            ChangeStorageResult.ERROR_UNKNOWN_IO_EXCEPTION
        }
    }
}
