/*
 * A ConstraintLayout that shows one story's local image, animated GIF or WebP, with a tappable
 * share row under a call-to-action label. bind stores the story and listener and calls setupViews,
 * which inflates the layout, wires the label and click, and wraps the image view in a new
 * GifTarget before loadImage asks Glide to load the local file into it. GifTarget keeps the last
 * GifDrawable it received, so pauseGif can stop it later. bind must run before loadImage or
 * pauseGif, because playPauseGif is lateinit and reading it earlier throws.
 */
package com.quadarix.bobbleapp.stats.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.storyOfTheDay.listener.CtaListener
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryAction
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity

class StoryGifView(context: Context) : ConstraintLayout(context) {

    lateinit var view: ConstraintLayout
    lateinit var playPauseGif: GifTarget
    var imageView: AppCompatImageView? = null
    private var storyData: StoryEntity? = null
    private var ctaListener: CtaListener? = null

    private lateinit var mShareView: LinearLayout
    private lateinit var mCTATextView: TextView

    /**
     * Each call drops the earlier copy of the layout, inflates it into this view again and
     * rebuilds every reference.
     */
    fun bind(storyData: StoryEntity, ctaListener: CtaListener) {
        this.storyData = storyData
        this.ctaListener = ctaListener
        setupViews()
    }

    private fun setupViews() {
        removeAllViews()
        // With a non-null root and attachToRoot left at true, inflate returns the root, so view
        // holds this StoryGifView itself rather than the inflated child.
        view = LayoutInflater.from(context).inflate(R.layout.view_image_story, this) as ConstraintLayout
        imageView = findViewById(R.id.iv_image_story)
        mShareView = findViewById(R.id.ll_share)
        mCTATextView = findViewById(R.id.tv_cta)
        mCTATextView.text = storyData?.shareCtaText
        // A fresh target is made on each bind, so the GIF reference held by the previous target is
        // dropped and pauseGif acts only on what the new target receives.
        playPauseGif = GifTarget(imageView)
        loadImage()

        mShareView.setOnClickListener {
            // The second argument is always null here.
            ctaListener?.onCtaClick(storyData, null)
        }
        // Only the SHARE_STORY action type gets the share icon on the label's start side. Other
        // types show text only, and since the views are inflated again on each bind, an icon from
        // an earlier story does not carry over.
        if (storyData?.ctaActionType == StoryAction.SHARE_STORY.serverName) {
            mCTATextView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_share_24_px, null), null, null, null)
        }
    }

    fun loadImage() {
        // When this runs from setupViews the target is new and holds no GIF yet, so this call has
        // no effect in that case.
        playPauseGif.startGif()
        // This is a substring test on the whole path. For example, "/s/webp_cache/a.gif" also
        // takes the WebP branch.
        if (storyData?.storyLocalPath?.contains("webp") == true) {
            // optionalTransform applies CenterInside to each frame only when the decoded result is
            // a WebpDrawable. Other results load untransformed.
            Glide.with(context)
                    .load(storyData?.storyLocalPath)
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterInside()))
                    .into(playPauseGif)
        } else {
            Glide.with(context)
                    .load(storyData?.storyLocalPath)
                    .centerInside()
                    .into(playPauseGif)
        }

    }

    /**
     * For still images gifDrawable stays null, so isGifRunning returns false and nothing happens.
     */
    fun pauseGif() {
        if (playPauseGif.isGifRunning()) {
            playPauseGif.stopGif()
        }
    }

    class GifTarget(view: AppCompatImageView?) : DrawableImageViewTarget(view) {

        /**
         * Set only when a GifDrawable arrives. It is not reset when a later resource is some other
         * kind of drawable.
         */
        private var gifDrawable: GifDrawable? = null

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            setResource(resource, transition)
        }
        /**
         * Records a GIF before handing the drawable to the parent target, which sets it on the
         * image view.
         */
        fun setResource(resource: Drawable, transition: Transition<in Drawable>?) {
            if (resource is GifDrawable) {
                gifDrawable = resource
            }

            super.onResourceReady(resource, transition)
        }
        fun isGifRunning(): Boolean {
            return gifDrawable?.isRunning ?: false
        }
        fun startGif() {
            gifDrawable?.start()
        }
        fun stopGif() {
            gifDrawable?.stop()
        }
    }
}
