/*
 * Shows a full-screen sequence of downloaded stories and routes their call-to-action taps. Stories
 * come from a Room DAO on a background thread, are sorted and filtered to those with files on
 * disk, then each is built into a video, GIF or image view and handed to a StoriesView pager once
 * every slot is filled. onStart requests ads, and onAdLoadSuccess stores whatever interstitial,
 * full-screen video or native ad came back. The pager callbacks drive playback, persist which
 * stories were shown and count forward displays, so that an ad appears once the count reaches the
 * configured frequency, and again on close. storyList, currentIndex and landingIndex are shared by
 * every callback and are only meaningful after loading has assigned storyList.
 */
package com.quadarix.bobbleapp.storyOfTheDay.views

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.appnext.ads.fullscreen.FullScreenVideo
import com.appnext.ads.interstitial.Interstitial
import com.stories.ui.StoriesCallback
import com.stories.ui.StoriesView
import com.stories.ui.StoryItem
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.activities.BobbleBaseActivity
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity
import com.quadarix.bobbleapp.activities.MainActivity
import com.quadarix.bobbleapp.nativead.AdLoadListener
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.model.NativeRecommendationAd
import com.quadarix.bobbleapp.prefs.UiPrefs
import com.quadarix.bobbleapp.prefs.StatsPrefs
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.stats.StatsAnalytics
import com.quadarix.bobbleapp.stats.StatsShareActivity
import com.quadarix.bobbleapp.stats.views.StoryGifView
import com.quadarix.bobbleapp.stats.views.StoryPage
import com.quadarix.bobbleapp.storyOfTheDay.StoryRenderer
import com.quadarix.bobbleapp.storyOfTheDay.model2.MediaFormat
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryAction
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryDao
import com.quadarix.bobbleapp.storyOfTheDay.listener.CtaListener
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.EventConstants
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.NotificationUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.ToastHelper
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

/**
 * AdLoadListener delivers ad results, StoryPage.PlaybackListener supplies pauseStories and
 * resumeStories for the story views, and CtaListener supplies onCtaClick and onStoryOpened.
 */
class StoryOfTheDayActivity : BobbleBaseActivity(), AdLoadListener, StoryPage.PlaybackListener, CtaListener {
    private lateinit var context: Context
    private lateinit var storyProgress: ProgressBar
    private lateinit var storyProgressLoader: ProgressBar
    private lateinit var container: FrameLayout
    private lateinit var containerLayout: ConstraintLayout
    private lateinit var rlNoInternetView: RelativeLayout
    private lateinit var shareTextView: TextView
    /**
     * Read from the "package_name" extra, with an empty string when absent, and passed to
     * analytics and to the native ad screen.
     */
    private var packageName: String? = null
    private var storiesView: StoriesView? = null
    /**
     * Starting position from the intent; it picks which story is marked shown during loading and
     * where the pager opens.
     */
    private var currentShownIndex: Int = 0
    /**
     * Fixed copy of the starting position; the serverId of its story is reported as the landing id
     * in analytics and share extras.
     */
    private var landingIndex: Int = 0
    /**
     * Position last reported by onStoryDisplayed; close logging, the no-ad path and CTA routing
     * all read the story at this index.
     */
    private var currentIndex = 0
    /**
     * Assigned on the loader's background thread before any onNext runs; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var storyList: List<StoryEntity>
    /**
     * The three ad slots are filled together by onAdLoadSuccess, and showAdAndFinish tries them in
     * this order: interstitial, full-screen video, then native.
     */
    private var interstitialAd: Interstitial? = null
    private var fullScreenVideoAd: FullScreenVideo? = null
    private var nativeAd: NativeRecommendationAd? = null
    /**
     * Set in onStoryStarted so that onStoriesPaused and onCtaClick can pause the view that is
     * playing.
     */
    private var currentStoryView: View? = null
    /**
     * Null until the loader runs, so markStoryViewed skips the database write through the safe
     * call until then.
     */
    private var storyStore: StoryDao? = null
    private var disposable: Disposable? = null
    /**
     * Reused in onDestroy to broadcast the open-keyboard action.
     */
    private val shareIntent = Intent()

