/*
 * Hosts the keyboard's clipboard panel, switching its content area between the clip list, a
 * "clipboard is off" notice and the saved shortcuts. A bottom menu reports each tab choice back
 * through onClickOnClipboardMenu. The clip list and the shortcuts share one RecyclerView, and a
 * swipe helper on that RecyclerView forwards every swipe to whichever of Clipboard and Phrase
 * exists. Only the four-argument constructor builds this content, and selfDestroy releases the
 * helpers when the panel is finished.
 */
package com.android.inputmethod.keyboard.clipboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.KeyboardConstant
import com.android.inputmethod.keyboard.clipboard.content.ClipboardDisableView
import com.android.inputmethod.keyboard.clipboard.content.ClipboardView
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.ui.Clipboard
import com.android.inputmethod.keyboard.clipboard.ui.Phrase
import com.android.inputmethod.keyboard.clipboard.utill.SwipeToDeleteItem
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.binding.ClipboardContentBinding
import com.quadarix.bobbleapp.model.Theme

class ShortcutView : RelativeLayout, ClipboardSwitchButtonInterface, SwipeToDeleteItem.RecyclerItemTouchHelperListener {
    private lateinit var mBinding: ClipboardContentBinding
    private var mClipboard: Clipboard? = null
    private var mClipboardView: ClipboardView? = null
    private var mClipboardDisableView: ClipboardDisableView? = null
    private var mPhrase: Phrase? = null
    /**
     * Set to the last menu choice; the first tab shown comes from
     * KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD instead.
     */
    private var mMenuItem = "clipboard"
    internal var mContext: Context = context
    private var mShortcutsInterface: ShortcutsInterface? = null
    private lateinit var mTheme: Theme
    /**
     * One RecyclerView for both tabs: each switch detaches it from the container and adds it
     * again, handing it to Clipboard or Phrase.
     */
    private lateinit var mCommonClipboardRecyclerView: RecyclerView

    /**
     * These layout constructors do not call init, so mBinding and mTheme stay unset on this path.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    /**
     * mTheme and mShortcutsInterface are set before init because init reads the theme and the
     * first tab may bind shortcut listeners.
     */
    constructor(context_: Context, clipboardRemoveTime: Long, theme: Theme, shortcutsInterface: ShortcutsInterface) : super(context_) {
        mContext = context_
        mTheme = theme
        mShortcutsInterface = shortcutsInterface
        this.init(context_, clipboardRemoveTime)
    }

