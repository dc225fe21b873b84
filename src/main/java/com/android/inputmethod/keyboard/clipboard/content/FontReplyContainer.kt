/*
 * Hosts the replies panel inside the keyboard frame, inflating its layout and putting a
 * QuickReplyView into the switch container. Only the full constructor stores the context, text,
 * listener and shortcuts and then calls init; the attribute-set constructors set none of these, so
 * calling init after them throws. Font callbacks from child views come through this class and are
 * forwarded to the outer listener when one is set. Opening the panel logs analytics events for the
 * screen it came from, and selfDestroy removes the panel from the frame.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.fonts.FontsViewLoader
import com.quadarix.bobbleapp.R

class FontReplyContainer : RelativeLayout, FontsViewLoader.FontChangedListener {

    /**
     * Menu keys that FontReplyBottomAction passes to onClickOnClipboardMenu to name the tab or the
     * keyboard icon.
     */
    companion object {
        var FONTS = "font"
        var REPLIES: String = "reply"
        var KEYBOARD: String = "keyboard"
    }

    private lateinit var mContext: Context
    private lateinit var allTextForFont: CharSequence
    private lateinit var mQuickReplyView: QuickReplyView
    private lateinit var mShortcutsInterface: ShortcutsInterface
    private var mFontsViewLoader: FontsViewLoader? = null
    private var fontListener: FontsViewLoader.FontChangedListener? = null
    private var showFontDefault = false
    private var heightSpan = 0
    /**
     * 0 means the keyboard home screen, 1 the add-reply popup, and any other value the edit-reply
     * popup.
     */
    private var previousScreen: Int = 0
    private var selectionKey: String? = null
    private var mIsLightTheme = false


    constructor(
        context: Context,
        showFontDefault: Boolean,
        previousScreen: Int,
        totalHeight: Int,
        fontListener: FontsViewLoader.FontChangedListener,
        allTextForFont: CharSequence,
        mShortcutsInterface: ShortcutsInterface,
        isLightTheme: Boolean
    ) : super(context) {
        mContext = context
        this.showFontDefault = showFontDefault
        this.previousScreen = previousScreen
        this.heightSpan = totalHeight
        this.fontListener = fontListener
        this.allTextForFont = allTextForFont
        this.mShortcutsInterface = mShortcutsInterface
        this.mIsLightTheme = isLightTheme
        init();
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun init() {
        initView(mContext, showFontDefault, previousScreen)
    }

    private fun initView(context: Context, showFontDefault: Boolean, previousScreen: Int) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.font_reply_container, this) as RelativeLayout
        val params = view.layoutParams
        // Bottom gravity and the given height apply only when the params are
        // FrameLayout.LayoutParams; other or null params are left unchanged.
        if (params is FrameLayout.LayoutParams) {
            params.gravity = Gravity.BOTTOM
            view.layoutParams.height = heightSpan
        }
        // 0 is the keyboard home screen
        if (previousScreen == 0) {
            // Only an opening from the home screen logs the icon click, naming font or quick_reply
            // according to showFontDefault.
            QuickReplyEventUtil.onFontIconClick(if (showFontDefault) "font" else "quick_reply", allTextForFont.toString())
        }
        // Any value other than 0 or 1, such as 2 or -1, counts as the edit popup.
        val showingSource = when (previousScreen) {
            0 -> "kb_home"
            1 -> "add_quick_reply_popup"
            else -> "edit_quick_reply_popup"
        }
        showFontReplyView(showingSource)
    }

    private fun showFontReplyView(showingSource: String) {
        // The replies view is shown whatever showFontDefault says, and it replaces any earlier
        // child of the container; the non-null assertion holds because the full constructor takes
        // a non-null listener.
        selectionKey = REPLIES
        findViewById<FrameLayout>(R.id.font_reply_switch_container).removeAllViews()
        mQuickReplyView = QuickReplyView(mContext, mIsLightTheme, allTextForFont, fontListener!!, mShortcutsInterface, "")
        findViewById<FrameLayout>(R.id.font_reply_switch_container).addView(mQuickReplyView)
        // Runs only when a fonts loader is set.
        mFontsViewLoader?.selfDestroy(findViewById<FrameLayout>(R.id.font_reply_switch_container))
        QuickReplyEventUtil.onLandOnReply(showingSource)
    }

    /**
     * Each of these callbacks forwards to the outer listener and does nothing when that listener
     * is null.
     */
    override fun onFontChanged(textToBeCommited: CharSequence) {
        if (fontListener != null) {
            fontListener!!.onFontChanged(textToBeCommited)
        }
    }

    override fun onKeyboardClickFromFontAndGif() {
        if (fontListener != null) {
            fontListener!!.onKeyboardClickFromFontAndGif()
        }
    }

    override fun onTellAFriend() {
        if (fontListener != null) {
            fontListener!!.onTellAFriend()
        }
    }

    override fun updateFont() {
        if (fontListener != null) {
            fontListener!!.updateFont()
        }
    }

    /**
     * The frame must be a FrameLayout or the cast throws ClassCastException; the view with id
     * main_container is removed from it.
     */
    fun selfDestroy(mMainKeyboardFrame: View) {
        (mMainKeyboardFrame as FrameLayout).removeView(findViewById<RelativeLayout>(R.id.main_container))
        mFontsViewLoader?.selfDestroy(findViewById<FrameLayout>(R.id.font_reply_switch_container))
    }
}
