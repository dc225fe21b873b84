/*
 * Shows a keyboard panel of movie GIF categories as a ViewPager with a tab strip, fed from the
 * Room database and a network call. Construction inflates and themes the layout, then loads recent
 * GIFs on an IO thread. Their success callback decides whether categories must be refetched: if so
 * it shows a shimmer loader while the fetch replaces stored categories, and in both cases it ends
 * by building the pager adapter. Tapping a GIF writes its bytes to a fixed file and passes a
 * content URI to the share listener. While attached, the view listens on the default EventBus,
 * where a "cleanTag" string rebuilds the pager; detaching cancels pending queries.
 */
package com.android.inputmethod.keyboard.gifMovies.customView

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable

import de.greenrobot.event.EventBus

import com.android.inputmethod.keyboard.gifMovies.GifMovieUpdate
import com.android.inputmethod.keyboard.gifMovies.MovieGifEventUtils
import com.android.inputmethod.keyboard.gifMovies.MovieGifPrefs
import com.android.inputmethod.keyboard.gifMovies.adapter.GIfMoviesPagerAdapter
import com.android.inputmethod.keyboard.gifMovies.adapter.RecentGifMovieAdapter
import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel
import com.android.inputmethod.keyboard.gifMovies.data.models.MovieGIfDownloaderModel
import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif
import com.android.inputmethod.keyboard.gifMovies.data.repo.GifMoviesNetworkCalls
import com.android.inputmethod.keyboard.gifMovies.interfaces.GIFViewListener
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifPagerInterface
import com.quadarix.bobbleapp.R
import com.quadarix.bobblesdk.content.stickerSetting.customUi.PagerBackgroundView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.util.MediaStorage
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.custom_view_gif_movies.view.*

import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.Callable