    /**
     * The binding is inflated first so the tab methods have a containerView to fill. Swipe
     * handling is attached last, once the shared RecyclerView exists.
     */
    private fun init(context: Context, clipboardRemoveTime: Long) {
        val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mBinding = ClipboardContentBinding.inflate(mInflater, this, true)
        mBinding.bottomMenu.initListener(this)
        mClipboard = Clipboard(mContext, clipboardRemoveTime)
        mCommonClipboardRecyclerView = RecyclerView(mContext)
        if (mTheme.isLightTheme) {
            mCommonClipboardRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg))
        } else {
            mCommonClipboardRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark))
        }
        // Any stored value other than "clipboard" opens the shortcuts tab.
        if (KeyboardConstant.LAST_SELECTED_TAB_CLIPBOARD == "clipboard") {
            showClipboard()
        } else {
            showShortcutView()
        }
        val callback: ItemTouchHelper.Callback = SwipeToDeleteItem(this)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(mCommonClipboardRecyclerView)
    }

    /**
     * Always returns true. "clipboard" and "shortcuts" switch the content. Any other item falls
     * through to the keyboard-icon path: pending clips are removed, an event is logged with 1 if
     * the clipboard is enabled or 0 if not, and the listener is told to go back to the keyboard.
     */
    override fun onClickOnClipboardMenu(menuItem: String): Boolean {
        mMenuItem = menuItem
        when (menuItem) {
            "clipboard" -> {
                showClipboard()
                return true
            }
            "shortcuts" -> {
                return showShortcutView()
            }
        }
        mClipboard?.removeWhilePressBack()
        val isClipboardEnable = ClipboardPrefs.getInstance().isClipboardEnabled
        ClipboardEventUtil.onKeyboardIconClick(if (isClipboardEnable) 1 else 0)
        mShortcutsInterface?.onKeyboardIconFromCustomViewsClick()
        return true
    }

    private fun showShortcutView(): Boolean {
        // Phrase is built lazily and kept, so later visits reuse it.
        if (mPhrase == null) {
            mPhrase = Phrase(mContext)
        }
        mBinding.containerView.removeAllViews()
        mBinding.containerView.addView(mCommonClipboardRecyclerView)
        mPhrase?.setDefaultRecyclerView(mCommonClipboardRecyclerView)
        // Listeners are bound only when an interface was supplied; selfDestroy clears it to null.
        mShortcutsInterface?.apply {
            mPhrase?.initShortcutListeners(this)
        }
        return true
    }

    private fun showClipboard() {
        // True only on the call that first creates ClipboardView. Clipboard.setRecyclerView or the
        // disabled view's addEvent uses it to treat the first display differently.
        var isFirstTime = false;
        if (mClipboardView == null) {
            mClipboardView = ClipboardView(mContext)
            isFirstTime = true
        }
        val isClipboardEnable = ClipboardPrefs.getInstance().isClipboardEnabled
        // With clipboard saving disabled in prefs, the notice view replaces the list.
        if (isClipboardEnable) {
            mBinding.containerView.removeAllViews()
            mBinding.containerView.addView(mCommonClipboardRecyclerView)
            mClipboard?.setRecyclerView(mCommonClipboardRecyclerView, isFirstTime)
        } else {
            initClipboardMessageView(isFirstTime)
        }
    }

    /**
     * Builds the disabled-clipboard notice once, then refills its texts and theme colours on every
     * call before putting it in the container.
     */
    private fun initClipboardMessageView(isFirstTime: Boolean) {
        if (mClipboardDisableView == null) {
            mClipboardDisableView = ClipboardDisableView(mContext)
        }
        if (isFirstTime) {
            mClipboardDisableView?.addEvent()
        }
        val clipboardLayout = mClipboardDisableView?.findViewById<LinearLayout>(R.id.ll_clipboardOff)
        val clipboardDisableHeading = mClipboardDisableView?.findViewById<TextView>(R.id.tv_clipboardDisableHeading)
        clipboardDisableHeading?.text = context.resources.getString(R.string.bobble_clipboard_is_off)

        val clipboardDisableText = mClipboardDisableView?.findViewById<TextView>(R.id.tv_disableClipboardText)
        clipboardDisableText?.text = context.resources.getString(R.string.clipboard_disable_note)

        val clipHeading = mClipboardDisableView?.findViewById<TextView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_clipboardDisableHeading)
        val clipText = mClipboardDisableView?.findViewById<TextView>(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_disableClipboardText)
        val backArrow = mClipboardDisableView?.findViewById<ImageView>(R.id.iv_bottomArrow)

        if (mTheme.isLightTheme) {
            backArrow?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_arrow_clipboard))
            clipboardLayout?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_theme_bg))
        } else {
            backArrow?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_arrow_clipboard_light))
            clipboardLayout?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_dark))
        }
        // keyTextColor must be a string that Color.parseColor accepts, or the call throws.
        clipText?.setTextColor(Color.parseColor(mTheme.keyTextColor))
        clipHeading?.setTextColor(Color.parseColor(mTheme.keyTextColor))
        mBinding.containerView.removeAllViews()
        mBinding.containerView.addView(mClipboardDisableView)
    }

    /**
     * Binds the shortcut listener to Clipboard. Calls after selfDestroy do nothing because both
     * fields are null then.
     */
    fun initListeners() {
        mShortcutsInterface?.apply {
            mClipboard?.initShortcutListeners(this)
        }
    }

    /**
     * Releases Clipboard before dropping the references; afterwards every helper call in this
     * class becomes a no-op.
     */
    fun selfDestroy() {
        mClipboard?.destroy()
        mClipboard = null
        mClipboardView = null
        mShortcutsInterface = null
        mPhrase = null
    }

    /**
     * Leaving the window runs the same clip removal as the keyboard-icon path.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mClipboard?.removeWhilePressBack()
    }

    /**
     * Both helpers receive the swipe; a helper that was never created, or was cleared by
     * selfDestroy, is skipped.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int) {
        mClipboard?.onSwiped(viewHolder, direction, position)
        mPhrase?.onSwiped(viewHolder, direction, position)
    }
}
