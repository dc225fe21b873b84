/*
 * Plays a spoken tutorial over a full-screen, undimmed layout and closes on a tap or two seconds
 * after the audio ends. onCreate starts playback for the app language, logs a viewed event with
 * the current music volume, then wires up the tap-to-close and completion handlers. The shared
 * handler holds the delayed finish, and onPause and onDestroy tear down the player and that
 * pending finish.
 */
package com.quadarix.bobbleapp.activities.others

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.audio.AudioPlayer
import com.quadarix.bobbleapp.managers.LocaleContextWrapper

class GalleryBottomAudioEducationActivity : Activity() {
    private val audioPlayer = AudioPlayer()
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sinhala_gallery_bottom_education)
        selectAudioResource()
        // Catches Throwable so a failure in reading the volume or logging never blocks the
        // tutorial.
        try {
            val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val streamMaxVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            EventTracker.newBuilder()
                    .setScreenName("gallery_screen")
                    .setEventType("tutorial")
                    .setEventAction("head_creation_tutorial_viewed")
                    .addLabel("is_manual", 0)
                    .addLabel("is_audio", 1)
                    .addLabel("device_volume", streamMaxVolume)
                    .log()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val rootView = findViewById<View>(R.id.root_sinahla_gallery_education)
        rootView.setVisibility(View.VISIBLE)
        // finish only schedules the close, so the manual-close event after it is still logged.
        rootView.setOnClickListener {
            finish()
            EventTracker.newBuilder()
                    .setScreenName("gallery_screen")
                    .setEventType("tutorial")
                    .setEventAction("head_creation_tutorial_close")
                    .addLabel("is_manual", 1)
                    .log()
        }

        configureWindow()
        audioPlayer.setCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer?) {

                EventTracker.newBuilder()
                        .setScreenName("gallery_screen")
                        .setEventType("tutorial")
                        .setEventAction("head_creation_tutorial_closed")
                        .addLabel("is_manual", 0)
                        .log()

                // A two-second pause after the audio ends keeps the layout visible before closing.
                handler.postDelayed(object: Runnable {
                    override fun run() {
                        finish()
                    }
                }, 2000)
            }
        })
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onPause() {
        super.onPause()

        // Playback is only started in onCreate, so once paused, the audio does not resume when the
        // user returns.
        audioPlayer.release()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the delayed finish if the activity is destroyed before the two seconds pass.
        handler.removeCallbacksAndMessages(null)
    }

    private fun selectAudioResource() {
        val app = BobbleApp.getInstance()

        val paymentPage = app.settings.appLanguageLocale.get()

        // An exact, case-sensitive match: only ta_LK gets the Tamil clip, and any other value
        // falls through to Sinhala.
        when (paymentPage) {
            "ta_LK" -> audioPlayer.playResource(R.raw.tamil_gallery)
            else -> audioPlayer.playResource(R.raw.sinhala_gallery)
        }
    }

    private fun configureWindow() {

        try {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A zero dim amount leaves whatever lies behind this window undarkened.
            window.setDimAmount(0.0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
