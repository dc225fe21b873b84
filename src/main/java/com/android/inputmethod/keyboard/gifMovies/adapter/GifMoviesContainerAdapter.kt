/*
 * Shows a grid of animated GIFs from a list of Gif models, with an optional trailing progress row
 * while more items are being fetched. setData must run before any binding, because it supplies the
 * lateinit list and context and picks placeholder colours for the current theme. Binding loads
 * each GIF's small or tiny rendition through Glide and logs how long it took to render. Tapping a
 * GIF fetches its drawable on an IO thread and passes it to the GifPagerInterface listener on the
 * main thread; the share view opens the GIF's url in a browser. Detaching from the RecyclerView
 * clears the list and disposes the pending fetch.
 */
package com.android.inputmethod.keyboard.gifMovies.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.inputmethod.keyboard.gifMovies.MovieGifEventUtils
import com.quadarix.bobblesdk.core.utils.GeneralUtils as Utils
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifPagerInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class GifMoviesContainerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True while getItemCount counts the extra progress row. showRefreshProgress sets it on a
     * later main-thread pass, and hideRefreshProgress clears it.
     */
    private var shouldShowProgress: Boolean = false
    private var margin = 0
    private var padding: Int =0
    /**
     * Comes from a cast in setData, so the caller must pass a real ArrayList. addGifs appends to
     * that same list object in place.
     */
    private lateinit var mGif: ArrayList<Gif>
    private lateinit var mContext: Context
    private var mGifPagerInterface: GifPagerInterface? = null
    /**
     * Id passed to setData and sent with every rendering-time, share and viewed event.
     */
    private var mId: Int = 0
    /**
     * Starts at construction time, so taps within 2000 ms of creation are rejected unless isFirst
     * is still true.
     */
    private var mLastClickTime = System.currentTimeMillis()
    /**
     * Lets the first tap through even if the debounce window has not passed. Any tap that is
     * handled clears it.
     */
    var isFirst=true
    /**
     * Holds only the latest loadGif subscription; each new tap overwrites it.
     */
    private var mDisposable: Disposable? = null
    private var mIsKeyBoardView: Boolean = true
    /**
     * Indexed by position modulo its size. If the list is empty, the modulo throws
     * ArithmeticException, and the catch in onBindViewHolder swallows it, so the item is left
     * unbound.
     */
    private var mBackgroundPlaceholderColorList: List<Int> = ArrayList()
    /**
     * Assigns mIsKeyBoardView and mContext before picking colours, because isDarkMode reads both
     * of them.
     */
    fun setData(gifList: List<Gif>, context: Context, isKeyBoardView: Boolean, gifId: Int) {
        mIsKeyBoardView = isKeyBoardView
        mGif = gifList as ArrayList<Gif>
        mContext = context
        mId = gifId
        margin =  (DimensionUtils.dpToPx(15.27f, context))
        padding = DimensionUtils.dpToPx(10.91f, context)
        mBackgroundPlaceholderColorList = if (!isDarkMode()) {
            Utils.getArrayInListFormat(mContext.resources.getIntArray(R.array.bobble_content_placeholder_colors))
        } else {
            Utils.getArrayInListFormat(mContext.resources.getIntArray(R.array.bobble_content_placeholder_colors_dark))
        }
    }

    fun setListener(gifPagerInterface: GifPagerInterface?) {
        mGifPagerInterface = gifPagerInterface
    }

    /**
     * With 20 existing and 10 new items, the size becomes 30, which is over 20, so items 20 to 29
     * are announced as inserted. With 5 existing and 10 new, the size is 15, so the whole list is
     * refreshed instead.
     */
    fun addGifs(gifList: List<Gif>) {
        mGif.addAll(gifList)
        if (mGif.size > 20) notifyItemRangeInserted(mGif.size - gifList.size, gifList.size) else notifyDataSetChanged()
    }

    /**
     * One trailing progress row is added to the count while it is shown.
     */
    override fun getItemCount(): Int = if (shouldShowProgress) mGif.size + 1 else mGif.size

    /**
     * With 30 GIFs and progress shown, position 30 is the progress row and positions 0 to 29 are
     * items.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= mGif.size && shouldShowProgress) TYPE_PROGRESS_BAR else TYPE_ITEM
    }

    /**
     * The progress row always sits at index mGif.size. The guard stops it from being removed
     * twice.
     */
    fun hideRefreshProgress() {
        if (shouldShowProgress) {
            shouldShowProgress = false
            notifyItemRemoved(mGif.size)
        }
    }

    /**
     * Posting delays the flag change and the notify to a later pass on the view's main-thread
     * queue. This keeps the insert out of any layout or scroll callback currently running.
     */
    fun showRefreshProgress(recyclerView: CommonEmptyRecyclerView) {
        recyclerView.post(object : Runnable {
            override fun run() {
                try {
                    shouldShowProgress = true
                    notifyItemInserted(mGif.size)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Glide's submit returns a future. fromFuture blocks an IO thread until that future finishes,
     * then delivers the drawable on the main thread. Failures are only logged, and nothing happens
     * on success if no listener is set.
     */
    private fun loadGif(url: String, gif: Gif) {
        Single.fromFuture(Glide.with(mContext).asGif().load(url).submit())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<GifDrawable> {
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onSuccess(gifDrawable: GifDrawable) {
                    // The drawable goes to clickOnGif, and the same Gif model is recorded through
                    // storeRecentGif.
                    if (mGifPagerInterface != null) {
                        mGifPagerInterface!!.clickOnGif(gifDrawable)
                        mGifPagerInterface!!.storeRecentGif(gif)
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.logError("GIFmovie", "loadGIF errror" + e.message)
                }
            })
    }
    /**
     * Uses fixedWidthSmall first, then fixedWidthTiny, and hides the image if neither exists. The
     * chosen url is captured for the tap handler. Any exception while binding is caught and
     * printed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (getItemViewType(position) == TYPE_ITEM) {
                val gif: Gif
                var gifUrl: String? = null
                gif = mGif[position]
                var load: Long = 0L
                val gifHolder = holder as GifMoviesContainerViewHolder

                    // Taken before the Glide request starts, so the logged time includes cache or
                    // network loading as well as decoding.
                    var then = System.currentTimeMillis()

                if (gif.fixedWidthSmall != null) {
                    if (gif.fixedWidthSmall.gif.url != null) {
                        gifUrl=gif.fixedWidthSmall.gif.url
                        // Placeholder example: position 7 with 5 colours uses colour index 2.
                        Glide.with(mContext).asGif().load(gif.fixedWidthSmall.gif.url).centerCrop()
                            .placeholder(ColorDrawable(mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .listener(object : RequestListener<GifDrawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<GifDrawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide carry on with its default failure
                                    // handling on the target.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: GifDrawable?,
                                    model: Any,
                                    target: Target<GifDrawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    load=System.currentTimeMillis()
                                    // Logs the elapsed milliseconds, cast to Int, from bind to
                                    // ready. Returning false afterwards lets Glide put the
                                    // resource into the view itself.
                                    MovieGifEventUtils.logRenderingTime(mId, gif.gifId, (load - then).toInt())
                                    return false
                                }
                            })

                            .into(gifHolder.gifImage)
                    }
                    gifHolder.gifImage.setVisibility(View.VISIBLE)

                }
                else if (gif.fixedWidthTiny != null) {
                    if (gif.fixedWidthTiny.gif.url != null) {
                        gifUrl=gif.fixedWidthTiny.gif.url
                        Glide.with(mContext).asGif().load(gif.fixedWidthTiny.gif.url).centerCrop()
                            .placeholder(ColorDrawable(mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .listener(object : RequestListener<GifDrawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<GifDrawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: GifDrawable?,
                                    model: Any,
                                    target: Target<GifDrawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    load = System.currentTimeMillis()
                                    MovieGifEventUtils.logRenderingTime(mId, gif.gifId, (load - then).toInt())
                                    return false
                                }
                            })

                            .into(gifHolder.gifImage)
                    }
                    gifHolder.gifImage.setVisibility(View.VISIBLE)
                } else {
                    // Neither rendition exists, so the image is hidden, but its click listener is
                    // still attached below.
                    gifHolder.gifImage.setVisibility(View.GONE)
                }
                // Reads the item again through adapterPosition, in case the holder has moved since
                // binding. The url and the gif passed to loadGif are still the ones captured at
                // bind time.
                gifHolder.gifImage.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        // canProceedWithClick runs first and may update mLastClickTime even when
                        // isFirst alone lets the tap through. Example: a tap 500 ms after creation
                        // fails the debounce, but proceeds while isFirst is true.
                        if (!canProceedWithClick()&&!isFirst) {
                            return
                        }
                        val gifNew = mGif[gifHolder.adapterPosition]
                       val provider=(mGif[gifHolder.adapterPosition]).provider
                        // Shows the provider label and share view only when the item has a
                        // provider.
                        if(provider!=null)
                        {
                            gifHolder.sharedRef.text=provider
                            gifHolder.shareView.visibility=View.VISIBLE
                        }
                        gifUrl?.let { loadGif(it, gif) }
                        MovieGifEventUtils.shareBuggy(gifNew.gifId, mId)
                        isFirst=false
                    }

                })
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
                // ActivityNotFoundException, thrown when no app handles the url, is caught and
                // printed.
                gifHolder.shareView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        try{
                            val url=mGif[gifHolder.adapterPosition].url
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            mContext.startActivity(browserIntent)
                        }catch (actNotfound:ActivityNotFoundException){
                            actNotfound.printStackTrace()
                        }

                    }

                })
            } else if (getItemViewType(position) == TYPE_PROGRESS_BAR) {

                val progressbarViewHolder = holder as ProgressbarViewHolder
                // In a staggered grid, full span stretches the progress row across all columns.
                val layoutParams = holder.itemView.layoutParams
                if (layoutParams != null) {
                    if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                        layoutParams.setFullSpan(true)
                    }
                }
                if (shouldShowProgress) {
                    progressbarViewHolder.itemView.setVisibility(View.VISIBLE)
                } else {
                    progressbarViewHolder.itemView.setVisibility(View.GONE)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Inflates the progress layout for TYPE_PROGRESS_BAR and the GIF layout for any other type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_PROGRESS_BAR) {
            val view = inflater.inflate(R.layout.layout_sync_progress_bar, parent, false)
            viewHolder = ProgressbarViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_single_pagger_gif_movies, parent, false)
            viewHolder = GifMoviesContainerViewHolder(view)
        }
        return viewHolder
    }
    /**
     * To get Theme and verify the Theme is Light or Dark
     */
    fun isDarkMode(): Boolean {
        // Inside the keyboard, the current keyboard theme's light flag decides. Elsewhere, the
        // system night mode read from mContext decides.
        return if (mIsKeyBoardView) {
            val currentKeyboardTheme = CurrentKeyboardTheme.getInstance()
            val theme = currentKeyboardTheme.theme
            !theme.isLightTheme
        } else {
            Utils.isSystemInDarkMode(mContext)
        }
    }

    /**
     * Example: last accepted tap at 10000 ms. A tap at 11500 ms gives 1500 < 2000, so it returns
     * false and the window is not reset. A tap at 12100 ms returns true and records 12100.
     */
    fun canProceedWithClick(): Boolean {
        val clickTime = System.currentTimeMillis()
        return if (clickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            false
        } else {
            mLastClickTime = clickTime
            true
        }
    }



    /**
     * Looks up the image, container, provider text and share view once per holder.
     */
    class GifMoviesContainerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gifImage: AppCompatImageView
        val gifImageCardView: RelativeLayout
        val sharedRef:TextView
        val shareView:ConstraintLayout
        init {
            gifImage = itemView.findViewById(R.id.sticker_images)
            gifImageCardView = itemView.findViewById(R.id.sticker)
            sharedRef=itemView.findViewById(R.id.tv_share_url)
            shareView=itemView.findViewById(R.id.shared_view)
        }
    }

    /**
     * Has no views of its own; onBindViewHolder sets its span and visibility.
     */
    class ProgressbarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        /**
         * Fires for every attached holder, including the progress row, using its current adapter
         * position.
         */
        MovieGifEventUtils.setGifViewedData(holder.adapterPosition,mId)

    }

    /**
     * To Destroy All the Data From the Adapter
     */
    fun selfDestroy() {
        // Replaces the list with a new empty one unless it is already empty. The caller's original
        // list is left unchanged.
        if (!(mGif != null && mGif.isEmpty())) {
            mGif = ArrayList()
        }
        // Disposes only the most recent tap fetch, so its result no longer reaches the listener
        // after teardown.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Detaching triggers the same teardown as selfDestroy.
        selfDestroy()
    }

    companion object {
        /**
         * The two view type ids, plus the 2000 ms minimum gap between accepted GIF taps.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_PROGRESS_BAR = 2
        private const val CLICK_TIME_INTERVAL = 2000L
    }
}
