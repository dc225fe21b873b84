/*
 * Holds at most one MediaPlayer, which plays a raw resource through the app context. Each
 * playResource releases the current player and replaces it, so setCompletionListener reaches only
 * the current player and has to be called after playResource.
 */
package com.quadarix.bobbleapp.audio

import android.media.MediaPlayer

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.util.Logger

class AudioPlayer {

    private var mediaPlayer: MediaPlayer? = null

    fun playResource(resId: Int) {

        // Releasing the previous player stops its sound and frees it before it is
        // replaced.
        mediaPlayer?.release()
        mediaPlayer = null

        try {
            // create returns null when the resource can't be prepared, which leaves mediaPlayer
            // null so the later calls do nothing.
            mediaPlayer = MediaPlayer.create(BobbleApp.getInstance().appContext, resId)?.apply {
                start()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun stop() {
        if (mediaPlayer?.isPlaying == true) {
            try {
                mediaPlayer?.stop()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun setCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        mediaPlayer?.setOnCompletionListener(listener)
    }

    fun release() {
        try {
            mediaPlayer?.release()
        } catch (exception: Exception) {
            Logger.logError("MediaPlayer", exception.message)
        }
        // Cleared even when release threw, so the next playResource starts from no player.
        mediaPlayer = null
    }
}
