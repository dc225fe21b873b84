/*
 * Builds the keyboard's media panel: a bottom tab row for emoji, stickers, GIFs, movie GIFs and
 * back-to-keyboard, above a frame that shows one content view at a time. The constructor inflates
 * the layout, chooses the first tab from mTag and defaultLanding, wires the tab clicks and sets
 * icon colours for the light or dark theme. Each load method highlights its tab, replaces the
 * frame's content, logs a landed event naming the previous screen, and then updates mCurrentView.
 * Because of that order, code that needs the previous screen must read mCurrentView before calling
 * a load method. Every tab shown is added to mVisitedContent, which is handed to the click
 * listener when the view leaves the window.
 */
package com.android.inputmethod.keyboard.gifAndSticker

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader
import com.android.inputmethod.keyboard.gifMovies.customView.GifMoviesView
import com.android.inputmethod.keyboard.gifMovies.interfaces.GIFViewListener
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifMoviesContainerListener
import com.android.inputmethod.keyboard.gifs.GifsViewLoader
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.prefs.ContentPreferences
import com.quadarix.bobbleapp.prefs.ReferralPreferences
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.util.AnalyticsKeys
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.injectors.InjectorFactory
import com.quadarix.bobbleapp.injectors.LoginListener
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobblesdk.content.sdk.BobbleStickerView
import com.quadarix.bobblesdk.content.sdk.interfaces.StickerShareListener
import com.quadarix.bobblesdk.core.utils.ContextUtils
import kotlinx.android.synthetic.main.gif_and_sticker_container.view.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Of the constructor arguments, layoutHeight goes only to the GIF loader, and emojiType and
 * currentEmoji go only to the emoji loader. bundle reaches only the first sticker load, as
 * deep-link extras. The class is the click handler for every tab. It also receives movie GIF
 * shares as a GIFViewListener and login requests as a LoginListener.
 */