    /**
     * Destroyed and reinitialised on every start by logStoryScreenView.
     */
    private var adManager = AdManager()

    // Stories viewed since the last ad; an ad is shown once this reaches storyCount
    private var viewedCount = -1
    /**
     * Default of 4, replaced in onStart. Starting from viewedCount -1, the first forward display
     * brings the count to 0, so with 4 the ad comes on the fifth forward display; after an ad
     * resets the count to 0, it comes again after four more.
     */
    private var storyCount = 4

    /**
     * Requests ads only when the network is connected. destroy runs before initAds so every start
     * begins from a released manager; the activity itself is passed as an argument, and results
     * arrive through onAdLoadSuccess.
     */
    private fun logStoryScreenView() {
        if (NetworkInfoHelper.isNetworkConnected(this)) {
            adManager.destroy()
            adManager.setAnalyticsKey("my_expression_stats_kb")
            adManager.initAds(
                -1L,
                "StoryOfTheDay",
                "FeaturedStoriesTab", "", AppConstants2.ShareTarget.KEYBOARD, this, false, false, true
            )
        }
    }

    /**
     * Ads and the ad frequency are both refreshed on every start, so coming back to the screen
     * picks up new values.
     */
    override fun onStart() {
        super.onStart()
        logStoryScreenView()
        storyCount =
            BobbleApp.getInstance().settings.getAdFrequency(AppConstants2.ShareTarget.KEYBOARD, "StoryOfTheDay")
                .get().toInt()
    }

