/*
 * Both load paths share one decoder: it opens http(s) URLs directly and every other scheme through
 * the ContentResolver, then caps the bitmap size. load decodes off the main thread and posts the
 * result back, checked against the view's tag, while loadIntoWidget decodes on the caller's
 * thread. Any failure yields null and leaves the target unchanged.
 */
package com.elnetec.core.service.pics

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.RemoteViews
import com.elnetec.domain.media.pics.ImageType
import com.elnetec.util.ext.runAsync
import java.net.URL

/**
 * Loads the app's pictures (covers) from their URL: http(s) from the web, content:, file: and
 * android.resource: through the ContentResolver.
 */
class PicsLoader(private val context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The picture, its longer side scaled down to maxDimension at most; null if it can't be read. */
    private fun decode(url: String, maxDimension: Int): Bitmap? = try {
        val uri = Uri.parse(url)
        val stream = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
        else context.contentResolver.openInputStream(uri)
        stream?.use { BitmapFactory.decodeStream(it) }?.let { bitmap ->
            val scale = maxDimension.toFloat() / maxOf(bitmap.width, bitmap.height)
            // Never scales up; a picture already within the cap is returned as decoded.
            if (scale >= 1f) bitmap
            else Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
    } catch (e: Exception) {
        // Network, missing-file and permission errors all end here. A stream the decoder cannot
        // read gives null without throwing.
        null
    }

    /** Loads the picture in the background and shows it in the view (which keeps its own if it can't be read). */
    fun load(url: String, imageView: ImageView, type: ImageType) {
        imageView.tag = url
        runAsync {
            // Covers are capped at 512 pixels on their longer side.
            val bitmap = decode(url, when (type) { ImageType.COVER -> 512 })
            // A recycled view may have been given another picture meanwhile.
            if (bitmap != null) mainHandler.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) }
        }
    }

    /** Loads the picture (on the calling thread) into viewId of the widget's views and updates that widget. */
    fun loadIntoWidget(url: String, views: RemoteViews, viewId: Int, appWidgetId: Int, maxImageDimension: Int) {
        val bitmap = decode(url, maxImageDimension) ?: return
        views.setImageViewBitmap(viewId, bitmap)
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }
}