class GifMoviesView : RelativeLayout, GIfMoviesPagerAdapter.NoInternetListener,
    RecentGifMovieAdapter.RecentGIFPagerInterface, TaggedItemView.TaggedItemViewListener,
    GifPagerInterface {




    /**
     * Tab strip found in initUi. It is rebound to mGifViewPager whenever an adapter is set or
     * reset, and selfDestroy nulls it.
     */
    var gifStrip: PagerSlidingTabStrip? = null
    private var TAG = "GIF MOVIES"

    /**
     * Assigned only in getRecentGif's success callback, which is also what first leads to
     * setPagerAdapter, so the adapter always receives the recent list loaded just before. It is
     * replaced by an empty list on detach.
     */
    private lateinit var mRecentBuggyModel: List<RecentGifMoviesModel>

    /**
     * Source label for the landing analytics event when the tag page is shown; it stays empty
     * until setPrevScreen is called.
     */
    private var prevScreen: String = ""

    /**
     * Rebuilt on every setPagerAdapter call that finds categories; noInternet reattaches this same
     * instance.
     */
    var adapter: GIfMoviesPagerAdapter? = null

    /**
     * Result of inflating into this view with attach set to true, so it refers to this view
     * itself.
     */
    private var gifMoviesLayout: RelativeLayout? = null

    lateinit var animator: ValueAnimator

    private var pagerBackgroundView: PagerBackgroundView? = null

    private val bus = EventBus.getDefault()

    /**
     * Holds the recent-GIF query and every pager-data query so detaching cancels them. Once this
     * composite is disposed, anything added to it later is disposed at once.
     */
    private var disposables = CompositeDisposable()


    /**
     * Only receives the canvas passed to onDraw.
     */
    private var mCanvas = Canvas()

    private val rectPaint = Paint()
    private lateinit var mContext: Context

    private lateinit var mGifViewPager: ViewPager

    /**
     * Filled in initUi with the strip's on-screen bounds at that moment.
     */
    var rectf = Rect()


    /**
     * Must be set through setGIFShareListener before any GIF is tapped, because shareGifMovieFile
     * dereferences it with !!.
     */
    private var mGIFViewListener: GIFViewListener? = null

    /**
     * Every constructor stores the context before init, because the save and share paths read
     * mContext rather than the view's context.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    /**
     * Store gif in recent_gif_db
     */
    private fun storeGifInRecentGifDb(gif: Gif) {
        // Picks the small fixed-width rendition if present, otherwise the tiny one, and stores its
        // id, URL, height and width as a recent row. The subscription has no callbacks, so the
        // insert result is discarded.
        Single.fromCallable(Callable {
            if (gif.fixedWidthSmall != null)
                BobbleRoomDB.getInstance().getRecentGifMoviesDao().insertGif(
                    RecentGifMoviesModel(
                        gif.gifId,
                        gif.fixedWidthSmall.gif.url,
                        gif.fixedWidthSmall.height,
                        gif.fixedWidthSmall.width
                    )
                )
            else if (gif.fixedWidthTiny != null)
                BobbleRoomDB.getInstance().getRecentGifMoviesDao().insertGif(
                    RecentGifMoviesModel(
                        gif.gifId,
                        gif.fixedWidthTiny.gif.url,
                        gif.fixedWidthTiny.height,
                        gif.fixedWidthTiny.width
                    )
                )
            else null
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()


    }

    /**
     * Update timeStamp for recent gif
     */
    override fun updateTimeStamp(gif: RecentGifMoviesModel) {
        // Writes the current time in milliseconds into the recent row with this id, on an IO
        // thread.
        Single.fromCallable(Callable {
            BobbleRoomDB.getInstance().getRecentGifMoviesDao().updateTimeStamp(gif.id, System.currentTimeMillis())
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    fun setPrevScreen(from: String) {
        prevScreen = from
    }

    /**
     * Init view and get recent gif from DB
     */
    fun init() {
        // The order matters: the layout must be inflated before initUi looks up its children, and
        // getRecentGif starts the async chain that ends in building the pager.
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root and attach set to true returns the root, which is why the
        // cast to RelativeLayout succeeds.
        gifMoviesLayout = inflater.inflate(
            R.layout.custom_view_gif_movies, this
        ) as RelativeLayout
        // A ViewGroup skips onDraw by default; this makes onDraw run for this view.
        setWillNotDraw(false)
        initUi()
        invalidate()
        getRecentGif()
    }

    /**
     * click on recent item
     */
    override fun clickOnRecentGIF(gif: GifDrawable) {
        // Shares the tapped recent GIF the same way as a category GIF, but without the vibration
        // clickOnGif adds.
        saveTempGifMovie(gif)
    }

    /**
     * store gif in recent list
     */
    override fun storeRecentGif(gif: Gif) {
        // Stores only when one of the two renditions carries a URL. Either branch calls the same
        // method, which then picks the rendition itself.
        if (gif.fixedWidthSmall?.gif?.url != null)
            storeGifInRecentGifDb(gif)
        else if (gif.fixedWidthTiny?.gif?.url != null)
            storeGifInRecentGifDb(gif)
    }

    /**
     * click on item
     */
    override fun clickOnGif(gif: GifDrawable) {
        saveTempGifMovie(gif)
        BobbleCoreSDK.performVibration()

    }


    /**
     * Returns without doing anything when storage is not allowed. Otherwise it writes the
     * drawable's bytes to movie.gif in the resources/appAnimations directory, opened without
     * append so each share overwrites the last, and then shares that file.
     */
    private fun saveTempGifMovie(gifDrawable: GifDrawable) {
        // check for permission
        if (!ShareUtils2.isStorageAllowed(mContext)) return
        val buffer = gifDrawable.buffer
        val fileDirectory: String =
            MediaStorage.getOrCreateDir(mContext, "resources", "appAnimations")
        Logger.d(TAG, "folder Path $fileDirectory")
        val fileName = "movie.gif"
        val file = File(fileDirectory + File.separator + fileName)
        val out = FileOutputStream(file, false)
        try {
            // The array is sized to the full capacity. For example, a buffer of capacity 4096
            // yields a 4096-byte array that is written whole.
            val array = ByteArray(buffer.capacity())
            ((buffer.duplicate() as Buffer).clear() as ByteBuffer).get(array)
            // duplicate() gives separate position and limit, so the drawable's own buffer is left
            // as it was. clear() on the copy sets position 0 and limit to capacity, so get() fills
            // the entire array.
            out.write(array, 0, array.size)
            out.flush()
        } finally {
            // Closing in finally releases the stream even when the write throws; the exception
            // still propagates to the click handler and the share step is skipped.
            out.close()
        }
        shareGifMovieFile(file)
    }

    private fun shareGifMovieFile(gifFile: File) {
        // FileProvider turns the file into a content URI under the given authority. getUriForFile
        // throws IllegalArgumentException if the file's directory is not one of the paths
        // configured for that provider.
        val uri = FileProvider.getUriForFile(
            mContext, "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider",
            gifFile
        )
        mGIFViewListener!!.onGIFShare(uri)


    }

    /**
     * Required before any share, see mGIFViewListener.
     */
    fun setGIFShareListener(gifViewListener: GIFViewListener) {
        mGIFViewListener = gifViewListener
    }


    /**
     * delete tag
     */
    override fun clickOnDeleteTagItem(itemName: String) {
        // Posts on the default bus rather than calling setPagerAdapter directly. While attached,
        // this view receives the event in onEventMainThread and rebuilds the pager with no search
        // text in delete mode.
        EventBus.getDefault().post("cleanTag")
        MovieGifEventUtils.logContentCrossPress()
    }

    /**
     * init ui for gif movie panel in tag and pager view
     */
    private fun initUi() {
        // These lookups rely on init having inflated the layout into gifMoviesLayout.
        gifStrip = gifMoviesLayout!!.findViewById(R.id.stickerPagerIndicator)
        gifStrip?.getGlobalVisibleRect(rectf)
        mGifViewPager = gifMoviesLayout!!.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.stickerViewPager)
        pagerBackgroundView = gifMoviesLayout!!.findViewById<PagerBackgroundView?>(R.id.categoryStrip)
        val t = CurrentKeyboardTheme.getInstance()
        val theme = t.getTheme()
        gifStrip?.setIndicatorColorResource(R.color.selected_tab_color)
        gifStrip?.setIndicatorRadius(10.0f)
        // Dark themes get dark strip and pager backgrounds and dark tab text; light themes get a
        // white pager and light tab text. The selected tab colour is the same in both.
        if (!theme.isLightTheme()) {
            gifStrip?.setBackgroundColor(context.resources.getColor(R.color.dark_theme_bg))
            mGifViewPager.setBackgroundColor(context.resources.getColor(R.color.background_dark))
            gifStrip?.setTabTextColors(
                R.color.selected_tab_color,
                (R.color.text_view_pager_strip_dark)
            )

        } else {
            gifStrip?.setBackgroundColor(context.resources.getColor(R.color.light_theme_bg))
            mGifViewPager.setBackgroundColor(Color.WHITE)
            gifStrip?.setTabTextColors(
                R.color.selected_tab_color,
                (R.color.text_view_pager_strip_light)
            )

        }
        pagerBackgroundView?.update(true)
        // View.setOnScrollChangeListener exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            gifStrip?.setOnScrollChangeListener(object : View.OnScrollChangeListener,
                ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    val ori = resources.configuration
                    if (ori.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    }
                }

                override fun onScrollChanged() {
                }
            })

    }


    /**
     * The greenrobot EventBus this view registers with calls a method named onEventMainThread on
     * the main thread for posted events whose type matches the parameter, here String. Only
     * "cleanTag" is acted on, and it rebuilds the pager with empty search text in delete mode.
     */
    fun onEventMainThread(event: String) {
        when (event) {
            "cleanTag" -> setPagerAdapter("", true)
        }
    }

    /**
     * get data from recent gif db
     */
    private fun getRecentGif() {
        // Runs the DAO query with argument 0 on an IO thread and delivers the list on the main
        // thread. On success it stores the list, resets TaggedItemView and moves on to
        // loadStripData; on error it only logs, so no pager is built.
        Single.fromCallable(Callable {
            BobbleRoomDB.getInstance().getRecentGifMoviesDao().getRecentGif(0)

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<RecentGifMoviesModel>> {
                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription lets onDetachedFromWindow cancel a query still in
                    // flight.
                    disposables.add(d)

                }

                override fun onSuccess(recentGifsModels: List<RecentGifMoviesModel>) {
                    mRecentBuggyModel = recentGifsModels
                    TaggedItemView.reset()
                    Logger.d("GIF TEST", "get Recent gif on success")
                    loadStripData()
                }

                override fun onError(e: Throwable) {
                    Logger.d("GIF TEST", "get Recent gif on error")
                    Logger.d(TAG, "error in db " + e.message)
                }

            })
    }

    /**
     * check for category to be update
     * @param context
     */
    private fun isCategoryToBeUpdated(context: Context): Boolean {
        // Returns true only when the stored category language differs from the active layout's
        // locale and the network is connected. For example, stored "en" with active "si" while
        // online gives true; matching locales give false without checking the network.
        val isCategoryLangSame =
            MovieGifPrefs.getInstance().lastMovieGifCategoryLang.equals(ActiveLanguagesHolder.getInstance().activeLayout.languageLocale)
        return if (isCategoryLangSame) false else NetworkInfoHelper.isNetworkConnected(context)
    }

    /**
     * update category and it's data
     */
    private fun updateStripData() {
        // Fetches the default categories, converts them to local rows, and deletes then inserts
        // them so rows with the same keys are replaced. This happens in the main-thread consumer.
        // Any failure in the fetch or the writes is only logged and setPagerAdapter is not
        // reached, so the loader shown by loadStripData stays visible.
        GifMoviesNetworkCalls.getDefaultMoviesGif()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<MovieGIfDownloaderModel> { movieGIfDownloaderModel ->
                try {

                    BobbleRoomDB.getInstance()
                        .getMovieGifDao()
                        .delete(
                            GifMovieUpdate.getInstance()
                                .convertToLocalModel(movieGIfDownloaderModel.categories)
                        )
                    BobbleRoomDB.getInstance()
                        .getMovieGifDao()
                        .insert(
                            GifMovieUpdate.getInstance()
                                .convertToLocalModel(movieGIfDownloaderModel.categories)
                        )
                    // Saving the fetch time and current locale makes isCategoryToBeUpdated return
                    // false next time for the same locale; apply() persists the prefs.
                    MovieGifPrefs.getInstance().lastMovieGifPacksCallTimestamp =
                        System.currentTimeMillis()
                    MovieGifPrefs.getInstance().lastMovieGifCategoryLang =
                        ActiveLanguagesHolder.getInstance().activeLayout.languageLocale
                    MovieGifPrefs.getInstance().apply()
                    setPagerAdapter("", false)


                } catch (e: Exception) {
                    Logger.d("", e.message)
                    e.printStackTrace()
                }

            }, Consumer<Throwable> { throwable ->
                Logger.d(TAG, throwable.message)
                throwable.printStackTrace()
            })

    }


    /**
     * show updating ui
     */
    private fun showCategoryLoaderUi() {

        // Swaps the pager for the loader, shimmer placeholders and loading text. The recent icon
        // and placeholder backgrounds follow the current theme's light or dark flag.
        stickerViewPager.setVisibility(View.GONE)
        category_loader_view.setVisibility(View.VISIBLE)
        loader.setVisibility(View.VISIBLE)
        shimmer_big_views.setVisibility(View.VISIBLE)
        category_loader_text.setVisibility(View.VISIBLE)
        val t = CurrentKeyboardTheme.getInstance()
        val theme = t.getTheme()


        if (theme.isLightTheme()) {
            // set background for light theme
            recent_icon.setImageResource(R.drawable.ic_recent_light)

            shimmer1.setBackgroundResource(R.drawable.shimmer_light)
            shimmer2.setBackgroundResource(R.drawable.shimmer_light)
            shimmer3.setBackgroundResource(R.drawable.shimmer_light)
            shimmer4.setBackgroundResource(R.drawable.shimmer_light)
            category_loader_text.setTextColor(context.resources.getColor(R.color.black_56))
            shimmer_big1.setBackgroundResource(R.drawable.shimmer_light)
            shimmer_big2.setBackgroundResource(R.drawable.shimmer_light)
            shimmer_big3.setBackgroundResource(R.drawable.shimmer_light)
            shimmer_big4.setBackgroundResource(R.drawable.shimmer_light)

        } else {
            recent_icon.setImageResource(R.drawable.ic_recent_dark)
            shimmer1.setBackgroundResource(R.drawable.shimmer_dark)
            shimmer2.setBackgroundResource(R.drawable.shimmer_dark)
            shimmer3.setBackgroundResource(R.drawable.shimmer_dark)
            shimmer4.setBackgroundResource(R.drawable.shimmer_dark)
            category_loader_text.setTextColor(context.resources.getColor(R.color.white_70))
            shimmer_big1.setBackgroundResource(R.drawable.shimmer_dark)
            shimmer_big2.setBackgroundResource(R.drawable.shimmer_dark)
            shimmer_big3.setBackgroundResource(R.drawable.shimmer_dark)
            shimmer_big4.setBackgroundResource(R.drawable.shimmer_dark)

        }

    }

    /**
     * hide update ui
     */
    private fun hideategoryLoaderUi() {
        // Reverses the visibility changes made by showCategoryLoaderUi; setPagerAdapter calls it
        // first on every rebuild.
        stickerViewPager.setVisibility(View.VISIBLE)
        category_loader_view.setVisibility(View.GONE)
        loader.setVisibility(View.GONE)
        category_loader_text.setVisibility(View.GONE)
        shimmer_big_views.setVisibility(View.GONE)
    }

    /**
     * Either refetches categories behind the loader or builds the pager straight from stored
     * categories.
     */
    private fun loadStripData() {
        if (isCategoryToBeUpdated(context)) {
            showCategoryLoaderUi()
            updateStripData()
        } else {
            setPagerAdapter("", false)
        }
    }

    /**
     * Hides the loader and records deleteAction for analytics, then loads categories on an IO
     * thread (searched if searchString is not empty, default otherwise). On a non-empty result it
     * builds a new adapter; search text is applied only outside delete mode, and delete mode hides
     * the current text. A null or empty result only logs, leaving the previous adapter in place.
     */
    private fun setPagerAdapter(searchString: String, deleteAction: Boolean) {
        hideategoryLoaderUi()
        MovieGifEventUtils.addClickedActions(deleteAction)
        var disposable: Disposable = getGifStripData(searchString)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<BuggyLocalModel>> { buggyLocalModels ->
                if (buggyLocalModels != null && !buggyLocalModels.isEmpty()) {
                    adapter = GIfMoviesPagerAdapter(
                        context,
                        this,
                        mRecentBuggyModel,
                        buggyLocalModels,
                        this,
                        this
                    )
                    adapter!!.setRetryListener(this)
                    if (!deleteAction && searchString.isNotEmpty()) {
                        adapter!!.setSearchedText(searchString)
                    }

                    if (deleteAction) adapter!!.shouldShowCurrentText(false)
                    mGifViewPager.adapter = adapter

                    // Set the view pager to the tab strip
                    gifStrip?.setViewPager(mGifViewPager)
                    // Keeps one page on each side of the current page alive.
                    mGifViewPager.setOffscreenPageLimit(1)

                    // With a tag item, page 0 is the tag page and categories start at page 2, so
                    // the initial page is 0. Without one, categories are offset by one page, so
                    // the initial page 1 is the first category, whose id is logged.
                    if (adapter!!.getTagItem() > 0) {
                        mGifViewPager.setCurrentItem(0)
                        MovieGifEventUtils.landedOnGifMovies(
                            prevScreen,
                            -1
                        )
                    } else {
                        mGifViewPager.setCurrentItem(1)
                        MovieGifEventUtils.landedOnGifMovies(
                            "movie_gif_screen",
                            buggyLocalModels[0].id!!
                        )

                    }


                    // Set on the strip, which forwards the pager's page changes to it.
                    gifStrip?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // Maps the page to a category for analytics. With a tag item, position 4
                        // maps to categories[2] and position 1 logs nothing. Without one, position
                        // 3 maps to categories[2]. Exceptions are caught and logged so a bad
                        // position cannot escape the callback.
                        override fun onPageSelected(position: Int) {

                            try {
                                if (adapter!!.getTagItem() > 0) {
                                    if (position == 0) {
                                        MovieGifEventUtils.landedOnGifMovies(
                                            prevScreen,
                                            -1
                                        )
                                        MovieGifEventUtils.clickedOnPackIcon(-1)
                                    } else if (position >= 2) {
                                        MovieGifEventUtils.clickedOnPackIcon(
                                            buggyLocalModels[position - 2].id!!
                                        )
                                        MovieGifEventUtils.landedOnGifMovies(
                                            "movie_gif_screen",
                                            buggyLocalModels[position - 2].id!!
                                        )
                                    }

                                } else {
                                    MovieGifEventUtils.clickedOnPackIcon(
                                        buggyLocalModels[position - 1].id!!
                                    )
                                    MovieGifEventUtils.landedOnGifMovies(
                                        "movie_gif_screen",
                                        buggyLocalModels[position - 1].id!!
                                    )

                                }

                                // Records the selected category id using the same position
                                // mapping, with -1 for the tag page.
                                if (adapter!!.getTagItem() > 0) {
                                    if (position == 0) {
                                        MovieGifEventUtils.setSelectedGifIds(-1)
                                    } else if (position >= 2) {
                                        MovieGifEventUtils.setSelectedGifIds(
                                            buggyLocalModels[position - 2].id!!
                                        )
                                    }

                                } else
                                    MovieGifEventUtils.setSelectedGifIds(buggyLocalModels[position - 1].id!!)

                            } catch (e: Exception) {
                                Logger.d("GIF TEST", "exception in onPageSelected gif movies view ")
                                e.printStackTrace()
                            }


                        }

                        override fun onPageScrollStateChanged(state: Int) {

                        }
                    })

                } else {
                    Logger.d(TAG, "Buggy MOdel is null inside SetPager Adapter")

                }
            }, Consumer<Throwable> { throwable ->
                Logger.d(
                    TAG,
                    throwable.message
                )

            })

        // Lets detach cancel a category query still in flight.
        disposables.add(disposable)

    }


    /**
     * An empty search string selects the default downloaded categories; any other string runs the
     * search query. Both are deferred until subscription.
     */
    private fun getGifStripData(searchString: String): Single<List<BuggyLocalModel>> {
         return if(searchString != "") Single.fromCallable(Callable<List<BuggyLocalModel>> {
             BobbleRoomDB.getInstance().getMovieGifDao().getSearchedMoviesGifs(searchString) as ArrayList<BuggyLocalModel>
         }) else Single.fromCallable(Callable<List<BuggyLocalModel>> {
             getDefaultGifStripData()
         })
    }

    private fun getDefaultGifStripData(): List<BuggyLocalModel> =
        BobbleRoomDB.getInstance().getMovieGifDao().getDefaultDownloadedGifMovies()

    /**
     * Undoes attach-time state: it unregisters from the bus, resets event ids, cancels queries,
     * destroys the adapter and drops references to the recent list and layout.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bus.unregister(this)
        MovieGifEventUtils.resetId()
        disposables.dispose()
        adapter?.selfDestroy()
        adapter = null
        mRecentBuggyModel = emptyList()
        gifMoviesLayout = null
    }

    /**
     * Registering here pairs with the unregister in onDetachedFromWindow, so "cleanTag" events
     * only reach an attached view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bus.register(this)
    }


    /**
     * Sets up rectPaint for an anti-aliased fill with 1px stroke on each draw, then draws normally
     * through super.
     */
    override fun onDraw(canvas: Canvas?) {
        mCanvas = canvas!!
        val t = CurrentKeyboardTheme.getInstance()
        val theme = t.getTheme()
        rectPaint.setAntiAlias(true)
        rectPaint.setStrokeWidth(1.0f)
        rectPaint.setStyle(Paint.Style.FILL)


        super.onDraw(mCanvas)
    }


    /**
     * Because gifMoviesLayout is this view (see init), removeView takes the whole panel out of the
     * frame; the argument must be a FrameLayout for the cast. It then clears listeners and
     * references and empties Glide's memory cache.
     */
    fun selfDestroy(mainKeyboardFrame: View) {

        pagerBackgroundView = null
        gifStrip?.setOnPageChangeListener(null)
        gifStrip = null
        if (gifMoviesLayout != null) (mainKeyboardFrame as FrameLayout).removeView(gifMoviesLayout)
        adapter = null
        gifMoviesLayout = null
        Glide.get(mContext).clearMemory()
    }

    /**
     * set the pager adapter again, e.g. after a retry without internet
     */
    override fun noInternet(position: Int) {
        // Reassigning the same adapter makes the pager rebuild its pages; it then jumps to the
        // requested position and rebinds the strip so its tabs match.
        mGifViewPager.adapter = adapter
        mGifViewPager.setCurrentItem(position)
        gifStrip?.setViewPager(mGifViewPager)
    }


}