    private var screenName: String = EventConstants.SCREEN_MY_EXPRESSION_STATS_KB
    private var isFromIcon = false
    /**
     * requestWindowFeature has to run before setContentView, which is why the window setup comes
     * first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_story_of_the_day)
        context = this

        storyProgress = findViewById(R.id.progressBar_story)
        storyProgressLoader = findViewById(R.id.progressBar_story_loader)
        container = findViewById(R.id.fl_container)
        containerLayout = findViewById(R.id.container)
        rlNoInternetView = findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.no_internet)
        shareTextView = findViewById(R.id.share_textview)
        val retryBtn = rlNoInternetView.findViewById<TextView>(R.id.retry)

        // MULTIPLY with white keeps the spinner's own colours while applying the filter.
        storyProgress.indeterminateDrawable.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.MULTIPLY
        )

        // Retry checks the network again; on success it hides the offline view and reruns the
        // whole load, otherwise it only shows a toast.
        retryBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (NetworkInfoHelper.isNetworkConnected(context)) {
                    rlNoInternetView.visibility = View.GONE
                    storyProgress.visibility = View.VISIBLE
                    showStoryOfTheDay(this@StoryOfTheDayActivity)
                } else {
                    ToastHelper.getInstance().show(getString(R.string.no_internet_connection))
                }
            }
        })

        // story_landing_id defaults to -1, which means the screen was not opened from a push.
        // getLongExtra returns a non-null Long, so the inner let always runs.
        intent?.let {
            it.getLongExtra("story_landing_id", -1)?.let { storyLandingId ->
                if (storyLandingId != -1L) {
                    // On API 24 and above the first entry of the locale list is used; any
                    // exception falls back to "en".
                    var language = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Resources.getSystem().configuration.locales[0].language
                        } else {
                            @Suppress("DEPRECATION")
                            Resources.getSystem().configuration.locale.language
                        }
                    } catch (e: Exception) {
                        "en"
                    }
                    // Marking the screen as "notification" stops the following block from
                    // overwriting it with the "from" extra.
                    screenName = "notification"
                    StatsAnalytics.logStoryPushClicked(storyLandingId, language)
                }
            }
            // Unless opened from a push, the screen name comes from "from", or "user_stats" if absent.
            if (screenName != "notification") {
                screenName = it.getStringExtra("from") ?: "user_stats"
            }
            packageName = it.getStringExtra("package_name") ?: ""
            currentShownIndex = it.getIntExtra("currentShownIndex", 0)
            isFromIcon = it.getBooleanExtra("is_from_icon", false)
            // landingIndex is fixed here and is not updated during later navigation.
            landingIndex = currentShownIndex
        }

        // The story notification is cleared and the viewed flag set before loading, so both happen
        // even if the load later fails.
        NotificationUtils.cancelStoryNotification(context)
        UiPrefs.getInstance().isStoryOfTheDayViewed = true
        showStoryOfTheDay(this)
    }

    /**
     * The pipeline fetches the DAO and getAll's result on a new thread, sorts and filters it,
     * emits each story to StoryBitmapMapper, and handles results on the main thread. onNext places
     * each view into its slot, and onComplete builds and starts the pager.
     */
    private fun showStoryOfTheDay(ctaListener: CtaListener) {
        // get() is called straight away, so StoryBitmapMapper receives the Context object itself.
        val weakRef = WeakReference(context).get()
        val milis = System.currentTimeMillis()
        Log.d("StoryOfTheDayActivity==", "showStoryOfTheDay: Loading start")
        // Filled with one null per story inside the loader so that onNext can drop each built view
        // into its slot by index.
        val storyViews = mutableListOf<StoryItem?>()
        storyProgressLoader.visibility = View.VISIBLE
        disposable = Observable.just(BobbleRoomDB.getInstance().storyDao())
            .subscribeOn(Schedulers.newThread())
            .flatMapIterable {
                storyStore = it
                val stories = storyStore!!.getAll()
                // Sorting by storyId ascending defines the positions that currentShownIndex,
                // landingIndex and the saved last-visited index refer to.
                stories.sortWith(StoryIndexComparator())
                // Only head-supported stories download a raw resource, so only they need one.
                stories.retainAll { story ->
                    FileUtils2.fileExists(story.storyLocalPath) && (!story.headSupported || FileUtils2.fileExists(story.rawResourceLocalPath))
                }
                // The starting story is marked shown and written to the database at once, on the
                // loader thread, without waiting for it to be displayed.
                val current = stories[currentShownIndex]
                current.shown = true
                storyStore?.update(current)?.subscribe()

                // storyList shares the same sorted and filtered list, so its indices match the
                // slots in storyViews.
                storyList = stories
                storyList.forEach { story ->
                    storyViews.add(null)
                }
                stories
            }
            .subscribeOn(Schedulers.newThread())
            .flatMap(StoryBitmapMapper(weakRef))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Any>() {
                // Each item is a Pair of an optional rendered Bitmap and the story.
                override fun onNext(storyBitmapPair: Any) {
                    val mPair = storyBitmapPair as Pair<*, *>
                    val story = mPair.second as StoryEntity
                    // The slot is found through StoryEntity equality against storyList. stringList
                    // is copied from the emitted story onto the stored entry.
                    val storyIndex = storyList.indexOf(story)

                    // The emitted story's stringList is copied onto the stored entry so that later
                    // analytics and sharing read the rendered values.
                    storyList[storyIndex].stringList = story.stringList
                    val type = story.type ?: ""
                    val view: View?
                    when {
                        // Type matching ignores case. A story whose type matches none of the three
                        // branches keeps a null slot. Duration falls back to 10 when null.
                        type.equals(MediaFormat.VIDEO.name, ignoreCase = true) -> {
                            view = StoryVideoView(context).also { storyVideoView ->
                                storyVideoView.bind(story, ctaListener)
                            }
                            storyViews[storyIndex] = StoryItem(view, story.duration?.toInt() ?: 10)
                        }
                        type.equals(MediaFormat.ANIMATED.name, ignoreCase = true) -> {
                            view = StoryGifView(context).also { storyGifView ->
                                storyGifView.bind(story, ctaListener)
                            }
                            storyViews[storyIndex] = StoryItem(view, story.duration?.toInt() ?: 10)
                        }
                        // Only static stories receive the bitmap, and StoryBitmapMapper leaves it
                        // null unless the story is head-supported.
                        type.equals(MediaFormat.STATIC.name, ignoreCase = true) -> {
                            view = StoryImageView(context).also { storyImageView ->
                                storyImageView.bind(story, ctaListener, mPair.first as? Bitmap)
                            }
                            storyViews[storyIndex] = StoryItem(view, story.duration?.toInt() ?: 10)
                        }
                    }
                    // Glide's memory cache is cleared after each view is built; observeOn places
                    // this on the main thread.
                    Glide.get(context).clearMemory()
                }

                // On error only the stack trace is printed: the loader stays visible and no
                // StoriesView is created.
                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }

                // Runs after every story has been emitted, so storyViews is complete when the
                // pager is built starting at currentShownIndex.
                override fun onComplete() {
                    storyProgressLoader.visibility = View.GONE
                    storiesView = StoriesView(
                        context,
                        storyViews,
                        container,
                        object : StoriesCallback {
                            override fun onStoryStateChanged(isUserAction: Boolean, index: Int) {
                            }

                            // Going back undoes one counted view when the count is at least 1. At
                            // index 0 a count of 0 or -1 is set to 0, so from -1 the next forward
                            // display counts as 1.
                            override fun onPreviousStory(storyView: View, index: Int) {
                                if (viewedCount >= 1)
                                    viewedCount--
                                else if (index==0){
                                    viewedCount=0
                                }
                            }

                            // Closing shows an ad if one is loaded and finishes the screen, then
                            // logs the close for currentIndex. The try/catch absorbs any exception
                            // from the list lookups or logging.
                            override fun onStoriesClosed() {
                                showAdAndFinish(true)
                                try {
                                    StatsAnalytics.logStoryClosed(
                                        screenName,
                                        "user_story",
                                        "user_story",
                                        packageName,
                                        storyList.get(currentIndex).serverId,
                                        storyList.get(currentIndex).stringList.joinToString(),
                                        storyList.get(currentIndex).type,
                                        storyList.get(landingIndex).serverId,
                                        currentIndex,
                                        false,
                                        storyList.get(currentIndex).ctaActionType,
                                        isFromIcon
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onStoriesPaused() {
                                if (currentStoryView is StoryVideoView) {
                                    (currentStoryView as? StoryVideoView)?.pause()
                                }
                                if (currentStoryView is StoryGifView) {
                                    (currentStoryView as? StoryGifView)?.pauseGif()
                                }
                            }

                            // Neighbour ids are -1 at the edges; for example, position 0 of 3
                            // reports previousId -1 and the serverId of index 1 as nextId.
                            override fun onStoryDisplayed(
                                position: Int,
                                direction: StoriesView.Direction,
                                isUserAction: Boolean
                            ) {
                                currentIndex = position
                                var previousId = -1L
                                val previousIndex = position - 1
                                if (previousIndex >= 0) {
                                    previousId = storyList[previousIndex].serverId
                                }
                                var nextId = -1L
                                val nextIndex = position + 1
                                if (nextIndex < storyList.size) {
                                    nextId = storyList[nextIndex].serverId
                                }
                                try {
                                    StatsAnalytics.logStoryDisplayedDetailed(
                                        screenName,
                                        "user_story",
                                        "user_story",
                                        packageName,
                                        "user_story",
                                        "user_story",
                                        isUserAction,
                                        storyList[position].serverId,
                                        storyList[position].stringList.joinToString(),
                                        storyList[position].type,
                                        storyList[landingIndex].serverId,
                                        previousId,
                                        nextId,
                                        direction.toString(),
                                        isFromIcon,
                                        storyList[position].ctaActionType
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Only displays that are not backward count. Reaching storyCount
                                // shows an ad without finishing. Otherwise the story is marked
                                // viewed; when no ad is loaded, the no-ad path marks it instead.
                                if (direction != StoriesView.Direction.PREVIOUS) {
                                    viewedCount++
                                    if (viewedCount == storyCount) {
                                        showAdAndFinish(false)
                                    } else {
                                        markStoryViewed(position)
                                    }
                                }
                            }

                            // Video starts playing and a GIF loads as soon as the page starts, and
                            // the view is remembered for later pausing.
                            override fun onStoryStarted(storyView: View, stories: StoriesView, position: Int) {
                                if (storyView is StoryVideoView) {
                                    storyView.play()
                                }
                                if (storyView is StoryGifView) {
                                    storyView.loadImage()
                                }
                                currentStoryView = storyView
                            }

                            // Resuming restarts playback and also marks the story viewed and
                            // updates the saved last-visited index.
                            override fun onStoryResumed(storyView: View?, index: Int) {
                                if (storyView is StoryVideoView) {
                                    storyView.play()
                                } else if (storyView is StoryGifView) {
                                    storyView.loadImage()
                                }
                                markStoryViewed(index)
                            }

                            // The close is logged as a user action (the true argument), and
                            // onBackPressed then finishes the screen with its transition.
                            override fun onCloseClicked(index: Int) {
                                try {
                                    StatsAnalytics.logStoryClosed(
                                        screenName,
                                        "user_story",
                                        "user_story",
                                        packageName,
                                        storyList[index].serverId,
                                        storyList[currentIndex].stringList.joinToString(),
                                        storyList[index].type,
                                        storyList[landingIndex].serverId,
                                        index,
                                        true,
                                        storyList[currentIndex].ctaActionType,
                                        isFromIcon
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                onBackPressed()
                            }
                        }, currentShownIndex,true
                    )
                    storiesView?.setup()
                    storiesView?.start()
                    Log.d(
                        "StoryOfTheDayActivity==",
                        "showStoryOfTheDay: Loading complete" + (System.currentTimeMillis() - milis)
                    )
                }
            })

    }

    private fun shareStory(story: StoryEntity, screenshot: String?) {
        val intent = Intent(context, StatsShareActivity::class.java)
        intent.putExtra("screenshot.png", screenshot ?: story.storyLocalPath)
        intent.putExtra("share_text", story.shareText ?: "")
        intent.putExtra("card_type", "user_story")
        intent.putExtra("story_type", "user_story")
        intent.putExtra("head_ids", story.stringList.joinToString())
        intent.putExtra("screen_name", screenName)
        intent.putExtra("is_from_icon", isFromIcon)
        intent.putExtra("internal_story_type", storyList.get(landingIndex).ctaActionType)

        var storyFormat = "image/*"

        val type = story.type ?: ""

        when {
            type.equals(MediaFormat.VIDEO.name, ignoreCase = true) -> {
                storyFormat = "video/*"
                intent.putExtra("story_format_type", MediaFormat.VIDEO.name)
            }
            type.equals(MediaFormat.ANIMATED.name, ignoreCase = true) -> {
                storyFormat = "image/gif"
                intent.putExtra("story_format_type", MediaFormat.ANIMATED.name)
            }
            else -> {
                storyFormat = "image/*"
                intent.putExtra("story_format_type", MediaFormat.STATIC.name)
            }
        }
        intent.putExtra("story_id", story.serverId)
        intent.putExtra("story_landing_id", storyList.get(landingIndex).serverId)
        intent.putExtra("share_text", story.shareText ?: "")
        intent.putExtra("story_format", storyFormat)
        context.startActivity(intent)
    }

    /**
     * The shown flag is written only the first time, on TaskExecutor's executor. The saved index
     * wraps to 0 at the last story: with 5 stories, i = 4 saves 0 and i = 2 saves 2. Any
     * exception, including an out-of-range i, is caught and printed.
     */
    private fun markStoryViewed(i: Int) {
        try {
            val story = storyList[i]
            if (!story.shown) {
                story.shown = true
                storyStore?.update(story)?.subscribeOn(Schedulers.from(TaskExecutor.getExecutor()))?.subscribe()
            }
            if (i >= storyList.size - 1) {
                StatsPrefs.getInstance().storyOfTheDayLastVisitedIndex = 0
            } else {
                StatsPrefs.getInstance().storyOfTheDayLastVisitedIndex = i
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The elvis chain tries the interstitial, then the full-screen video, then the native ad. Each
     * ad branch resets viewedCount to 0, and finishAfter decides whether the screen closes as
     * well.
     */
    private fun showAdAndFinish(finishAfter: Boolean) {
        interstitialAd?.let {
            viewedCount = 0
            if (finishAfter) {
                // finish only requests closing, so showAd still runs on the following line.
                finish()
            }
            it.showAd()
            AdEventTracker.logAdShown(
                "kb_home",
                "",
                "",
                "" + AdEventTracker.TYPE_OTHER,
                "",
                adManager.getInterstitialAdUnitId(),
                adManager.getBannerRequestId(),
                "A"
            )
        } ?: fullScreenVideoAd?.let {
            viewedCount = 0
            if (finishAfter) {
                finish()
            }
            it.showAd()
            AdEventTracker.logAdShown(
                "kb_home",
                "",
                "",
                "" + AdEventTracker.TYPE_OTHER,
                "",
                adManager.getFullScreenAdUnitId(),
                adManager.getBannerRequestId(),
                "A"
            )
        } ?: nativeAd?.let {
            // The native ad is serialised to JSON with the app's Gson and shown in a separate
            // activity. isFromKeyboard is forwarded only when this screen is closing.
            val intent = Intent(this, BobbleInterstitialAdActivity::class.java)
            intent.putExtra("adData", BobbleApp.getInstance().gson.toJson(it))
            intent.putExtra("card_type", "user_story")
            intent.putExtra("story_type", "user_story")
            intent.putExtra(
                "story_landing_id", storyList.get(landingIndex).serverId
            )
            intent.putExtra("package_name", packageName)
            intent.putExtra("identifier", adManager.getBannerRequestId())
            if (finishAfter) {
                intent.putExtra(
                    "isFromKeyboard",
                    this@StoryOfTheDayActivity.intent?.getBooleanExtra("isFromKeyboard", false) ?: false
                )
            }
            startActivity(intent)
            viewedCount = 0
            if (finishAfter) finish()
        } ?: run {
            // no ads available
            markStoryViewed(currentIndex)
            if (finishAfter) {
                finish()
            }
        }
    }

    /**
     * Disposing stops a load that is still running. When the screen was opened from the keyboard,
     * a broadcast carries field_id (default -1) back.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (ShareUtils2.isActivityAlive(context)) {
            Glide.get(context).clearMemory()
        }
        disposable?.dispose()
        if (intent != null && intent.getBooleanExtra("isFromKeyboard", false)) {
            shareIntent.action = "com.quadarix.bobbleapp.Action.openKeyboard"
            intent?.apply { shareIntent.putExtra("field_id", intent.getIntExtra("field_id", -1)) }
            context.sendBroadcast(shareIntent)
        }
    }

    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, finishAfterTransition lets any shared-element transition
            // reverse before closing.
            finishAfterTransition()
        } else {
            finish()
        }
    }

    /**
     * Story views call these to hold the pager's timer; the false argument is passed unchanged to
     * StoriesView.pause.
     */
    override fun pauseStories() {
        storiesView?.pause(false)
    }

    override fun resumeStories() {
        storiesView?.resume()
    }

    private class StoryIndexComparator : Comparator<StoryEntity> {
        override fun compare(story1: StoryEntity, story2: StoryEntity): Int {
            // compareValues gives ascending storyId order for the load-time sort.
            return compareValues(story1.storyId, story2.storyId)
        }
    }

    override fun onStoryOpened() {

    }

    /**
     * The pager is paused and resumed with the activity lifecycle, and the safe call covers the
     * time before loading completes.
     */
    override fun onPause() {
        super.onPause()
        storiesView?.pause(false)
    }

    override fun onResume() {
        super.onResume()
        storiesView?.resume()
    }

    /**
     * Only interstitial-format results change the slots; all three are read together, and any of
     * them may come back null.
     */
    override fun onAdLoadSuccess(adManager: AdManager?, adType: AppConstants2.AdFormat) {
        if (adType == AppConstants2.AdFormat.INTERSTITIAL) {
            interstitialAd = adManager?.getInterstitial()
            fullScreenVideoAd = adManager?.getFullScreenVideo()
            nativeAd = adManager?.getInterstitialRecommendation()
        }
    }

    /**
     * On failure the ad objects stay as they are, and showAdAndFinish takes the path they allow.
     */
    override fun onAdLoadFailure(adManager: AdManager?, adType: AppConstants2.AdFormat) {
    }

    /**
     * A new intent closes this instance and relaunches, so the screen is rebuilt from the new
     * extras instead of reusing loaded state.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finish()
        startActivity(intent)
    }

    /**
     * Head-supported static stories are rendered by StoryRenderer on the thread running the
     * pipeline; every other story passes through paired with a null bitmap.
     */
    private class StoryBitmapMapper(private val context: Context?) :
        Function<StoryEntity, ObservableSource<Pair<Bitmap?, StoryEntity>>> {
        override fun apply(story: StoryEntity): ObservableSource<Pair<Bitmap?, StoryEntity>> {
            return Observable.fromCallable(Callable<Pair<Bitmap?, StoryEntity>> {
                if (story.headSupported && story.type.equals(MediaFormat.STATIC.name, ignoreCase = true)) StoryRenderer.renderStory(
                    context,
                    story
                ) else Pair(null, story)
            })
        }
    }

    /**
     * A null story is ignored. Routing uses storyList[currentIndex], not the story passed in;
     * video is paused first and the click is logged. Every branch except sharing and head creation
     * closes this screen, and an unrecognised action falls back to sharing. Exceptions are caught
     * and printed.
     */
    override fun onCtaClick(story: StoryEntity?, screenshot: String?) {
        if (story == null) return
        try {
            if (currentStoryView is StoryVideoView) {
                (currentStoryView as? StoryVideoView)?.pause()
            }
            val storyEntity = storyList[currentIndex]

            StatsAnalytics.logStoryShareIconClicked(
                screenName,
                "user_story",
                "user_story",
                packageName,
                storyList[currentIndex].serverId,
                storyList[currentIndex].stringList.joinToString(),
                storyList[currentIndex].type,
                storyList[landingIndex].serverId,
                isFromIcon,
                storyList[currentIndex].ctaActionType
            )
            when (storyEntity.ctaActionType) {
                StoryAction.SHARE_STORY.serverName -> {
                    shareStory(storyEntity, screenshot)
                }
                StoryAction.CREATE_HEAD.serverName -> {
                    // Head creation opens on top of the stories and this screen stays open.
                    BobbleHeadSDK.getHeadCreator()
                        .newBuilder(context)
                        .setScreenName("StoryOfTheDay")
                        .setKeyboardView(false)
                        .startActivity()
                }
                StoryAction.GIF_PACK.serverName -> {
                    val intent = Intent(context, MainActivity::class.java)
                    // MainActivity reads "landing" to choose a section and "id" for the item
                    // within it; the languages section is given id 0.
                    intent.putExtra("id", storyEntity.gifPackId)
                    intent.putExtra("landing", "bobbleAnimation")
                    context.startActivity(intent)
                    finish()
                }
                StoryAction.KEYBOARD_LANGUAGES.serverName -> {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("id", 0)
                    intent.putExtra("landing", "languages")
                    context.startActivity(intent)
                    finish()
                }
                StoryAction.KEYBOARD_SETTINGS.serverName -> {
                    val intent = Intent(context, KeyboardSettingsActivity::class.java)
                    context.startActivity(intent)
                    finish()
                }
                StoryAction.KEYBOARD_THEME.serverName -> {
                    val intent = Intent(context, MainActivity::class.java)
                    // themeCategoryId is converted to Int, so the extra is null when the story has
                    // no category.
                    intent.putExtra("id", storyEntity.themeCategoryId?.toInt())
                    intent.putExtra("landing", "themes")
                    context.startActivity(intent)
                    finish()
                }
                StoryAction.STICKER_PACK.serverName -> {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("id", storyEntity.stickerPackId)
                    intent.putExtra("landing", "sticker")
                    context.startActivity(intent)
                    finish()
                }
                StoryAction.WEBPAGE.serverName -> {
                    // The CTA URL is opened within the app's own package, and then this screen
                    // closes.
                    ShareUtils2.openUrlInPackage(
                        "com.quadarix.bobbleapp",
                        this,
                        storyEntity.ctaUrl
                    )
                    finish()
                }
                else -> {
                    shareStory(storyEntity, screenshot)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
