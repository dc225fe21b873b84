/*
 * Shows one native recommendation ad, passed as JSON in the launching intent, as a full-screen
 * single-item story with title, label, icon and a call-to-action button. onCreate decodes the ad
 * and binds the views, then setupPreview builds an image or video view whose tag holds the media
 * URL and hands it to a StoriesView. The private StoryListener loads that URL when the story asks
 * for its view, logs an event on each story change, and closes the activity when the story
 * completes or is dismissed. On destroy, an instance launched from the keyboard broadcasts an
 * intent to reopen it.
 */
package com.quadarix.bobbleapp.storyOfTheDay.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.stories.view.StoriesListener
import com.stories.view.StoriesView
import com.stories.view.StoryItem
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.activities.BobbleBaseActivity
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobbleapp.model.NativeRecommendationAd
import com.quadarix.bobbleapp.storyOfTheDay.model2.MediaFormat
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobbleapp.util.DimensionUtils

/**
 * Activity displays Media (image, gif, video) and a title, subtitle and cta button
 */
class BobbleInterstitialAdActivity : BobbleBaseActivity() {

    private var nativeAd: NativeRecommendationAd? = null
    lateinit var mRootView: FrameLayout
    lateinit var mCtaBtn: TextView
    lateinit var mTvTitle: TextView
    lateinit var mTvSubTitle: TextView
    lateinit var mIvIcon: AppCompatImageView

    private var imageView: AppCompatImageView? = null
    private var videoView: VideoView? = null
    private var storiesView: StoriesView? = null
    /**
     * Reused only in onDestroy to carry the reopen-keyboard action and the field id.
     */
    private var broadcastIntent: Intent = Intent()
    private var previewType = MediaFormat.STATIC.name
    /**
     * Passed unchanged into every story-change event logged by StoryListener.
     */
    private var identifier = ""
    /**
     * Overwritten in onCreate from the "isFromKeyboard" extra, which defaults to false, so true
     * survives only when there is no intent.
     */
    private var fromKeyboard = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, which the window feature call requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        intent?.apply {
            // A missing "adData" extra makes Gson return null, which the check below turns into an
            // early exit.
            nativeAd = BobbleApp.getInstance().gson.fromJson(
                getStringExtra("adData"),
                NativeRecommendationAd::class.java
            )
            // Qualified because inside Intent.apply a bare identifier would resolve to the
            // Intent's own identifier property.
            this@BobbleInterstitialAdActivity.identifier = getStringExtra("identifier") ?: ""
            fromKeyboard = getBooleanExtra("isFromKeyboard", false)
        }

        if (nativeAd == null) {
            // Returning before setContentView means the lateinit views are never assigned, so
            // nothing after this point may run for an absent ad.
            onBackPressed()
            return
        }

        setContentView(R.layout.view_interstitial_ad)

        mRootView = findViewById(R.id.fl_root)
        mCtaBtn = findViewById(R.id.tv_cta)
        mTvTitle = findViewById(R.id.tv_title)
        mTvSubTitle = findViewById(R.id.tv_sub_title)
        mIvIcon = findViewById(R.id.aiv_icon)

        setupPreview()
        mTvTitle.text = nativeAd?.title ?: ""
        mTvSubTitle.text = nativeAd?.label ?: ""

