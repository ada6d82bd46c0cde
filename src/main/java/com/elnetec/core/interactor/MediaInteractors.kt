/*
 * Two small media actions, each run only on subscription as a Completable: deleting a download
 * from the storage in use and adding a URI to an in-memory download queue.
 */
package com.elnetec.core.interactor

import android.net.Uri
import com.elnetec.data.storage.StoragesManager
import io.reactivex.Completable
import java.io.File

/** Deletes the downloaded file of a media: files live in the storage in use, named after the encoded media URI. */
class DeleteMediaInteractor(private val storagesManager: StoragesManager) {
    fun execute(mediaUri: String): Completable = Completable.fromAction {
        // Encoding escapes slashes and other reserved characters, so the whole URI becomes one
        // file name. A missing file is not an error, because delete just returns false.
        File(storagesManager.currentStorage().path, Uri.encode(mediaUri)).delete()
    }
}

fun DeleteMediaInteractor.delete(mediaUri: String): Completable = execute(mediaUri)

/** Puts media into the app's download queue: the URIs waiting to be downloaded, in order. */
class QueueDownloadMediaInteractor {
    // Insertion-ordered and synchronized; queuing a URI that is already present keeps its first
    // place.
    val queuedUris: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    fun execute(mediaUri: String): Completable = Completable.fromAction { queuedUris.add(mediaUri) }
}

fun QueueDownloadMediaInteractor.queue(mediaUri: String): Completable = execute(mediaUri)
