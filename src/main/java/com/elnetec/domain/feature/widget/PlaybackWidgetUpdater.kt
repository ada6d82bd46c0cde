/*
 * Renders the home-screen playback widget for every instance of WidgetProvider, using the current
 * item of PlayedPlaylist and the state held by PlaybackStateManager. Each update builds fresh
 * RemoteViews. With no current item the widget shows a placeholder. Otherwise the text,
 * media-button PendingIntents and icons are bound, the cover is queued for loading, and views are
 * hidden step by step until the rest fit the size reported in the widget options. The width check
 * and the height check run independently on the same views.
 */
package com.elnetec.domain.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.RemoteViews
import androidx.media.session.MediaButtonReceiver
import com.elnetec.b2b.R
import com.elnetec.core.player.playlist.PlayedPlaylist
import com.elnetec.core.service.navigation.intent.IntentFactory
import com.elnetec.core.service.pics.PicsLoader
import com.elnetec.domain.feature.playback.PlaybackStateManager
import com.elnetec.domain.feature.playback.model.PlaybackItem
import com.elnetec.domain.feature.playback.state.PlaybackState
import com.elnetec.ui.utils.device.DeviceUtils
import com.elnetec.util.ext.dpToPx
import com.elnetec.util.ext.runAsync
import com.elnetec.util.ext.setImageViewVector

