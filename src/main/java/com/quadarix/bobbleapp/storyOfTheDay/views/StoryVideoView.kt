/*
 * Plays one video story from storyLocalPath, with media controls hidden and a progress loader
 * shown until the first frame renders. bind inflates the layout and wires the listeners. play and
 * pause assume bind already ran, because progressLoader is lateinit. savedPosition links pause to
 * the next prepare: pause records the current position, and onPrepared seeks to it and then resets
 * it to the default. The CTA always reports a null path.
 */
package com.quadarix.bobbleapp.storyOfTheDay.views

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.res.ResourcesCompat
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.storyOfTheDay.listener.CtaListener
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryAction
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity

class StoryVideoView(context: Context) : RelativeLayout(context) {

    private lateinit var container: RelativeLayout

    private var videoView: VideoView? = null
    private lateinit var progressLoader: ProgressBar
    /**
     * Resume point in milliseconds. The default of 50 means a fresh prepare starts 50 ms in, not
     * at 0.
     */
    private var savedPosition = 50
    /**
     * Once this is true, later play calls keep the loader hidden.
     */
    private var firstFrameRendered = false

    private var storyData:StoryEntity? = null
    private lateinit var shareView:LinearLayout
    private var ctaListener: CtaListener? = null
    private lateinit var ctaTextView:TextView

    fun bind(storyEntity: StoryEntity,ctaListener: CtaListener){
        storyData = storyEntity
        this.ctaListener = ctaListener
        // A null storyLocalPath becomes an empty path.
        val videoPath = storyData?.storyLocalPath.orEmpty()
        setupVideo(videoPath)
    }

    private fun setupVideo(videoUrl: String) {
        removeAllViews()
        container = LayoutInflater.from(this.context)
            .inflate(R.layout.view_video_story, this) as RelativeLayout
        videoView = (findViewById(R.id.videoView))
        progressLoader = (findViewById(R.id.progress_loader))
        shareView = (findViewById(R.id.ll_share))
        ctaTextView = (findViewById(R.id.tv_cta))
        ctaTextView.text = storyData?.shareCtaText
        // Unlike the image view, a null action type gets no share icon here.
        if(storyData?.ctaActionType == StoryAction.SHARE_STORY.serverName) {
            ctaTextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(context.resources, R.drawable.ic_share_24_px, null),
                null,
                null,
                null
            )
        }

        videoView?.setVideoPath(videoUrl)
        val mediaController =
            MediaController(context)
        // The controller is attached but hidden, so the user sees no playback controls.
        mediaController.visibility = GONE
        videoView?.setMediaController(mediaController)
        videoView?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                videoView?.background=null
                // On API 26 and above, SEEK_CLOSEST seeks to the exact position. Older versions
                // use the int overload.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mp.seekTo(savedPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
                }else{
                    mp.seekTo(savedPosition)
                }
                // Resetting means a later prepare with no pause in between starts near the
                // beginning again.
                savedPosition = 50
                videoView?.start()
            }

        })

        videoView?.setOnInfoListener(object : MediaPlayer.OnInfoListener{
            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // Only the rendering-start event is consumed (returns true). Every other info code
                // returns false.
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    firstFrameRendered = true
                    progressLoader.visibility = View.GONE
                    return true
                }
                return false
            }

        })
        shareView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ctaListener?.onCtaClick(storyData,null)
            }
        })
    }

    fun play(){
        // Example: a play before any frame renders shows the loader. A play after the
        // rendering-start event leaves it gone.
        progressLoader.visibility = if (firstFrameRendered) View.GONE else View.VISIBLE
        videoView?.requestFocus()
        videoView?.visibility = View.VISIBLE
        videoView?.start()
    }


    fun pause(){
        // Example: pausing at 12340 ms stores 12340. With no videoView, 50 is stored. The value is
        // applied only when onPrepared runs.
        savedPosition = videoView?.currentPosition ?: 50
        videoView?.pause()
    }
}
