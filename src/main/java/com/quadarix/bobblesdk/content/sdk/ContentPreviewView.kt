/*
 * Shows a sticker or recent-sticker image, logs one impression per binding, and passes taps to a
 * click listener. bind resets state, then either renders a Sticker on contentScheduler and loads
 * the resulting uri, or loads a RecentStickersModel's local path directly. Both paths end in
 * setCurrentContent, where Glide loads the image. Only a successful load stores the content and
 * event params, installs the double-tap listener, records the rendering time and attempts an
 * impression. Impressions are checked on every draw, on global layout and after loading. reset
 * runs on bind and onViewRecycled, and on detach only when isFromRecyclerView is false.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content.cache.StickerContentCreator
import com.quadarix.bobblesdk.content.events.ContentEventLogger
import com.quadarix.bobblesdk.content.events.ContentEventParams
import com.quadarix.bobblesdk.content.events.toEventParams
import com.quadarix.bobblesdk.content.executor.ContentExecutor
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.interfaces.content.Content
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.views.DoubleTapTouchListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * An impression counts only when at least this percentage of the view is visible: 49 is skipped
 * and 50 is logged.
 */
private const val MINIMUM_PERCENTAGE_FOR_IMPRESSION = 50

class ContentPreviewView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
  var isFromRecyclerView = false
  var impressionLogger: ContentEventLogger.StickerViewLogger? = null

  private val disposable = CompositeDisposable()
  private val contentScheduler = ContentExecutor.scheduler
  private var canLogEvent = true
  private var renderingTime: Long = 0L

  private var content: Content? = null
  private var contentEventParams: ContentEventParams? = null
  private var contentOutput: ContentOutput? = null
  private var contentClickListener: ContentClickListener? = null

  /**
   * Every redraw retries the impression check, so a view that was partly hidden at load time can
   * still log once it scrolls into sight.
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    logImpression()
  }

  // Logs a single impression per binding once enough of the view is visible
  private fun logImpression() {
    // content and contentEventParams are set only after a successful load, so nothing is logged
    // before an image is actually shown.
    if (canLogEvent && content != null && contentEventParams != null) {
      if (ViewUtil.getVisiblePercentage(this) >= MINIMUM_PERCENTAGE_FOR_IMPRESSION) {
        impressionLogger?.logStickerImpression(
          content ?: return,
          contentEventParams ?: return,
          renderingTime
        )
        // Clearing canLogEvent stops later draws and layouts from logging again until reset
        // re-arms it.
        renderingTime = 0
        canLogEvent = false
      }
    }
  }

  fun bind(
    content: Content,
    data: ContentMetaData? = null,
    completeListener: ((Boolean) -> Unit)? = null
  ) {
    // With content null, taps and impressions stay inactive while the new image loads, and they
    // remain inactive if that load fails.
    this.content = null
    contentOutput = null
    reset()
    // Any other Content type is only reset and shows nothing new.
    when (content) {
      is Sticker -> {
        bindSticker(content, data, completeListener)
      }
      is RecentStickersModel -> {
        bindRecentSticker(content, completeListener)
      }
    }
  }

  private fun bindRecentSticker(
    recentStickersModel: RecentStickersModel,
    completeListener: ((Boolean) -> Unit)?
  ) {
    // The local path is already known, so startTime is taken now and the rendering time covers
    // only the Glide load.
    setCurrentContent(
      recentStickersModel,
      recentStickersModel.localPath,
      recentStickersModel.contentEventParams,
      System.currentTimeMillis(),
      completeListener
    )
  }

  fun setContentClickListener(listener: ContentClickListener) {
    this.contentClickListener = listener
  }

  private fun reset() {
    // clear disposes any pending sticker creation, so a late result cannot overwrite a rebound
    // view, and the same CompositeDisposable stays usable afterwards.
    setOnTouchListener(null)
    canLogEvent = true
    disposable.clear()
  }

  private fun bindSticker(
    sticker: Sticker,
    data: ContentMetaData? = null,
    completeListener: ((Boolean) -> Unit)? = null
  ) {
    // startTime is taken before the async creation, so renderingTime covers both sticker creation
    // and the image load.
    val startTime = System.currentTimeMillis()
    // The sticker is created on contentScheduler and delivered on the main thread, because the
    // result updates the view.
    val d = StickerContentCreator.createStickerAsync(sticker, withWatermark = false, data = data)
      .subscribeOn(contentScheduler)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ output ->
        contentOutput = output
        setCurrentContent(sticker, output.uri, output.toEventParams(), startTime, completeListener)
      }, {
        // A creation error reports false, and the view keeps no content, so it stays untappable
        // and logs nothing.
        completeListener?.invoke(false)
      })
    disposable.add(d)
  }

  private fun setCurrentContent(
    content: Content,
    url: String?,
    contentEventParams: ContentEventParams,
    startTime: Long,
    completeListener: ((Boolean) -> Unit)?
  ) {
    Glide.with(context)
      .load(url)
      .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
      .addListener(object : GlideRequestListener() {
        override fun onComplete(isSuccess: Boolean) {
          // The listener hears the outcome before any state changes, and it is called for both
          // success and failure.
          completeListener?.invoke(isSuccess)
          if (!isSuccess) return
          setOnTouchListener(doubleTapTouchListener)
          this@ContentPreviewView.content = content
          this@ContentPreviewView.contentEventParams = contentEventParams
          // For example, a startTime of 1000 ms and completion at 1350 ms give a renderingTime of
          // 350, which the next logged impression reports.
          renderingTime = System.currentTimeMillis() - startTime
          logImpression()
        }
      })
      .into(this@ContentPreviewView)
  }

  var onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      logImpression()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The layout listener is added on attach and removed on detach, so it is registered only while
    // the view is in a window.
    viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    viewTreeObserver.removeOnGlobalLayoutListener(
      onGlobalLayoutListener
    )
    // When isFromRecyclerView is true, detaching keeps the binding, touch listener and pending
    // work, and reset then comes only from bind or onViewRecycled.
    if (!isFromRecyclerView) {
      reset()
    }
  }

  /**
   * Each callback needs both a click listener and bound content, and contentOutput stays null for
   * recent stickers.
   */
  var doubleTapTouchListener = object : DoubleTapTouchListener(context) {
    override fun onClick() {
      contentClickListener?.let { listener ->
        content?.let {
          listener.onClickedOnContent(it, contentOutput, doubleTap = false)
        }
      }
    }

    override fun onLongClick() {

      contentClickListener?.let { listener ->
        content?.let {
          listener.onLongClickedOnContent(content = it, contentOutput = contentOutput, doubleTap = false)
        }
      }
    }

    // A double tap goes through onClickedOnContent with doubleTap set to true, not through a
    // separate callback.
    override fun onDoubleTap() {
      contentClickListener?.let { listener ->
        content?.let {
          listener.onClickedOnContent(it, contentOutput, doubleTap = true)
        }
      }
    }
  }

  fun onViewRecycled() {
    reset()
  }
}
