/*
 * Binds each RecentGifMoviesModel to a grid cell that Glide fills with the GIF over a theme-based
 * placeholder colour. A tap runs shareGif, which fetches the full GifDrawable off the main thread
 * and then, on the main thread, passes it to the RecentGIFPagerInterface and asks it to restamp
 * that row. Only the latest fetch is kept in disposable, and it is dropped when the adapter leaves
 * its RecyclerView.
 */
package com.android.inputmethod.keyboard.gifMovies.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The recent page of the movie GIF panel: the GIFs sent lately, in a grid. A tap loads the whole
 * GIF, hands it on to be shared and stamps the GIF as sent again.
 */
class RecentGifMovieAdapter(
    private val context: Context?,
    recentGifs: List<RecentGifMoviesModel>?,
    private val listener: RecentGIFPagerInterface,
    private val isKeyboardView: Boolean
) : RecyclerView.Adapter<RecentGifMovieAdapter.RecentGifViewHolder>() {

    /**
     * shareGif calls these on the main thread, clickOnRecentGIF first and updateTimeStamp right
     * after, and calls neither when the load fails.
     */
    interface RecentGIFPagerInterface {
        fun clickOnRecentGIF(gif: GifDrawable)
        fun updateTimeStamp(gif: RecentGifMoviesModel)
    }

    private val recentGifs: List<RecentGifMoviesModel> = recentGifs ?: emptyList()
    private var disposable: Disposable? = null
    /**
     * With no context the list is empty and cells get no placeholder; isDark is reached only when
     * context is non-null, so its context!! holds.
     */
    private val placeholderColors: List<Int> = if (context == null) emptyList() else GeneralUtils.getArrayInListFormat(
        context.resources.getIntArray(
            if (isDark()) R.array.bobble_content_placeholder_colors_dark else R.array.bobble_content_placeholder_colors
        )
    )

    /**
     * Inside the keyboard the keyboard theme decides; elsewhere the system's dark mode does.
     */
    private fun isDark(): Boolean =
        if (isKeyboardView) !CurrentKeyboardTheme.getInstance().theme.isLightTheme
        else GeneralUtils.isSystemInDarkMode(context!!)

    override fun getItemCount(): Int = recentGifs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentGifViewHolder =
        RecentGifViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_single_pagger_gif_movies, parent, false)
        )

    override fun onBindViewHolder(holder: RecentGifViewHolder, position: Int) {
        val gif = recentGifs[position]
        // A cell with no context or no URL is hidden and gets no new load or click listener.
        if (context == null || gif.gifUrl == null) {
            holder.gifImage.visibility = View.GONE
            return
        }
        holder.gifImage.visibility = View.VISIBLE
        val request = Glide.with(context).asGif().load(gif.gifUrl).centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
        // Colours cycle by position: with 5 colours, position 7 takes colour 2.
        if (placeholderColors.isNotEmpty()) {
            request.placeholder(ColorDrawable(placeholderColors[position % placeholderColors.size]))
        }
        request.into(holder.gifImage)
        // The position is read when the cell is tapped, not when it is bound, so the item shared
        // is the cell's current one.
        holder.gifImage.setOnClickListener { shareGif(recentGifs[holder.adapterPosition]) }
    }

    /**
     * A new tap disposes any load still pending, so only the latest tapped GIF reaches the
     * listener. Single.fromFuture blocks on an io thread until Glide's submitted load finishes;
     * failures are only logged.
     */
    private fun shareGif(gif: RecentGifMoviesModel) {
        disposable?.dispose()
        disposable = Single.fromFuture(Glide.with(context!!).asGif().load(gif.gifUrl).submit())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ gifDrawable ->
                listener.clickOnRecentGIF(gifDrawable)
                listener.updateTimeStamp(gif)
            }, { e -> Logger.logError("GIFmovie", "recent GIF load error " + e.message) })
    }

    class RecentGifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gifImage: AppCompatImageView = itemView.findViewById(R.id.sticker_images)
    }

    /**
     * Drops a pending load so no callback fires after the adapter leaves the list.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        disposable?.dispose()
    }
}