class GifAndStickerContainer(
    private val mContext: Context, private val gifAndStickerOnClickListener: GifAndStickerOnClickListener,
    private val layoutHeight: Int, private val keyboardSwitcher: KeyboardSwitcher,
    mMainKeyboardView: View, defaultLanding: String, private val mLatinIME: BobbleKeyboard,
    mTag: String, private val emojiType: Int, private val currentEmoji: LinkedHashSet<String>,
    bundle: Bundle?
) : ConstraintLayout(mContext, null), View.OnClickListener, GIFViewListener,
    LoginListener {
    private val TAG = "GifAndStickerContainer"
    private var gifMoviesView: GifMoviesView? = null
    private var mContentViewListener: GifMoviesContainerListener? = null
    /**
     * Holds one of the companion keys. It starts at KEYBOARD, so the first landed event logs
     * screen_previous as "keyboard_view".
     */
    private var mCurrentView: String = KEYBOARD
    /**
     * The GIF loader and the emoji loader below are kept so that selfDestroy can be called on the
     * old instance before a new one replaces it.
     */
    private var mGIFsViewLoader: GifsViewLoader? = null
    private var mEmojiViewLoader: EmojiViewLoader? = null
    private var isHeadClick = false
    /**
     * Read once at construction. The init block uses it for icon drawables, and every load method
     * reads it again for the tab highlight. Changing it later affects only highlights drawn
     * afterwards.
     */
    var theme: Theme = CurrentKeyboardTheme.getInstance().theme
    /**
     * A set, so showing the same tab twice leaves a single entry.
     */
    private val mVisitedContent = mutableSetOf<String>()

    /**
     * Inflation must come first, because every synthetic view reference below, including the frame
     * used by removeUnusedView, resolves against the inflated children.
     */
    init {
        (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.gif_and_sticker_container,
            this
        )
        // mMainKeyboardView must be a FrameLayout, or the cast in removeUnusedView throws. The
        // loaders are still null here, so only the removal from that parent has any effect.
        removeUnusedView(mMainKeyboardView)
        // Inside the host app the movie GIF tab is hidden and the remaining tabs are spread out
        if (KeyboardSwitcher.getInstance().currentPackageName.contains("com.quadarix.bobbleapp")) {
            // Three visible tabs are placed at horizontal biases 0.3, 0.5 and 0.7, which centres
            // them with equal gaps.
            iv_gif_movies.visibility = View.GONE
            val emojiparams = iv_emoji.layoutParams as LayoutParams
            emojiparams.horizontalBias = .3f
            val stickerParams = iv_sticker.layoutParams as LayoutParams
            stickerParams.horizontalBias = .5f
            val gifParams = iv_gif.layoutParams as LayoutParams
            gifParams.horizontalBias = .7f

        } else {
            // With the movie tab visible, the four tabs sit at biases 0.2, 0.4, 0.6 and 0.8, one
            // step of 0.2 apart.
            iv_gif_movies.visibility = View.VISIBLE
            val emojiparams = iv_emoji.layoutParams as LayoutParams
            emojiparams.horizontalBias = .2f
            val stickerParams = iv_sticker.layoutParams as LayoutParams
            stickerParams.horizontalBias = .4f
            val gifParams = iv_gif.layoutParams as LayoutParams
            gifParams.horizontalBias = .6f
            val moviesParams = iv_gif_movies.layoutParams as LayoutParams
            moviesParams.horizontalBias = .8f
        }
        // Only the tag "StickerorGif" opens a content tab. In that case "movie_gifs" and "gifs"
        // pick their own views, and any other landing value falls back to stickers with the bundle
        // as deep-link extras. Every other tag opens emoji.
        if (mTag == "StickerorGif") {
            when (defaultLanding) {
                "movie_gifs" -> loadGifMoviesView()
                "gifs" -> loadGifView()
                else -> loadStickerView(bundle)
            }
        }
        else
            loadEmojiView()


        iv_gif.setOnClickListener(this)
        iv_sticker.setOnClickListener(this)
        iv_add_head.setOnClickListener(this)
        iv_keyboard_gif.setOnClickListener(this)
        iv_emoji.setOnClickListener(this)
        iv_gif_movies.setOnClickListener(this)

        // The dark theme uses the light-coloured icon variants on a dark background, and the light
        // theme does the reverse. Only image drawables and background colours are set here, so the
        // tab highlight already applied by the first load stays in place.
        if (!theme.isLightTheme) {
            iv_keyboard_gif.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mic_keyboard_white))
            bottom_menu_container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme_bg))
            frame_gif_and_sticker_container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme_bg))
            iv_sticker.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_sticker_light, null
                )
            )
            iv_gif.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_gif_tab_light, null
                )
            )
            iv_emoji.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_emojid, null
                )
            )
            iv_gif_movies.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_gifskeywhite, null
                )
            )
        } else {
            iv_keyboard_gif.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mic_keyboard_dark))
            bottom_menu_container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_theme_bg))
            frame_gif_and_sticker_container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_theme_bg))
            iv_sticker.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_sticker_dark, null
                )
            )
            iv_gif.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_gif_tab_dark, null
                )
            )
            iv_emoji.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_emoji_white, null
                )
            )
            iv_gif_movies.setImageDrawable(
                VectorDrawableCompat.create(
                    context.resources, R.drawable.ic_movie_gifdark, null
                )
            )
        }
    }

    /**
     * For a content tab, a tap on the tab already shown skips logging, the listener call and the
     * reload, so the visible content keeps its state. The keyboard tab only notifies the listener
     * and leaves mCurrentView unchanged.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_gif -> {
                // The add-head button is shown before the guard, so it becomes visible even when
                // GIF is tapped again.
                iv_add_head.visibility = View.VISIBLE
                if (mCurrentView != GIF) {
                    // logClickHandles must run before loadGifView, because it reads mCurrentView
                    // as the screen the tap came from, and the load overwrites it.
                    logClickHandles(GIF, mCurrentView)
                    gifAndStickerOnClickListener.onOptionClick(GIF)
                    loadGifView()
                    isHeadClick = false
                }
                // Runs on every GIF tap, including repeats, so the last visited section and the
                // GIF-visited flag are rewritten each time.
                val contentPreferences = ContentPreferences.getInstance()
                contentPreferences.setLastVisitedSection("gifs")
                ContentPreferences.getInstance().applyChanges()

                val referralPreferences = ReferralPreferences.getInstance()
                referralPreferences.setGifTabVisited(true)
                ReferralPreferences.getInstance().applyChanges()

            }
            R.id.iv_sticker -> {
                iv_add_head.visibility = View.VISIBLE
                if (mCurrentView != STICKER) {
                    logClickHandles(STICKER, mCurrentView)
                    gifAndStickerOnClickListener.onOptionClick(STICKER)
                    loadStickerView()
                    isHeadClick = false
                }
                // Also runs on repeat taps of the sticker tab.
                val contentPreferences = ContentPreferences.getInstance()
                contentPreferences.setLastVisitedSection("stickers")
                ContentPreferences.getInstance().applyChanges()
            }
            R.id.iv_gif_movies -> {
                // Unlike the other content tabs, the movie tab does not call onOptionClick. It
                // reports itself only through the analytics event below.
                iv_add_head.visibility = View.GONE
                Logger.debug(TAG, "GIF MOVIES CLICKED")

                if (mCurrentView != GIFMOVIES) {
                    logClickHandles(GIFMOVIES, mCurrentView)
                    // Maps the screen being left to an event screen name. For example, leaving
                    // STICKER gives "content_sticker". Any value not listed gives an empty string.
                    val screenType = when {
                        mCurrentView == EMOJI -> {
                            "content_emoji"
                        }
                        mCurrentView == STICKER -> {
                            "content_sticker"
                        }
                        mCurrentView == GIF -> {
                            "content_gif"
                        }
                        mCurrentView == KEYBOARD -> {
                            "keyboard_view"
                        }
                        else -> ""
                    }

                    val attributes = JSONObject()
                    // The typed-text attributes are added only when mLatinIME.otfText is
                    // non-empty. Otherwise the event carries "{}".
                    if (mLatinIME.otfText != "") {
                        attributes.put("is_otf_present", true)
                        attributes.put("otf_text", mLatinIME.otfText)
                    }
                    // Timestamps are whole seconds, because integer division drops the
                    // milliseconds, so 12,345 ms becomes 12.
                    EventTracker.getInstance().logEventAt(
                        screenType,
                        "feature",
                        "movie_gif_icon_clicked",
                        attributes.toString(),
                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                    )
                    loadGifMoviesView()
                    // Unlike the GIF and sticker tabs, this section is written only on an actual
                    // switch, because it sits inside the guard.
                    val contentPreferences = ContentPreferences.getInstance()
                    contentPreferences.setLastVisitedSection("movie_gifs")
                    ContentPreferences.getInstance().applyChanges()
                }

            }
            R.id.iv_emoji -> {

                if (mCurrentView != EMOJI) {
                    logClickHandles(EMOJI, mCurrentView)
                    // The add-head button is hidden only when switching to emoji. A repeat tap
                    // leaves its visibility as it was.
                    iv_add_head.visibility = View.GONE
                    gifAndStickerOnClickListener.onOptionClick(EMOJI)
                    loadEmojiView()
                    isHeadClick = false
                }
            }
            R.id.iv_keyboard_gif -> {
                gifAndStickerOnClickListener.onOptionClick(KEYBOARD)
            }
        }
    }

    /**
     * Destroys any previous GIF loader, then builds a new one on a context whose UI mode matches
     * the keyboard theme. The loader then loads into the frame at layoutHeight and is bound to the
     * add-head button. Unlike the sticker and emoji paths, this method does not clear the frame
     * itself.
     */
    private fun loadGifView() {
        mVisitedContent.add(GIF)
        iv_add_head.visibility = View.VISIBLE
        // Only the active tab gets the bounding rectangle, and every other tab's background is
        // cleared with resource 0. The same pattern is used in each load method.
        if (!theme.isLightTheme) {
            iv_sticker.setBackgroundResource(0)
            iv_gif.setBackgroundResource(R.drawable.bound_rectangle_light)
            iv_emoji.setBackgroundResource(0)
            iv_gif_movies.setBackgroundResource(0)
        } else {
            iv_sticker.setBackgroundResource(0)
            iv_gif.setBackgroundResource(R.drawable.bound_rectangle_dark)
            iv_emoji.setBackgroundResource(0)
            iv_gif_movies.setBackgroundResource(0)
        }
        mGIFsViewLoader?.selfDestroy(frame_gif_and_sticker_container)
        mGIFsViewLoader = GifsViewLoader(
            ContextUtils.Modifier(mContext).updateUiMode(!CurrentKeyboardTheme.getInstance().isLightTheme).modify(),
            keyboardSwitcher
        )
        mGIFsViewLoader?.loadView(frame_gif_and_sticker_container, layoutHeight)
        mGIFsViewLoader?.bind(iv_add_head)
        val attributes = JSONObject()
        // Read before mCurrentView is updated below. Switching from stickers therefore logs
        // screen_previous as "content_sticker".
        attributes.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt(
            "content_gif", "content", "gif_content_landed",
            attributes.toString(),
            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
        )
        // Each load method keeps the active tab at full opacity and dims the other three to 0.5.
        iv_gif.alpha =1f
        iv_sticker.alpha = 0.5f
        iv_emoji.alpha = 0.5f
        iv_gif_movies.alpha = 0.5f
        mCurrentView = GIF
        val contentPreferences = ContentPreferences.getInstance()
        contentPreferences.setLastVisitedSection("gifs")
        ContentPreferences.getInstance().applyChanges()

        val referralPreferences = ReferralPreferences.getInstance()
        referralPreferences.setGifTabVisited(true)
        ReferralPreferences.getInstance().applyChanges()
    }

    /**
     * Replaces the movie GIF view with a new instance in an emptied frame. It passes the previous
     * screen key to the view before mCurrentView changes, and registers this container so the
     * view's shares arrive in onGIFShare. No last-visited section is written here, because onClick
     * does that.
     */
    private fun loadGifMoviesView() {
        mVisitedContent.add(GIFMOVIES)
        iv_add_head.visibility = View.GONE
        if (!theme.isLightTheme) {
            iv_sticker.setBackgroundResource(0)
            iv_gif.setBackgroundResource(0)
            iv_emoji.setBackgroundResource(0)
            iv_gif_movies.setBackgroundResource(R.drawable.bound_rectangle_light)


        } else {
            iv_sticker.setBackgroundResource(0)
            iv_gif.setBackgroundResource(0)
            iv_emoji.setBackgroundResource(0)
            iv_gif_movies.setBackgroundResource(R.drawable.bound_rectangle_dark)
        }
        if (gifMoviesView != null) {
            gifMoviesView?.selfDestroy(frame_gif_and_sticker_container)
        }
        gifMoviesView = GifMoviesView(mContext)
        frame_gif_and_sticker_container.removeAllViews()
        frame_gif_and_sticker_container.addView(gifMoviesView)
        gifMoviesView?.setPrevScreen(mCurrentView)
        val attributes = JSONObject()
        attributes.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt(
            "content_buggy", "content",
            "buggy_content_landed",
            attributes.toString(),
            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
        )
        gifMoviesView?.setGIFShareListener(this)
        mCurrentView = GIFMOVIES

        iv_gif.alpha = .5f
        iv_sticker.alpha = .5f
        iv_emoji.alpha = .5f
        iv_gif_movies.alpha =1f

    }

    /**
     * deepLinkExtras is non-null only for the first load from the constructor, since tab clicks
     * call this method without arguments. The add-head button is hidden in landscape and shown
     * otherwise.
     */
    private fun loadStickerView(deepLinkExtras: Bundle? = null) {
        mVisitedContent.add(STICKER)
        val orientation = context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iv_add_head.visibility = View.GONE
        } else {
            iv_add_head.visibility = View.VISIBLE
        }
        if (!theme.isLightTheme) {
            iv_sticker.setBackgroundResource(R.drawable.bound_rectangle_light)
            iv_gif.setBackgroundResource(0)
            iv_emoji.setBackgroundResource(0)
            iv_gif_movies.setBackgroundResource(0)

        } else {
            iv_sticker.setBackgroundResource(R.drawable.bound_rectangle_dark)
            iv_gif.setBackgroundResource(0)
            iv_emoji.setBackgroundResource(0)
            iv_gif_movies.setBackgroundResource(0)
        }
        // The frame is emptied and a new sticker view is built on a context carrying the sticker
        // style and the keyboard's night mode.
        frame_gif_and_sticker_container.removeAllViews()
        val themedContext = ContextUtils.Modifier(mContext)
            .updateTheme(R.style.BobbleStickerViewKeyboard).updateUiMode(!CurrentKeyboardTheme.getInstance().isLightTheme)
            .modify()
        val bobbleStickerView = BobbleStickerView(themedContext)
        frame_gif_and_sticker_container.addView(bobbleStickerView)
        bobbleStickerView.bind(iv_add_head)
        // Shares through the keyboard, clears the typed text, then returns the package name used
        // as the share container.
        bobbleStickerView.stickerShareListener = object : StickerShareListener() {
            override fun onStickerShare(uri: Uri, shareText: String?): String {
                ShareUtils2.shareImageWithText(
                    BobbleKeyboard.packageName, themedContext,
                    keyboardSwitcher, uri, shareText
                )
                keyboardSwitcher.clearTextOnShare()
                return BobbleKeyboard.packageName
            }
        }
        // The config passes the switcher's current text as otf and marks the view as shown inside
        // the keyboard. The injector factory receives this container, which implements
        // LoginListener, so a login request from an item ends in login().
        val config = BobbleStickerView.Config()
        val text = keyboardSwitcher.currentText
        config.otf = text
        config.isKeyboardView = true
        config.containerApp = BobbleKeyboard.packageName
        config.deepLinkExtras = deepLinkExtras
        config.itemInjectorFactory =
            InjectorFactory(
                this, AppConstants2.ShareTarget.KEYBOARD,
                "stickers",
                BobbleKeyboard.packageName, AnalyticsKeys.kbStickerScreen
            )
        // When the switcher reports no MIME types, the config's own default is left in place.
        val mimeTypes: Array<String>? = keyboardSwitcher.supportedMimeTypes
        if (mimeTypes != null) {
            config.supportedMimeTypes = mimeTypes.toList()
        }
        // Loading comes after every config field has been set, so the view starts with the final
        // values.
        bobbleStickerView.load(config)
        val attributes = JSONObject()
        attributes.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt(
            "content_sicker", "content",
            "sticker_content_landed",
            attributes.toString(),
            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
        )
        iv_gif.alpha = .5f
        iv_sticker.alpha = 1f
        iv_emoji.alpha = .5f
        iv_gif_movies.alpha = .5f
        mCurrentView = STICKER
        val contentPreferences = ContentPreferences.getInstance()
        contentPreferences.setLastVisitedSection("stickers")
        ContentPreferences.getInstance().applyChanges()
    }

    /**
     * Destroys any previous emoji loader and clears the frame, then builds a loader holding
     * currentEmoji. It loads with the keyboard service, emojiType and the service's current input
     * text. No last-visited section is written on this path.
     */
    private fun loadEmojiView() {
        mVisitedContent.add(EMOJI)
        iv_add_head.visibility = View.GONE
        if (!theme.isLightTheme) {
            iv_sticker.setBackgroundResource(0)
            iv_gif.setBackgroundResource(0)
            iv_emoji.setBackgroundResource(R.drawable.bound_rectangle_light)
            iv_gif_movies.setBackgroundResource(0)
        } else {
            iv_sticker.setBackgroundResource(0)
            iv_gif.setBackgroundResource(0)
            iv_emoji.setBackgroundResource(R.drawable.bound_rectangle_dark)
            iv_gif_movies.setBackgroundResource(0)
        }
        mEmojiViewLoader?.selfDestroy(frame_gif_and_sticker_container)
        frame_gif_and_sticker_container.removeAllViews()
        mEmojiViewLoader = EmojiViewLoader(mContext, keyboardSwitcher, currentEmoji)
        mEmojiViewLoader?.loadView(frame_gif_and_sticker_container, mLatinIME, emojiType, mLatinIME.currentInputText)
        val attributes = JSONObject()
        attributes.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt(
            "content_emoji", "content",
            "emoji_content_landed",
            attributes.toString(),
            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
        )
        iv_gif.alpha = .5f
        iv_sticker.alpha = .5f
        iv_emoji.alpha = 1f
        iv_gif_movies.alpha = .5f
        mCurrentView = EMOJI
    }

    /**
     * Logs a tab switch. with_text is 1 when mLatinIME.otfText is non-empty and 0 otherwise.
     * tappedOn selects the event name and tappedFrom selects the screen. KEYBOARD has no mapping,
     * so a switch from the keyboard view to GIF logs "gif_tab_clicked" with an empty screen name.
     */
    @Throws(JSONException::class)
    private fun logClickHandles(tappedOn: String, tappedFrom: String) {

        val otf = mLatinIME.otfText
        val withText = if (otf != "") 1 else 0
        val attributes = JSONObject()
        attributes.put("with_text", withText)

        val screenName = when {
            tappedOn == EMOJI -> {
                "emoji_tab_clicked"
            }
            tappedOn == GIF -> {
                "gif_tab_clicked"
            }
            tappedOn == STICKER -> {
                "sticker_tab_clicked"
            }
            tappedOn == GIFMOVIES -> {
                "buggy_tab_clicked"
            }
            else -> ""
        }

        val featureName =
            when {
                tappedFrom == EMOJI -> {
                    "content_emoji"
                }
                tappedFrom == GIF -> {
                    "content_gif"
                }
                tappedFrom == STICKER -> {
                    "content_sticker"
                }
                tappedFrom == GIFMOVIES -> {
                    "content_buggy"
                }

                else -> ""
            }
        EventTracker.getInstance().logEventAt(
            featureName,
            "content",
            screenName, attributes.toString(),
            System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
        )


    }

    /**
     * Passing null stops movie GIF shares from being forwarded, because onGIFShare uses a
     * null-checked call.
     */
    public fun setGifMoviesContainerListener(listener: GifMoviesContainerListener?) {
        mContentViewListener = listener
    }

    /**
     * If the frame exists, this tears down whatever loaders or movie view are present and removes
     * the frame from the given parent. The cast requires view to be a FrameLayout.
     */
    private fun removeUnusedView(view: View) {
        if (frame_gif_and_sticker_container != null) {
            mGIFsViewLoader?.selfDestroy(frame_gif_and_sticker_container)
            mEmojiViewLoader?.selfDestroy(frame_gif_and_sticker_container)
            val parent = view as FrameLayout
            parent.removeView(frame_gif_and_sticker_container)
            if (gifMoviesView != null) {
                gifMoviesView?.selfDestroy(frame_gif_and_sticker_container)
            }
            parent.removeView(frame_gif_and_sticker_container)
        }
    }

    /**
     * Calls selfDestroy on the GIF loader, the emoji loader and the movie view, skipping any that
     * were never created.
     */
    fun destroy() {
        mGIFsViewLoader?.selfDestroy(frame_gif_and_sticker_container)
        mEmojiViewLoader?.selfDestroy(frame_gif_and_sticker_container)
        gifMoviesView?.selfDestroy(frame_gif_and_sticker_container)

    }

    /**
     * Reports the tabs shown during this attach, passing the live set rather than a copy, and then
     * resets the share media cache.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gifAndStickerOnClickListener.onViewRemoved(mVisitedContent)
        ShareUtils2.resetCachedMedia()
    }

    /**
     * These values serve both as mCurrentView states and as analytics strings, for example in
     * screen_previous. Changing one therefore changes both the tab comparisons and the logged
     * text.
     */
    companion object {
        var STICKER = "content_sticker"
        var GIF = "content_gif"
        var KEYBOARD = "keyboard_view"
        var EMOJI = "content_emoji"
        var GIFMOVIES = "movie_gif_screen"
    }

    /**
     * Movie GIF shares are passed on to the registered container listener and are dropped when
     * none is set.
     */
    override fun onGIFShare(uri: Uri) {

        mContentViewListener?.onGIFShare(uri)
    }

    /**
     * Starts the switcher's login flow with "stickers" as its source, matching the source string
     * given to the sticker injector factory.
     */
    override fun login() {
        keyboardSwitcher.loginFromPrompt("stickers")
    }
}