class PlaybackWidgetUpdater(
    private val context: Context,
    private val picsLoader: PicsLoader,
    private val playedPlaylist: PlayedPlaylist,
    private val playStateManager: PlaybackStateManager
) : WidgetUpdater {

    /**
     * Fetched once at construction and shared by every update.
     */
    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)

    /**
     * Needs the dpToPx values of 14 + 14 + 52 dp. Example: if dpToPx gives 2 px per dp, 160 px are
     * needed; at 140 px the bottom text is hidden and the need drops to 132 px, so the title
     * stays; at 120 px both are hidden. Both views are made visible first, so the result depends
     * only on heightPx.
     */
    private fun updateTextVisibility(views: RemoteViews, heightPx: Int) {
        val vSpacingDpi = 14f
        val hSpacingDpi = vSpacingDpi
        val fontSizeDpi = 52f

        val vSpacingPx = context.dpToPx(vSpacingDpi)
        val hSpacingPx = context.dpToPx(hSpacingDpi)
        val fontSizePx = context.dpToPx(fontSizeDpi)

        var requiredHeight = vSpacingPx + hSpacingPx + fontSizePx
        views.setViewVisibility(R.id.title, View.VISIBLE)
        views.setViewVisibility(R.id.bottomText, View.VISIBLE)

        if (requiredHeight > heightPx) {
            views.setViewVisibility(R.id.bottomText, View.GONE)
            requiredHeight -= hSpacingPx
        }

        if (requiredHeight > heightPx) {
            views.setViewVisibility(R.id.title, View.GONE)
        }
    }

    /**
     * Treats the cover as a square of heightPx beside three 52 dp buttons, and drops the image,
     * then the forward button, then the back button until the width fits; play/pause is never
     * hidden. Example at 2 px per dp with heightPx 200: the buttons need 312 px, so 512 px in
     * total; at 400 px only the image goes, at 250 px the forward button also goes (208 px left),
     * and at 200 px the back button goes too.
     */
    private fun updateImageVisibility(views: RemoteViews, widthPx: Int, heightPx: Int) {
        val buttonSizeDpi = 52f
        val buttonSize = context.dpToPx(buttonSizeDpi)
        val minButtonsWidth = buttonSize * 3
        var requiredWidth = minButtonsWidth + heightPx

        views.setViewVisibility(R.id.image, View.VISIBLE)
        views.setViewVisibility(R.id.playPauseButton, View.VISIBLE)
        views.setViewVisibility(R.id.jumpBackButton, View.VISIBLE)
        views.setViewVisibility(R.id.jumpForwardButton, View.VISIBLE)

        if (requiredWidth > widthPx) {
            views.setViewVisibility(R.id.image, View.GONE)
            requiredWidth -= heightPx
        }

        if (requiredWidth > widthPx) {
            views.setViewVisibility(R.id.jumpForwardButton, View.GONE)
            requiredWidth -= buttonSize
        }

        if (requiredWidth > widthPx) {
            views.setViewVisibility(R.id.jumpBackButton, View.GONE)
        }
    }

    private fun updateLayoutVisibility(views: RemoteViews, widthPx: Int, heightPx: Int) {
        updateImageVisibility(views, widthPx, heightPx)
        updateTextVisibility(views, heightPx)
    }

    /**
     * The media-button PendingIntents carry the play/pause, fast-forward and rewind actions for
     * MediaButtonReceiver, so the buttons act on playback without opening the app; the play/pause
     * icon shows pause only while the state is STARTED.
     */
    private fun bindPlaybackState(appWidgetId: Int, views: RemoteViews, item: PlaybackItem, maxImageDimension: Int) {
        // Each render sends fresh views that replace the whole widget, so the cover is loaded on
        // every render and for every widget.
        views.setOnClickPendingIntent(R.id.playPauseButton,
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE))

        views.setOnClickPendingIntent(R.id.jumpForwardButton,
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_FAST_FORWARD))

        views.setOnClickPendingIntent(R.id.jumpBackButton,
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_REWIND))

        // fill views
        views.setTextViewText(R.id.topText, item.chapterTitle)
        views.setTextViewText(R.id.bottomText, item.audiobook.title)
        views.setImageViewVector(context, R.id.jumpBackButton, R.drawable.vic_undo)

        views.setImageViewResource(
                R.id.playPauseButton,
                if (playStateManager.state == PlaybackState.STARTED) {
                    R.drawable.ic_notification_pause_white_36dp
                } else {
                    R.drawable.ic_notification_play_arrow_white_36dp
                }
        )

        views.setImageViewVector(context, R.id.jumpForwardButton, R.drawable.vic_redo)

        val intent = IntentFactory.from(context)
                .build()

        // The request code comes from the current time truncated to Int, so each render asks for
        // its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes it if the same code recurs.
        val contentIntent = PendingIntent.getActivity(context,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        // maxImageDimension is the available height; when it is 0 the size is unknown and no cover
        // load is started.
        if (maxImageDimension > 0) {
            runAsync {
                picsLoader.loadIntoWidget(item.coverUrl,
                        views,
                        R.id.image,
                        appWidgetId,
                        maxImageDimension)
            }
        }

        views.setOnClickPendingIntent(R.id.root, contentIntent)
    }

    private fun showEmptyWidget(appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.view_widget)

        val intent = IntentFactory.from(context)
                .build()

        val contentIntent = PendingIntent.getActivity(context,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        views.setOnClickPendingIntent(R.id.root, contentIntent)
        views.setImageViewResource(R.id.image, R.mipmap.ic_launcher)
        views.setTextViewText(R.id.topText, context.getString(R.string.widget_empty))
        // INVISIBLE rather than GONE keeps these views' space in the layout, so the placeholder
        // text stays where it sits in the normal layout.
        views.setViewVisibility(R.id.bottomText, View.INVISIBLE)
        views.setViewVisibility(R.id.jumpBackButton, View.INVISIBLE)
        views.setViewVisibility(R.id.playPauseButton, View.INVISIBLE)
        views.setViewVisibility(R.id.jumpForwardButton, View.INVISIBLE)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun updateWidget(appWidgetId: Int, item: PlaybackItem?) {
        if (item != null) {
            renderWidget(appWidgetId, item)
        } else {
            showEmptyWidget(appWidgetId)
        }
    }

    private fun renderWidget(appWidgetId: Int, item: PlaybackItem) {
        val views = RemoteViews(context.packageName, R.layout.view_widget)
        val isLandscape = DeviceUtils.isLandscape(context)
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minHeight = context.dpToPx(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT).toFloat())
        val maxHeight = context.dpToPx(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).toFloat())
        val minWidth = context.dpToPx(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH).toFloat())
        val maxWidth = context.dpToPx(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH).toFloat())

        // Widget options report sizes in dp. In landscape the widget uses its min width and max
        // height, and in portrait its max width and min height, following the platform's
        // convention for these option keys.
        val availableWidth = if (isLandscape) minWidth else maxWidth
        val availableHeight = if (isLandscape) maxHeight else minHeight

        bindPlaybackState(appWidgetId, views, item, availableHeight)

        // With an unknown size of 0, all views are made visible.
        if (availableWidth > 0 && availableHeight > 0) {
            updateLayoutVisibility(views, availableWidth, availableHeight)
        } else {
            listOf(R.id.image, R.id.title, R.id.bottomText, R.id.jumpBackButton, R.id.playPauseButton, R.id.jumpForwardButton)
                    .forEach { views.setViewVisibility(it, View.VISIBLE) }
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun updateAllWidgets() {
        val componentName = ComponentName(context, WidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        // Read once, so every widget instance shows the same item; with no widget IDs the loop
        // does nothing.
        val item: PlaybackItem? = playedPlaylist.current()

        for (appWidgetId in appWidgetIds) {
            updateWidget(appWidgetId, item)
        }
    }
}
