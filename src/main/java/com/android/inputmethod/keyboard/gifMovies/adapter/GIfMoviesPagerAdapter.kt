/*
 * Supplies the pages and tab-strip views for a keyboard GIF panel built on a ViewPager. Pages are
 * laid out by position. While a search text is set there is a single results page. Otherwise an
 * optional tag page for the keyboard's current text comes first, then a recent-items page, then
 * one page per local model entry. instantiateItem picks the page kind, and remote pages fetch
 * results on an IO thread through GifMoviesNetworkCalls, fill a two-column staggered grid on the
 * main thread, then load further pages as the user scrolls. getId and getGifText map a position to
 * either a text search (id -1) or an id lookup, and all subscriptions collect in one
 * CompositeDisposable that selfDestroy disposes.
 */
package com.android.inputmethod.keyboard.gifMovies.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.PagerAdapter

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.android.inputmethod.keyboard.gifMovies.customView.TaggedItemDummyView
import com.android.inputmethod.keyboard.gifMovies.customView.TaggedItemView
import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel
import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel
import com.android.inputmethod.keyboard.gifMovies.data.repo.GifMoviesNetworkCalls
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifPagerInterface
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.callbacks.ImageRemover

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Implements PagerAdapter for the page bodies, the tab strip's custom view provider for tab
 * headers, and ImageRemover with an empty removeImage. The context is held only through a
 * WeakReference, and most members dereference it with !!, so they need the context to still be
 * reachable when they are called.
 */
