/*
 * Runs as a started foreground service that feeds media-button intents into a MediaSessionCompat,
 * whose callback maps play, pause, rewind and fast-forward onto PlayerController. Each start
 * refreshes the session's state and position before the intent is handled, so a button acts on the
 * current state.
 */
package com.elnetec.domain.feature.playback

import android.app.Service
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.core.service.notification.channel.NotificationChannelType
import com.elnetec.domain.feature.playback.state.PlaybackState

/** Takes the media buttons (the widget's) that MediaButtonReceiver passes on, and runs them on the player. */
class PlaybackService : Service() {

    /**
     * This is a getter, so App.component is read on each use rather than captured once.
     */
    private val c get() = App.component
    private lateinit var session: MediaSessionCompat

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, "PlaybackService")
        session.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() = c.playerController.play()
            override fun onPause() = c.playerController.stop()
            // Rewind jumps by the negated back time: the default of 10 gives jumpBy(-10), which
            // moves 10000 ms back.
            override fun onRewind() = c.playerController.jumpBy(-c.appPreferences.jumpBackTimeInS)
            override fun onFastForward() = c.playerController.jumpBy(c.appPreferences.jumpForwardTimeInS)
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 4138: apart from the playback alerts' 4137 and the pushes' 0..999
        startForeground(4138, NotificationCompat.Builder(this, NotificationChannelType.PLAYBACK.channelId)
            .setSmallIcon(R.drawable.ic_notification).build())
        // The session picks play or pause, and takes only the buttons, by the actions of its state.
        val playing = c.playbackStateManager.state == PlaybackState.STARTED
        // For example, when the state is STARTED the session gets STATE_PLAYING, so a play-pause
        // key calls onPause and then stop.
        session.setPlaybackState(PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD)
            .setState(if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED, c.playerController.positionMs, 1f)
            .build())
        // handleIntent does nothing for a null intent or for one without a media key event.
        MediaButtonReceiver.handleIntent(session, intent)
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?) = null
}
