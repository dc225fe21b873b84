/*
 * Shows the clipboard screen's bottom bar: a keyboard icon, a clipboard tab, a shortcuts tab and a
 * switch bound to the clipboard-enabled preference. Building the view inflates the binding, colors
 * the bar for the current light or dark theme and wires every listener. It then selects the tab
 * named by the shared KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD. Tab changes and switch flips
 * are reported as plain strings through the listener set by initListener. That listener can only
 * be set after construction, so the tab chosen during construction reaches no listener. Each tab
 * method writes the shared field, so the choice carries over to later instances.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.android.inputmethod.keyboard.KeyboardConstant
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.binding.ClipboardBottomMenuBinding
import com.quadarix.bobbleapp.model.Theme
import org.json.JSONException
import org.json.JSONObject

class ClipboardBottomMenu : LinearLayout {

    private lateinit var mContext: Context
    
    private lateinit var mBinding: ClipboardBottomMenuBinding
    /**
     * Text color of the selected tab. It is read from primary_color in initMenu before any tab is
     * enabled, and stays 0 until then.
     */
    private var selectedColor = 0
    /**
     * Receives the strings keyboard, clipboard and shortcuts. It is null until initListener runs,
     * and every call made while it is null is skipped.
     */
    private var clipboardAndPhraseInterface: ClipboardSwitchButtonInterface? = null

    constructor(context: Context) : super(context) {
        mContext = context
        initMenu()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initMenu()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        mContext = context
        initMenu()
    }

    /**
     * Called from every constructor. The theme is read once here and captured by the click
     * listeners, so later tab clicks color the unselected text for the theme that was active when
     * the view was built.
     */
    private fun initMenu() {
        val binding = ClipboardBottomMenuBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding = binding
        val currentTheme = CurrentKeyboardTheme.getInstance()
        val theme: Theme = currentTheme.getTheme()
        findViewById<ImageView>(R.id.iv_keyboard)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mic_keyboard_white
                )
            )
        // Light themes get bottomMenuColorLight as the bar background; all other themes get
        // bottomMenuColorDark.
        if (theme.isLightTheme) findViewById<RelativeLayout>(R.id.bottom_menu_container).background =
            ContextCompat.getDrawable(context, R.color.bottomMenuColorLight)
        else findViewById<RelativeLayout>(R.id.bottom_menu_container).background =
            ContextCompat.getDrawable(context, R.color.bottomMenuColorDark)
        selectedColor = ContextCompat.getColor(context, R.color.primary_color)
        mBinding.apply {
            keyboardIcon.setOnClickListener {
                clipboardAndPhraseInterface?.onClickOnClipboardMenu("keyboard")
            }
            bottomMenuClipboard.setOnClickListener {
                // Clicking the tab that is already selected does nothing, so the listener is not
                // told again; the shortcuts tab below uses the same guard.
                if (KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD != "clipboard") enableClipboardTab(
                    theme.isLightTheme
                )
            }
            bottomMenuShortcut.setOnClickListener {
                if (KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD != "shortcuts") enableShortcutTab(
                    theme.isLightTheme
                )
            }
        }
        val isClipboardActive = ClipboardPrefs.getInstance().isClipboardEnabled
        
        // The switch is set from the saved preference before its listener is attached, so this
        // starting state neither fires an event nor rewrites the preference.
        findViewById<SwitchCompat>(R.id.switch_clipboardSetting).isChecked = isClipboardActive
        findViewById<SwitchCompat>(R.id.switch_clipboardSetting).setOnCheckedChangeListener { _, isChecked ->
            val jsonObject = JSONObject()
            val fromOn = "on"
            val fromOff = "off"
            val toOn = "on"
            val toOff = "off"
            // The event reports the old and new state. Turning the switch on gives
            // {"from":"off","to":"on"}, and turning it off gives the reverse.
            val stateValue = if (isChecked) toOn else toOff

            try {
                if (stateValue == "on") {
                    jsonObject.put("from", fromOff)
                } else {
                    jsonObject.put("from", fromOn)
                }
                jsonObject.put("to", stateValue)
                val params = jsonObject.toString()
                ClipboardEventUtil.onClipbordEnableDisableClick(params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The new state is stored and applied before the listener is told, so a listener that
            // reads ClipboardPrefs sees the updated value.
            ClipboardPrefs.getInstance().putClipboardEnabled(isChecked)
            ClipboardPrefs.getInstance().apply()
            // A switch flip is reported with clipboard, the same string sent when that tab is
            // selected.
            clipboardAndPhraseInterface?.onClickOnClipboardMenu("clipboard")
        }
        // Any saved value other than clipboard opens the shortcuts tab.
        if (KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD == "clipboard") enableClipboardTab(
            theme.isLightTheme
        )
        else enableShortcutTab(theme.isLightTheme)
    }

    /**
     * Shows shortcuts in selectedColor and bold, and resets the clipboard tab to normal weight in
     * black or white by theme. It hides the switch and moves the selection marker. INVISIBLE keeps
     * the switch's space in the layout, so the bar does not shift between tabs.
     */
    private fun enableShortcutTab(isLightTheme: Boolean) {
        mBinding.apply {
            bottomMenuShortcut.setTextColor(selectedColor)
            bottomMenuClipboard.setTextColor(if (isLightTheme) Color.BLACK else Color.WHITE)
            bottomMenuClipboard.setTypeface(null, Typeface.NORMAL)
            bottomMenuShortcut.setTypeface(null, Typeface.BOLD)

            clipboardAndPhraseInterface?.onClickOnClipboardMenu("shortcuts")

            clipboardSettingSwitch.visibility = View.INVISIBLE
            // This is written after the listener call, so a listener that reads the field during
            // its callback still sees the previous tab.
            KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD = "shortcuts"

            selectionShortcut.visibility = View.VISIBLE
            selectionClipboard.visibility = View.INVISIBLE
        }
    }

    /**
     * Mirror of enableShortcutTab for the clipboard tab, except that it shows the enable switch,
     * which only this tab offers.
     */
    private fun enableClipboardTab(isLightTheme: Boolean) {
        mBinding.apply {
            bottomMenuClipboard.setTextColor(selectedColor)
            bottomMenuShortcut.setTextColor(if (isLightTheme) Color.BLACK else Color.WHITE)
            bottomMenuClipboard.setTypeface(null, Typeface.BOLD)
            bottomMenuShortcut.setTypeface(null, Typeface.NORMAL)

            clipboardAndPhraseInterface?.onClickOnClipboardMenu("clipboard")

            clipboardSettingSwitch.visibility = View.VISIBLE
            KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD = "clipboard"

            selectionShortcut.visibility = View.INVISIBLE
            selectionClipboard.visibility = View.VISIBLE
        }
    }

    /**
     * This must be called after construction; tab selections and switch flips made before it go
     * unreported.
     */
    fun initListener(clipboardAndPhraseInterface: ClipboardSwitchButtonInterface) {
        this.clipboardAndPhraseInterface = clipboardAndPhraseInterface
    }

}