class GIfMoviesPagerAdapter(
    context: Context,
    recentGIFPagerInterface: RecentGifMovieAdapter.RecentGIFPagerInterface,
    recentBuggyModel: List<RecentGifMoviesModel>,
    buggyLocalModel: List<BuggyLocalModel>,
    taggedItemViewListener: TaggedItemView.TaggedItemViewListener,
    gifPagerInterface: GifPagerInterface
) : PagerAdapter(),
    PagerSlidingTabStrip.TabCustomViewProvider,
    ImageRemover {
    private val TAG = "GIF MOVIES PAger ADAPTER"

    /**
     * Receives item taps from every GifMoviesContainerAdapter created for a remote page.
     */
    private var mGifPagerInterface: GifPagerInterface
    /**
     * Attached only to the TaggedItemView built for the tag tab.
     */
    private var mTaggedItemViewListener: TaggedItemView.TaggedItemViewListener
    var mContext: WeakReference<Context>
    /**
     * One page and one text tab per entry. Page position p maps to entry index p - tagItemSize -
     * RECENT_BUGGY, so with a tag page and three entries, positions 2, 3 and 4 map to indices 0, 1
     * and 2.
     */
    private var mBuggyLocalModel: List<BuggyLocalModel> = mutableListOf()
    /**
     * Number of recent pages, always one, placed right after the tag page.
     */
    private val RECENT_BUGGY = 1
    /**
     * Items for the recent page; when null or empty, that page shows the empty-recent layout
     * instead of a grid.
     */
    private var mRecentGifsModels: List<RecentGifMoviesModel>? = null
    private var shouldShowCurrentText = true

    /**
     * Exposes whether the tag page is present, as 0 or 1, so callers can offset positions the same
     * way this adapter does.
     */
    fun getTagItem(): Int = tagItemSize


    private var mRecentGIFPagerInterface: RecentGifMovieAdapter.RecentGIFPagerInterface
    /**
     * Replaced with a new adapter each time the recent page is instantiated.
     */
    private var mRecentGifAdapter: RecentGifMovieAdapter? = null
    /**
     * Trimmed keyboard text taken in init; it titles the tag tab and is the query of the tag page.
     * It is cleared by shouldShowCurrentText(false).
     */
    private var mCurrentText: String? = null
    /**
     * Collects every fetch subscription, both first loads and scroll loads. Once it is disposed,
     * RxJava disposes any subscription added later right away, so no further page can load after
     * selfDestroy.
     */
    var disposables = CompositeDisposable()
    /**
     * Either 0 or 1: whether the tag page occupies position 0 when no search is active.
     */
    private var tagItemSize = 0
    /**
     * Must be set with setRetryListener before the offline retry button is tapped, since that
     * click reads this lateinit field.
     */
    private lateinit var mRetryListener: NoInternetListener
    private var searchedTextSize: Int = 0
    /**
     * Notified with the page position when the retry button of the offline error view is tapped.
     */
    interface NoInternetListener {
        fun noInternet(position: Int)
    }

    /**
     * The tag page exists only when the keyboard's current text is non-empty after trimming and
     * TaggedItemView.shouldShowTagItem is true; for example, a text of two spaces trims to empty
     * and gives tagItemSize 0.
     */
    init {
        mGifPagerInterface = gifPagerInterface
        mTaggedItemViewListener = taggedItemViewListener
        mContext = WeakReference(context)
        mBuggyLocalModel = buggyLocalModel
        mRecentGifsModels = recentBuggyModel
        mRecentGIFPagerInterface = recentGIFPagerInterface
        mCurrentText = KeyboardSwitcher.getInstance().currentText.trim()
        tagItemSize =
            if (mCurrentText!!.isEmpty() || !TaggedItemView.shouldShowTagItem) 0 else 1
    }

    /**
     * When non-empty, this overrides the whole layout: getCount returns 1 and position 0 becomes
     * the search results page.
     */
    private var searchText: String= ""
    var versionCode = 6270522

    /**
     * Without a search, the count is the local entries plus the recent page plus the optional tag
     * page. For example, four entries with a tag page give 4 + 1 + 1 = 6 pages, and no entries and
     * no tag page still give 1 for the recent page.
     */
    override fun getCount(): Int {
        return if (searchText.isNotEmpty()) {
            1
        } else{
            mBuggyLocalModel!!.size + RECENT_BUGGY + tagItemSize
        }
    }

    /**
     * Inflates a page holding a grid, a progress bar and an error view, then chooses its content
     * by position in the same order as getGifText and getId: search, tag, recent, local entry. The
     * view is added to the container and returned as the page key, which isViewFromObject compares
     * by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (mContext == null) {
            Logger.d(TAG, " CONTEXT NULL")
        }
        val context = mContext!!.get()
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_item_sticker_pager, container, false)
        val mRecyclerView =
            view.findViewById<CommonEmptyRecyclerView>(R.id.stickers_pager)
        mRecyclerView.setItemAnimator(null)
        val mProgressbar = view.findViewById<ProgressBar>(R.id.progressbar)
        val errorView = view.findViewById<View>(R.id.error_view)
        // The progress bar stays visible until a fetch callback hides it.
        showProgressbar(mProgressbar)
        // The offline check comes first, so with no network every page, the recent page included,
        // shows the retry error instead of content and no fetch starts.
        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            errorView.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
            mProgressbar.visibility = View.GONE

            val errorTitle = errorView.findViewById<TextView>(com.quadarix.bobblesdk.content.R.id.error_title)
            val errorSubTitle = errorView.findViewById<TextView>(com.quadarix.bobblesdk.content.R.id.error_sub_title)
            val errorButton = errorView.findViewById<TextView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.btn_request_for)
            if (mContext != null && mContext.get() != null) {
                errorTitle.text = mContext!!.get()!!.resources.getString(R.string.no_internet_connection)
                errorSubTitle.text = mContext!!.get()!!.resources.getString(R.string.check_your_internet_connection)
                errorButton.text = mContext!!.get()!!.resources.getString(R.string.retry)
            }
            errorButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(p0: View?) {
                    // Reports the position of this page so the listener can rebuild it; the error
                    // view does not retry on its own.
                    mRetryListener.noInternet(position)
                }
            })
            // Dark themes get light text and light themes get darker text; a null theme falls
            // through to the light-theme colors.
            val theme = CurrentKeyboardTheme.getInstance().theme
            if (theme != null && !theme!!.isLightTheme()) {
                errorTitle.setTextColor(
                    mContext!!.get()!!.resources!!.getColor(com.stories.R.color.white)
                )
                errorSubTitle.setTextColor(
                    mContext!!.get()!!.resources!!.getColor(R.color.key_text_inactive_color_lxx_dark)
                )
            } else {
                errorTitle.setTextColor(
                    mContext!!.get()!!.resources!!.getColor(R.color.green_color_placeholder)
                )
                errorSubTitle.setTextColor(
                    mContext!!.get()!!.resources!!.getColor(R.color.content_strip_color)
                )
            }
            container.addView(view)
            return view
        }

        // In search mode getId returns -1, so the query text is searched rather than looked up by
        // id.
        if (position == 0 && searchText.isNotEmpty()) {
            getGifsByUserSearched(
                searchText,
                mRecyclerView,
                mProgressbar,
                errorView,
                getId(position)
            )

        }
        else if (position < tagItemSize) {
            // Only position 0 can land here, since tagItemSize is at most 1. getId(0) returns -1
            // when the tag page is shown, so the current text is searched.
            getGifsByUserSearched(
                mCurrentText!!,
                mRecyclerView,
                mProgressbar,
                errorView,
                getId(position)
            )
        } else if (tagItemSize == position) {
            // The recent page is built from a freshly inflated layout of its own and filled from
            // local models without any network fetch, so its progress bar is hidden at once.
            if (mRecentGifsModels != null && mRecentGifsModels!!.isNotEmpty()) {
                val stickerPack = inflater.inflate(R.layout.layout_item_sticker_pager, container, false)
                val mRecyclerView =
                    stickerPack.findViewById<CommonEmptyRecyclerView>(R.id.stickers_pager)
                val mProgressbar = stickerPack.findViewById<ProgressBar>(R.id.progressbar)
                mRecentGifAdapter = RecentGifMovieAdapter(mContext!!.get(), mRecentGifsModels,mRecentGIFPagerInterface, true)
                val mLayoutManager: StaggeredGridLayoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                mRecyclerView.layoutManager = mLayoutManager
                mRecyclerView.setAdapter(mRecentGifAdapter)
                mProgressbar.visibility = View.GONE
                // The hidden progress bar still gets a background matching the theme: black for
                // dark themes, white for light themes or no theme.
                val theme = CurrentKeyboardTheme.getInstance().theme
                if (theme != null && !theme.isLightTheme()) {
                    mProgressbar.setBackgroundColor(mContext!!.get()!!.resources.getColor(com.stories.R.color.black))
                } else {
                    mProgressbar.setBackgroundColor(mContext!!.get()!!.resources.getColor(com.stories.R.color.white))
                }
                container.addView(stickerPack)
                return stickerPack
            } else {
                // With no recent items, an empty-state layout with a fixed message replaces the
                // grid.
                val stickerPack = inflater.inflate(R.layout.empty_recent_stickericon, container, false)
                container.addView(stickerPack)
                val mEmpty_recent_title =
                    stickerPack.findViewById<TextView>(R.id.textNoRecentItem)
                val mEmpty_recent_subtitle =
                    stickerPack.findViewById<View>(R.id.textNoRecentItemSubtitle) as TextView
                mEmpty_recent_title.text = mContext!!.get()!!.getString(R.string.empty_recent_gif)
                val theme = CurrentKeyboardTheme.getInstance().theme
                if (theme != null && !theme.isLightTheme()) {
                    mEmpty_recent_title.setTextColor(
                        mContext!!.get()!!.resources!!.getColor(com.stories.R.color.white)
                    )
                    mEmpty_recent_subtitle.setTextColor(
                        mContext!!.get()!!.resources!!.getColor(R.color.key_text_inactive_color_lxx_dark)
                    )
                } else {
                    mEmpty_recent_title.setTextColor(
                        mContext!!.get()!!.resources!!.getColor(R.color.green_color_placeholder)
                    )
                    mEmpty_recent_subtitle.setTextColor(
                        mContext!!.get()!!.resources!!.getColor(R.color.content_strip_color)
                    )
                }

                return stickerPack
            }
        } else {
            // Positions past the recent page fetch by the entry's id. The text from getGifText is
            // passed along, but the id branch of getGifsByUserSearched does not search by it.
            getGifsByUserSearched(
                getGifText(
                    position
                ), mRecyclerView, mProgressbar, errorView, getId(position)
            )
        }
        // Reached only for pages that started a fetch; the fetch callbacks fill this view's grid
        // later.
        container.addView(view)
        return view
    }

    /**
     * Mirrors the branch order of instantiateItem. The recent page has no query and gives an empty
     * string, and an entry with a null gifText also gives an empty string.
     */
    private fun getGifText(position: Int): String {
        return if (position == 0 && searchText.isNotEmpty()){
            return searchText
        } else if (position < tagItemSize && TaggedItemView.shouldShowTagItem) {
            mCurrentText!!
        } else if (tagItemSize == position) {
            ""
        } else {
            mBuggyLocalModel.get(position - tagItemSize - RECENT_BUGGY).gifText ?: ""
        }
    }

    /**
     * Returns -1 for the search, tag and recent pages, which makes getGifsByUserSearched search by
     * text; otherwise it returns the entry's id as an Int. For example, with a tag page, position
     * 3 reads the id of entry 1.
     */
    fun getId(position: Int): Int {
        return if (position == 0 && searchText.isNotEmpty()){
            -1
        } else if (position == 0 && tagItemSize == 1 && TaggedItemView.shouldShowTagItem) {
            -1
        } else if(tagItemSize==position){
            -1
        }else {
            mBuggyLocalModel!!.get(position - tagItemSize - RECENT_BUGGY).id.toInt()
        }
    }

    fun setRetryListener(retryListener: NoInternetListener) {
        mRetryListener = retryListener
    }

    /**
     * Turning the tag page off drops tagItemSize to 0 and clears the text, so getCount shrinks by
     * one and every later position shifts down by one. Passing true afterwards does not restore
     * either value.
     */
    fun shouldShowCurrentText(shouldShowCurrentText: Boolean) {
        this.shouldShowCurrentText = shouldShowCurrentText
        if (!shouldShowCurrentText) {
            tagItemSize = 0
            mCurrentText = ""
        }
    }

    /**
     * Only stores the text. A non-empty value changes getCount to 1 and the meaning of position 0,
     * so views built before the change still follow the old layout.
     */
    fun setSearchedText(searchText: String) {
        this.searchText = searchText
    }

    /**
     * Loads the first page (page 0) of results: by text when id is -1, otherwise by id. Work runs
     * on an IO thread and results are handled on the main thread. A non-empty result fills the
     * grid and hooks up scroll paging, an empty result shows the no-GIF message, and an error
     * shows the fetch-error view; both paths hide the progress bar.
     */
    private fun getGifsByUserSearched(
        mCurrentText: String,
        mRecyclerView: CommonEmptyRecyclerView,
        mProgressbar: ProgressBar,
        errorView: View,
        id: Int
    ) {
        if (id == -1) {
            // Text typed in a styled keyboard font is converted to basic characters through
            // FontsMapper before it is sent as a query.
            val currentText =
                FontsMapper.getInstance().getBasicFont(
                    mCurrentText,
                    FontsMapper.getInstance().getCurrentFont()
                )
            val disposable = GifMoviesNetworkCalls.getSearchedMovieGif(currentText, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { gifPack ->
                    if (gifPack != null && gifPack!!.gifs != null && gifPack!!.gifs.size > 0) {
                        // A new container adapter is created per page, so each page keeps its own
                        // item list and its own appended pages.
                        val container = GifMoviesContainerAdapter()
                        container!!.setData(
                            gifPack!!.gifs!!, mContext!!.get()!!,
                            true,
                            id
                        )
                        container!!.setListener(mGifPagerInterface)
                        // Two columns, matching the two span slots that isRefresh reads.
                        val mLayoutManager: StaggeredGridLayoutManager =
                            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        mRecyclerView.setLayoutManager(mLayoutManager)
                        mRecyclerView.setItemAnimator(null)
                        mRecyclerView.setAdapter(container)
                        hideProgressbar(mProgressbar)
                        // Passes the already mapped text; getGIfByPageNumber maps it again for the
                        // follow-up requests.
                        getGIfByPageNumber(mRecyclerView, currentText, container, id)
                    } else {
                        hideProgressbar(mProgressbar)
                        showErrorNoGifFound(errorView, mRecyclerView)
                    }
                }, Consumer { throwable ->
                    showErrorView(errorView, mRecyclerView)
                    hideProgressbar(mProgressbar)
                })
            // Added to the shared disposables so selfDestroy can cancel it.
            disposables.add(disposable)
        } else {
            val disposable =
                GifMoviesNetworkCalls.getSearchedMovieGifById(
                    0,
                    id
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { gifPack ->
                        if (gifPack != null && gifPack!!.gifs != null && gifPack!!.gifs.size > 0) {
                            val container = GifMoviesContainerAdapter()
                            container.setData(
                                gifPack!!.gifs!!, mContext!!.get()!!,
                                true,
                                id
                            )

                            container.setListener(mGifPagerInterface)
                            val mLayoutManager: StaggeredGridLayoutManager =
                                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            mRecyclerView.layoutManager = mLayoutManager
                            mRecyclerView.itemAnimator = null
                            mRecyclerView.adapter = container
                            hideProgressbar(mProgressbar)
                            // The text is unused by the paging calls here, which go by id.
                            getGIfByPageNumber(mRecyclerView, mCurrentText, container, id)
                        } else {
                            hideProgressbar(mProgressbar)
                            showErrorNoGifFound(errorView, mRecyclerView)
                        }
                    }, Consumer { throwable ->
                        showErrorView(errorView, mRecyclerView)
                        hideProgressbar(mProgressbar)
                    })
            disposables.add(disposable)
        }
    }

    /**
     * Adds a scroll listener that fetches page 1, 2 and so on as the grid nears its end.
     * currentPage lives in this call and is captured by the listener, so each grid counts its own
     * pages, and the listener stays attached for the life of the recycler view.
     */
    private fun getGIfByPageNumber(
        mRecyclerView: CommonEmptyRecyclerView,
        currentText: String,
        container: GifMoviesContainerAdapter,
        id: Int
    ) {
        val mLayoutManager = mRecyclerView.getLayoutManager() as StaggeredGridLayoutManager
        var currentPage = 0
        mRecyclerView.setItemAnimator(null)
        val text =
            FontsMapper.getInstance().getBasicFont(
                currentText,
                FontsMapper.getInstance().getCurrentFont()
            )
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // One slot per span; findLastVisibleItemPositions fills each slot with the last
                // visible adapter position in that column.
                val pastVisiblesItems = IntArray(mLayoutManager.getSpanCount())
                mLayoutManager.findLastVisibleItemPositions(pastVisiblesItems)
                // Asks about the page that would be requested next, currentPage + 1.
                if (isRefresh(pastVisiblesItems, currentPage + 1)) {
                    // Appends a spinner to the grid; every callback path below removes it again.
                    container.showRefreshProgress(mRecyclerView)
                    if (id == -1) {
                        // currentPage is incremented as the request is built, so the counter
                        // already names the page in flight.
                        val disposable =
                            GifMoviesNetworkCalls.getSearchedMovieGif(
                                text, ++currentPage
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer { gifPack ->
                                    if (mContext!!.get() != null) {
                                        // Runs only while the context is still reachable. An empty
                                        // page just removes the spinner, and currentPage stays
                                        // advanced.
                                        if (gifPack!!.gifs.size > 0) {
                                            container.hideRefreshProgress()
                                            container.addGifs(gifPack!!.gifs)
                                        } else {
                                            container.hideRefreshProgress()
                                        }
                                    }
                                }, Consumer { throwable ->
                                    throwable.printStackTrace()
                                    container.hideRefreshProgress()
                                    // Rolls the counter back so the next scroll asks for the same
                                    // page again.
                                    currentPage--
                                })
                        disposables.add(disposable)
                    } else {
                        val disposable =
                            GifMoviesNetworkCalls.getSearchedMovieGifById(
                                ++currentPage, id
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer{ gifPack ->
                                    if (mContext!!.get() != null) {
                                        if (gifPack!!.gifs.size > 0) {
                                            container.hideRefreshProgress()
                                            container.addGifs(gifPack!!.gifs)
                                        } else {
                                            container.hideRefreshProgress()
                                        }
                                    }
                                }, Consumer{ throwable ->
                                    throwable.printStackTrace()
                                    container.hideRefreshProgress()
                                    currentPage--
                                })
                        disposables.add(disposable)
                    }

                }
            }
        })
    }

    /**
     * Decides whether scrolling has gone far enough to request the given page. It needs a network
     * connection, reads exactly two span slots, and divides the number of items up to the last
     * visible one by 20. Example: last visible positions 38 and 41 give 42 items, and 42 / 20 = 2,
     * so page 1 and page 2 qualify but page 3 does not. With fewer than 20 items it always returns
     * false.
     */
    fun isRefresh(lastVisibleItem: IntArray, currentPage: Int): Boolean {
        if (!NetworkInfoHelper.isNetworkConnected(mContext.get())) {
            return false
        }

        // Indices 0 and 1 rely on the two-column layout managers created by this adapter.
        val totalFetchedItem = max(lastVisibleItem[0], lastVisibleItem[1]) + 1
        if (totalFetchedItem < 20) {     //to avoid refresh call at first time
            return false
        }

        return totalFetchedItem / 20 >= currentPage

    }

    /**
     * Builds the tab header for a position in the same order as the pages: tag tab, search tab,
     * recent icon, then a text tab.
     */
    override fun getPageTabCustomView(position: Int): View {
        // A tagged tab needs no active search in addition to the tag page being enabled.
        if (tagItemSize > position && TaggedItemView.shouldShowTagItem && searchText.isEmpty()) {
            val view = TaggedItemView(mContext!!.get())
            view.setListener(mTaggedItemViewListener)
            view.setTextInTaggedText(mCurrentText!!)
            return view
        }else if (position == 0 && searchText.isNotEmpty()){
            // The search tab shows the query and gets no listener.
            val view = TaggedItemDummyView(mContext!!.get())
            view.setTextInTaggedText(searchText)
            return view
        }
        else
        {
            // The recent tab sits at index tagItemSize. It is a grey, half-transparent icon whose
            // image follows the theme; with no theme, no image is set.
            if (position - tagItemSize == 0) {
                val view = AppCompatImageView(mContext!!.get()!!)
                val gifRecentIConWidth = DimensionUtils.convertDpToPx(38.18f, mContext!!.get())
                val linearParam = LinearLayout.LayoutParams(gifRecentIConWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                linearParam.gravity = Gravity.CENTER
                view.setPadding(DimensionUtils.convertDpToPx(7.27f, mContext!!.get()), DimensionUtils.convertDpToPx(9.82f, mContext!!.get()), DimensionUtils.convertDpToPx(7.27f, mContext!!.get()), DimensionUtils.convertDpToPx(9.82f, mContext!!.get()))
                view.layoutParams = linearParam
                val theme = CurrentKeyboardTheme.getInstance().theme
                if (theme != null) {
                    if (!theme.isLightTheme()) {
                        view.setImageResource(R.drawable.ic_recent_light)
                    } else {
                        view.setImageResource(R.drawable.ic_recent_dark)
                    }
                }
                // Zero saturation turns the icon fully grey.
                val matrix = ColorMatrix()
                matrix.setSaturation(0.0f) //0 means grayscale
                val cf = ColorMatrixColorFilter(matrix)
                view.colorFilter = cf
                view.alpha = 0.5f
                return view
            } else {
                val llContent = LinearLayout(mContext!!.get())

                llContent.orientation = LinearLayout.VERTICAL

                val resources: Resources = mContext!!.get()!!.resources
                // The density, rounded to an integer, serves as a rough dp-to-px factor; for
                // example, density 2.75 rounds to 3, so the side padding is 24 px.
                val scale = resources.displayMetrics.density.roundToInt()
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val tv = TextView(mContext!!.get())
                val relativeParam = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                tv.layoutParams = relativeParam
                tv.setPadding(scale * 8, 0, scale * 8, 0)

                // Uses the same position-to-entry mapping as getGifText and getId.
                tv.text = mBuggyLocalModel!!.get(position - tagItemSize - RECENT_BUGGY).gifText
                tv.textSize = 14f
                tv.gravity = Gravity.CENTER
                tv.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                val theme = CurrentKeyboardTheme.getInstance().theme
                // Unlike the other branches, this one dereferences the theme with !!, so a current
                // theme must be set when a text tab is built.
                if (theme!!.isLightTheme()) {
                    tv.setTextColor(
                        mContext!!.get()!!.resources!!.getColor(
                            R.color.text_view_pager_strip_light
                        )
                    )
                } else {
                    tv.setTextColor(
                        mContext!!.get()!!.resources!!.getColor(
                            R.color.text_view_pager_strip_dark
                        )
                    )
                }
                llContent.addView(tv, layoutParams)


                return llContent
            }
        }
    }

    /**
     * Removes the page view that instantiateItem returned as its key.
     */
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        anyObject: Any
    ) {
        container.removeView(anyObject as View)
    }

    /**
     * Hides the progress layout
     */
    private fun hideProgressbar(customProgressbar: ProgressBar) {
        customProgressbar.visibility = View.GONE
    }

    /**
     * Shows the progress layout
     */
    private fun showProgressbar(customProgressbar: ProgressBar) {
        customProgressbar.visibility = View.VISIBLE
    }

    /**
     * Computes a tab width by splitting the screen width over the entries plus one, never going
     * below 50dp. Example: 1080 px across five entries gives 1080 / 6 = 180 px, which is returned
     * when 50dp converts to less, such as 150 px at density 3; otherwise the 50dp value is
     * returned.
     */
    fun check(): Int {
        val displayMetrics = DisplayMetrics()
        val windowManager = mContext!!.get()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (windowManager != null) {
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val itemWidth = width / (mBuggyLocalModel!!.size + 1)
            if (itemWidth > DimensionUtils.convertDpToPx(50f, mContext!!.get())) {
                return itemWidth
            }
        }
        return DimensionUtils.convertDpToPx(50f, mContext!!.get())
    }

    override fun isViewFromObject(view: View, anyObject: Any): Boolean {
        return view === anyObject
    }

    /**
     * Shows the error view with only the no-results title; the subtitle and retry button are
     * hidden, so this state offers no retry.
     */
    private fun showErrorNoGifFound(mErrorView: View, mRecyclerView: CommonEmptyRecyclerView) {
        mErrorView.setVisibility(View.VISIBLE)
        mRecyclerView.visibility =
            View.GONE
        val mErrorTitle = mErrorView.findViewById<TextView>(com.quadarix.bobblesdk.content.R.id.error_title)
        mErrorTitle.setText(R.string.error_no_gif_Movie_found)
        val mErrorSubTitle = mErrorView.findViewById<TextView>(com.quadarix.bobblesdk.content.R.id.error_sub_title)
        mErrorSubTitle.visibility = View.GONE
        val mErrorButton = mErrorView.findViewById<TextView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.btn_request_for)
        mErrorButton.visibility = View.GONE
        val theme = CurrentKeyboardTheme.getInstance().theme
        if (theme != null && !theme.isLightTheme()) {
            mErrorTitle.setTextColor(
                mContext!!.get()!!.resources!!.getColor(
                    R.color.white_transparent_60
                )
            )
        } else {
            mErrorTitle.setTextColor(
                mContext!!.get()!!.resources!!.getColor(
                    R.color.black_transparent_60
                )
            )
        }

    }

    /**
     * Same as showErrorNoGifFound but with the fetch-error title; it is shown when a first-page
     * request fails.
     */
    private fun showErrorView(mErrorView: View, mRecyclerView: CommonEmptyRecyclerView) {
        mErrorView.setVisibility(View.VISIBLE)
        mRecyclerView.visibility =
            View.GONE
        val mErrorTitle = mErrorView.findViewById<TextView>(com.quadarix.bobblesdk.content.R.id.error_title)
        mErrorTitle.text =
            mContext!!.get()!!.resources.getText(R.string.error_in_fetching_movie_gif)
        val theme = CurrentKeyboardTheme.getInstance().theme
        if (theme != null && !theme.isLightTheme()) {
            mErrorTitle.setTextColor(
                mContext!!.get()!!.resources!!.getColor(
                    R.color.white_transparent_60
                )
            )
        } else {
            mErrorTitle.setTextColor(
                mContext!!.get()!!.resources!!.getColor(
                    R.color.black_transparent_60
                )
            )
        }
        val mErrorSubTitle = mErrorView.findViewById<TextView>(com.quadarix.bobblesdk.content.R.id.error_sub_title)
        mErrorSubTitle.visibility = View.GONE
        val mErrorButton = mErrorView.findViewById<TextView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.btn_request_for)
        mErrorButton.visibility = View.GONE
    }

    /**
     * Empties the entry list, which shrinks getCount to the recent and tag pages, and disposes
     * every fetch subscription, including those still in flight.
     */
    fun selfDestroy() {
        if (mBuggyLocalModel.isNotEmpty())
            mBuggyLocalModel = emptyList()
        disposables.dispose()
    }

    /**
     * Left empty, so removing an item has no effect on these pages.
     */
    override fun removeImage(position: Int) {}
}
