package com.elnetec.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.domain.feature.playback.model.PlaybackItem
import com.elnetec.domain.feature.widget.WidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    private val c get() = App.component
    private val manager get() = AppWidgetManager.getInstance(c.context)

    /** A widget as the launcher adds it: its provider's update callback draws it. */
    private fun addWidget(): Int = shadowOf(manager).createWidget(WidgetProvider::class.java, R.layout.view_widget)

    private fun view(widgetId: Int, id: Int): View = shadowOf(manager).getViewFor(widgetId).findViewById(id)
    private fun text(widgetId: Int, id: Int) = (view(widgetId, id) as TextView).text.toString()
    private fun icon(widgetId: Int) = shadowOf((view(widgetId, R.id.playPauseButton) as ImageView).drawable).createdFromResId

    private fun play() {
        c.playedPlaylist.item = PlaybackItem("m1", "Chapter 3", PlaybackItem.Audiobook("Dune"), "file:///no-cover.png")
        c.playerController.play()
    }

    @Test
    fun showsThePlayingItemItsStateAndTheEmptyState() {
        play()
        val id = addWidget()
        assertEquals("Chapter 3", text(id, R.id.topText))
        assertEquals("Dune", text(id, R.id.bottomText))
        assertEquals(R.drawable.ic_notification_pause_white_36dp, icon(id))

        c.playerController.stop()
        assertEquals(R.drawable.ic_notification_play_arrow_white_36dp, icon(id))

        c.playedPlaylist.item = null
        c.playerController.stop()
        assertEquals(c.context.getString(R.string.widget_empty), text(id, R.id.topText))
        listOf(R.id.bottomText, R.id.jumpBackButton, R.id.playPauseButton, R.id.jumpForwardButton)
            .forEach { assertEquals(View.INVISIBLE, view(id, it).visibility) }
    }

    @Test
    fun aSmallWidgetHidesImageThenJumpButtonsThenTexts() {
        val id = addWidget()
        val views = listOf(R.id.image, R.id.jumpForwardButton, R.id.jumpBackButton, R.id.playPauseButton, R.id.bottomText, R.id.title)
        // at density 1: the image needs 3 * 52 + height of width, the texts 80 (bottom) and 66 (title) of height
        fun resize(widthDp: Int, heightDp: Int, vararg visible: Boolean) {
            manager.updateAppWidgetOptions(id, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthDp)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp)
            })
            play()
            assertEquals(visible.toList(), views.map { view(id, it).visibility == View.VISIBLE })
        }
        resize(300, 100, true, true, true, true, true, true)
        resize(200, 100, false, true, true, true, true, true)
        resize(150, 100, false, false, true, true, true, true)
        resize(100, 100, false, false, false, true, true, true)
        resize(100, 70, false, false, false, true, false, true)
        resize(100, 60, false, false, false, true, false, false)
    }
}
