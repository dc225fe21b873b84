/*
 * Builds the bottom bar of the fonts and replies panel: two text tabs and a keyboard icon whose
 * clicks go to a ClipboardSwitchButtonInterface, and that interface decides whether the tab
 * highlight moves. initView must run first, because it inflates the layout, picks the theme
 * colours and attaches the click handlers. initListener then stores the callback and sets the
 * first highlight from those colours. showRepliesTutorial separately schedules a popup pointing at
 * the Replies tab, gated by stored preferences, and each dismissal of that popup counts toward a
 * maximum. Tapping Replies sets a preference flag that stops the tutorial for good.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs
import com.quadarix.bobbleapp.prefs.KeyboardPreferences
import org.json.JSONObject
import sinhala.keyboard.sinhalese.tamil.keyboard.app.R as AppR

class FontReplyBottomAction : RelativeLayout, View.OnClickListener {
    /**
     * Highlight colour of the active tab, set in initView; both colours stay 0, a fully
     * transparent colour, until then, so tab text coloured before initView cannot be seen.
     */
    private var selectedColor: Int = 0
    private var unSelectedColor: Int = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set only by initListener; a click that arrives before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var quickReplyAndFontInterface: ClipboardSwitchButtonInterface

    override fun onClick(v: View) {
        // The tab colours change only when the callback returns true, so a refused switch keeps
        // the current highlight.
        if (v.id == AppR.id.tv_font) {
            if (quickReplyAndFontInterface.onClickOnClipboardMenu(FontReplyContainer.FONTS)) {
                findViewById<TextView>(R.id.tv_font).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tv_replies).setTextColor(unSelectedColor)
            }
        } else if (v.id == AppR.id.tv_replies) {
            if (quickReplyAndFontInterface.onClickOnClipboardMenu(FontReplyContainer.REPLIES)) {
                findViewById<TextView>(R.id.tv_font).setTextColor(unSelectedColor)
                findViewById<TextView>(R.id.tv_replies).setTextColor(selectedColor)
                // Recorded only when the switch is accepted; once it is true, showRepliesTutorial
                // returns at once on every later call.
                FontRepliesPrefs.getInstance().setRepliesClicked(true)
            }
        } else if (v.id == AppR.id.iv_keyboard_font) {
            // The keyboard icon ignores the return value and changes no tab colour.
            quickReplyAndFontInterface.onClickOnClipboardMenu(FontReplyContainer.KEYBOARD)
        }
    }

    fun initView(context: Context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.font_reply_bottom_action, this)
        val currentTheme = CurrentKeyboardTheme.getInstance()
        if (currentTheme != null && currentTheme.theme != null) {

            // Light themes get the dark icon, a half-transparent black for the inactive tab and
            // the light bar background; a dark theme and a missing theme both get the white icon
            // and the dark background.
            if (currentTheme.theme.isLightTheme) {
                findViewById<ImageView>(R.id.iv_keyboard_font).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_dark))
                unSelectedColor = ContextCompat.getColor(context, R.color.black_transparent_50)
                findViewById<RelativeLayout>(R.id.bottom_menu_container).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight))
            } else {
                findViewById<ImageView>(R.id.iv_keyboard_font).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_white))
                unSelectedColor = ContextCompat.getColor(context, R.color.white_opaque50)
                findViewById<RelativeLayout>(R.id.bottom_menu_container).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
            }
        } else {
            findViewById<ImageView>(R.id.iv_keyboard_font).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_white))
            unSelectedColor = ContextCompat.getColor(context, R.color.white_opaque50)
            findViewById<RelativeLayout>(R.id.bottom_menu_container).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
        }


        // The active tab colour is the same for every theme.
        selectedColor = ContextCompat.getColor(context, R.color.fluorescent_orange)
        findViewById<TextView>(R.id.tv_font).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_replies).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_keyboard_font).setOnClickListener(this)
    }

    fun initListener(quickReplyAndFontInterface: ClipboardSwitchButtonInterface, showFontDefault: Boolean) {
        this.quickReplyAndFontInterface = quickReplyAndFontInterface
        // showFontDefault false highlights Replies, and true highlights Fonts.
        if (!showFontDefault) {
            findViewById<TextView>(R.id.tv_font).setTextColor(unSelectedColor)
            findViewById<TextView>(R.id.tv_replies).setTextColor(selectedColor)
        } else {
            findViewById<TextView>(R.id.tv_font).setTextColor(selectedColor)
            findViewById<TextView>(R.id.tv_replies).setTextColor(unSelectedColor)
        }
    }

    fun showRepliesTutorial(context: Context) {
        val fontRepliesPrefs = FontRepliesPrefs.getInstance()
        if (fontRepliesPrefs.isRepliesClicked()) {
            return
        }
        val keyboardPref = KeyboardPreferences.getInstance()
        val keyboardSessions = keyboardPref.keyboardSessionsVersionSpecific
        // The tutorial runs only on sessions that are exact multiples of the interval, and only
        // while the shown count is under the maximum: with an interval of 5, sessions 10 and 15
        // qualify but 12 does not. An interval of 0 makes the remainder throw ArithmeticException,
        // and no catch here covers it.
        if (keyboardSessions % fontRepliesPrefs.getTutorialSessionInterval() == 0 && fontRepliesPrefs.getTutorialShownCount() < fontRepliesPrefs.getMaxTutorialShownCount()) {
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one, such as the main thread; the popup is built 300 ms later.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        val inflater = context.getSystemService((Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
                        val popupView = inflater.inflate(R.layout.replies_tutorial_popup, null)

                        // Fallback text, replaced by the entry for the current layout's language
                        // code in the stored JSON object; bad JSON or a missing key keeps the
                        // fallback.
                        var text = "Daily Jokes,\nShayari, Quotes\nand more added";
                        try{
                            val jsonObject = JSONObject(fontRepliesPrefs.getTutorialTextJson())
                            val layout = ActiveLanguagesHolder.getInstance().currentActiveLayout

                            if (jsonObject.has(layout.languageCode)) {
                                text = jsonObject.getString(layout.languageCode);
                            }
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                        popupView.findViewById<TextView>(R.id.tutorial_text_emoji_as_sticker).text = text
                        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
                        // Not focusable, so the popup does not take key input from the keyboard; a
                        // background drawable is set and outside touches are enabled.
                        popupWindow.isFocusable = false
                        popupWindow.isOutsideTouchable = true
                        popupWindow.setBackgroundDrawable(ColorDrawable())

                        val locationFab = Rect()
                        // The tab's on-screen rectangle is read when the runnable fires, not when
                        // the tutorial was requested.
                        findViewById<TextView>(R.id.tv_replies).getGlobalVisibleRect(locationFab)

                        // Offsets the popup by 2.5 times the tab's size from its centre, truncated
                        // to Int: a centre of (300, 1500) with an 80 by 40 tab gives x = 300 - 200
                        // = 100 and y = 1500 - 100 = 1400.
                        popupWindow.showAtLocation(findViewById<TextView>(R.id.tv_replies), Gravity.TOP or Gravity.START, (locationFab.centerX() - (findViewById<TextView>(R.id.tv_replies).width) * 2.5).toInt(), (locationFab.centerY() - (findViewById<TextView>(R.id.tv_replies).height) * 2.5).toInt())

                        QuickReplyEventUtil.onReplyTutShown(keyboardSessions)

                        // Any touch on the popup dismisses it, and returning false still lets the
                        // popup handle the event.
                        popupWindow.setTouchInterceptor(View.OnTouchListener { _, _ ->
                            popupWindow.dismiss()
                            false
                        })

                        val handler = Handler()
                        val autoDismiss = Runnable {
                            if (popupWindow.isShowing) {
                                popupWindow.dismiss()
                            }
                        }
                        // Dismisses the popup after the stored duration in milliseconds; the
                        // isShowing check skips a popup already closed by a touch.
                        handler.postDelayed(autoDismiss, fontRepliesPrefs.getTutorialDuration().toLong())

                        // The shown count rises on dismissal, not on display, so it is counted
                        // whichever way the popup closes.
                        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                            override fun onDismiss() {
                                fontRepliesPrefs.setTutorialShownCount(fontRepliesPrefs.getTutorialShownCount() + 1)
                            }
                        })
                    } catch (e: Exception) {
                        // A failure before the popup is shown is only printed and leaves the shown
                        // count unchanged.
                        e.printStackTrace()
                    }
                }
            }, 300)
        }


    }
}