        // The alive check keeps Glide from starting a load for a finished activity; an empty icon
        // URL just leaves the icon unset.
        if (AppUtils.isActivityAlive(this) && !(nativeAd?.iconImageURL.isNullOrEmpty())) {
            Glide.with(this).load(nativeAd?.iconImageURL)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(DimensionUtils.dpToPx(10f, this))
                    )
                ).into(
                    mIvIcon
                )
        }

        // The activity finishes on any tap, even when there is no click URL to open.
        mCtaBtn.setOnClickListener {
            if (nativeAd != null && !nativeAd?.clickURL.isNullOrEmpty()) {
                AppUtils.openUrlInPackage("sinhala.keyboard.sinhalese.tamil.keyboard.app", this, nativeAd?.clickURL)
            }
            finish()
        }

    }

    /**
     * Method for setup of the Media preview
     */
    fun setupPreview() {
        // Local copy so the nullable field can be used as non-null throughout the method.
        val nativeAd = nativeAd ?: return

        // Chosen by a case-insensitive substring test in this order: a type such as "image/gif"
        // takes the first branch, "video/mp4" the second, and anything else, including an empty
        // type, the static-image branch.
        val storyData = when {
            nativeAd.previewResourceType.contains(
                "gif",
                true
            ) -> {
                // Leaving here skips the CTA text and StoriesView setup entirely.
                if (!AppUtils.isActivityAlive(this)) {
                    finish()
                    return
                }
                imageView = AppCompatImageView(this)
                imageView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The view tag is how the URL reaches StoryListener.onLoadStory, which loads it
                // lazily.
                imageView?.tag = nativeAd.previewResourceURL
                previewType = MediaFormat.ANIMATED.name
                StoryItem(imageView, 10)
            }
            nativeAd.previewResourceType.contains(
                "video",
                true
            ) -> {
                videoView = VideoView(this)
                videoView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                videoView?.let {
                    val mediaController = MediaController(this)
                    // Attached but hidden, so playback runs without visible controls.
                    mediaController.visibility = View.GONE
                    it.setMediaController(mediaController)
                    it.tag = nativeAd.previewResourceURL
                    previewType = MediaFormat.VIDEO.name
                    // The let result becomes storyData, which is why storyData is nullable and
                    // checked before use.
                    StoryItem(it, 10)
                }
            }
            else -> {
                // Load static image
                if (!AppUtils.isActivityAlive(this)) {
                    finish()
                    return
                }
                imageView = AppCompatImageView(this)
                imageView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // previewType is not touched here and keeps its STATIC default.
                imageView?.tag = nativeAd.previewResourceURL
                StoryItem(imageView, 10)
            }
        }

        // Falls back to a fixed label when the ad supplies no CTA text.
        mCtaBtn.text = nativeAd.ctaText ?: "Learn More"
        if (storyData != null) {
            storiesView = StoriesView(
                this, arrayListOf(storyData),
                mRootView, StoryListener(storyData, this), 0, true
            )
            // prepare is called before start on the new StoriesView.
            storiesView?.prepare()
            storiesView?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only keyboard-launched instances broadcast; the field id defaults to -1 when the extra
        // is absent.
        if (intent != null && fromKeyboard) {
            broadcastIntent.apply {
                action = "com.quadarix.bobbleapp.Action.openKeyboard"
                if (intent != null) {
                    putExtra("field_id", intent.getIntExtra("field_id", -1))
                }
            }
            sendBroadcast(broadcastIntent)
        }
    }

    /**
     * Connects StoriesView callbacks back to the activity: it ends the activity, logs events and
     * loads the media named by each view's tag.
     */
    private class StoryListener(
        private val storyItem: StoryItem,
        private val activity: BobbleInterstitialAdActivity
    ) : StoriesListener {
        override fun onComplete() {
            activity.finish()
        }

        /**
         * Dismissal goes through onBackPressed, while completion calls finish directly.
         */
        override fun onDismiss(position: Int) {
            activity.onBackPressed()
        }

        override fun onStoryStateChanged(flag: Boolean, position: Int) {}

        /**
         * Logs to the keyboard or the app stats stream according to how the activity was launched.
         */
        override fun onStoryChanged(position: Int, calledFrom: StoriesView.CalledFrom, flag: Boolean) {
            AdEventTracker.logEvent(
                if (activity.fromKeyboard) "my_expression_stats_kb" else "my_expression_stats_app",
                "", "", "${AdEventTracker.TYPE_OTHER}", "", "local",
                activity.identifier, "A"
            )
        }

        override fun onStoriesStarted() {}

        override fun onLoadStory(view: View?, storiesView: StoriesView?, position: Int) {
            // Views without a tag carry no URL and are left blank.
            if (view == null || view.tag == null) return
            if (view is AppCompatImageView) {
                // GIF handling depends on ".gif" appearing in the URL, not on previewResourceType,
                // so a GIF-typed ad whose URL lacks it is loaded below as an ordinary image.
                if (view.tag.toString().contains(".gif")) {
                    Glide.with(activity)
                        .asGif()
                        .load(view.tag)
                        .into(view)
                    return
                }
            }
            if (view is VideoView) {
                // The tag string is used directly as the video path, and playback starts at once.
                view.setVideoPath(view.tag.toString())
                view.start()
            } else {
                if (view is AppCompatImageView) {
                    Glide.with(activity).load(view.tag)
                        .into(view)
                }
            }
        }

        override fun onStoryPaused(view: View?, position: Int) {
        }

        override fun onStoryResumed(view: View?, position: Int) {
        }
    }
}
