/*
 * Shows an inline panel for adding a new quick-reply phrase or editing an existing one. It
 * inflates its layout into itself and styles it for the current keyboard theme. A phrase id of -1
 * means add mode and any other id means edit mode; only the four-argument constructor sets a real
 * id, text and position. The cancel and done buttons report analytics events through
 * QuickReplyEventUtil, picking the add or edit variant, and pass the result to the listener given
 * by setListener.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.AddOrEditShortcutListener
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.util.StringUtils2
import com.quadarix.bobbleapp.util.ToastHelper

import kotlin.properties.Delegates

class AddOrEditPhraseDialog : RelativeLayout, BobbleEditText.EditTextImeBackListener {
    /**
     * -1 marks add mode; the title, the cancel handler and the done handler all check it.
     */
    private var mPhraseId by Delegates.notNull<Long>()
    private lateinit var mOriginalPhrase: String
    private var mListener: AddOrEditShortcutListener? = null
    /**
     * List position of the phrase being edited, sent with the edit-done event; it stays -1 for the
     * XML constructors.
     */
    private var position = -1

    /**
     * The only constructor that takes the phrase id, the original text and the list position.
     */
    constructor(context: Context, phraseId: Long, originalPhrase: String, position: Int) : super(
        context
    ) {
        // Both fields must be set before init, because init reads them and the notNull delegate
        // and lateinit would throw if they were still unset.
        mPhraseId = phraseId
        mOriginalPhrase = originalPhrase
        this.position = position
        init(context, null)
    }

    /**
     * Used for inflation from XML: always add mode, with no prefilled text.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mPhraseId = -1L
        mOriginalPhrase = ""
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mPhraseId = -1L
        mOriginalPhrase = ""
        init(context, attrs)
    }

    fun setListener(listener: AddOrEditShortcutListener) {
        mListener = listener
    }

    /**
     * Reads the edit text's current contents on each access, or returns an empty string if that
     * view cannot be found.
     */
    private val text: String
        get() = if (findViewById<View?>(R.id.add_new_phrase_editText) == null) ""
        else (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).text.toString()

    /**
     * Inflates add_item_dialog as children of this view. It then fills in the hint, any prefilled
     * text, the mode-dependent title and the button labels, and finally applies theme colours and
     * click listeners.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val li = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.add_item_dialog, this)
        (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).hint =
            context.resources.getString(R.string.type_something)
        // Prefills the field only when there is original text, so add mode starts with just the
        // hint.
        if (StringUtils2.isNotEmpty(mOriginalPhrase)) {
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).setText(
                mOriginalPhrase
            )
        }
        (findViewById<View?>(R.id.text_phrase) as TextView).text =
            if (mPhraseId == -1L) context.resources.getString(R.string.add_quick_reply)
            else context.resources.getString(R.string.edit_quick_reply)
        (findViewById<View?>(R.id.add_dialog_cancel) as TextView).text =
            context.resources.getString(R.string.cancel)
        (findViewById<View?>(R.id.add_dialog_ok) as Button).text =
            context.resources.getString(R.string.done_c)
        val style = CurrentKeyboardTheme.getInstance().theme
        // Dark themes get opaque white text (0xFFFFFFFF in ARGB) and dark backgrounds. The light
        // branch uses -0x1000000, which is 0xFF000000, opaque black, for the typed text.
        if (!style.isLightTheme) {
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).background =
                ContextCompat.getDrawable(context, R.drawable.background_edit_text_dark)
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).setTextColor(
                0xFFFFFFFF.toInt()
            )
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).setHintTextColor(
                ContextCompat.getColor(context, R.color.light_gray)
            )
            (findViewById<View?>(R.id.add_dialog_cancel) as TextView).setTextColor(0xFFFFFFFF.toInt())
            (findViewById<View?>(R.id.add_dialog_cancel) as TextView).background =
                ContextCompat.getDrawable(context, R.drawable.background_edit_text_dark)
            (findViewById<View?>(R.id.text_phrase) as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_theme_bg
                )
            )
            (findViewById<View?>(R.id.add_phrase_dialog_parent) as LinearLayout).setBackgroundColor(
                ContextCompat.getColor(context, R.color.background_dark)
            )
        } else {
            (findViewById<View?>(R.id.add_phrase_dialog_parent) as LinearLayout).setBackgroundColor(
                ContextCompat.getColor(context, R.color.light_theme_bg)
            )
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).background =
                ContextCompat.getDrawable(context, R.drawable.dialog_phases_edittext)
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).setTextColor(
                -0x1000000
            )
            (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).setHintTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.editbox_hint_color_add_phrases_light
                )
            )
            (findViewById<View?>(R.id.add_dialog_cancel) as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dilaog_text
                )
            )
            (findViewById<View?>(R.id.add_dialog_cancel) as TextView).background =
                ContextCompat.getDrawable(context, R.drawable.round_corner_with_lightgrey)
            (findViewById<View?>(R.id.text_phrase) as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark_theme_bg
                )
            )
        }
        (findViewById<View?>(R.id.add_dialog_cancel) as TextView).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View?) {
                // The cancel event carries whatever is currently typed, even if the user never
                // changed it.
                if (mPhraseId == -1L) {
                    QuickReplyEventUtil.onAddShortcutCancel(text)
                } else {
                    QuickReplyEventUtil.onEditShortcutCancel(text)
                }
                if (mListener != null) {
                    mListener?.onShortcutCancel()
                }
            }
        })
        (findViewById<View?>(R.id.add_dialog_ok) as Button).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                val text: String = this@AddOrEditPhraseDialog.text
                // Whitespace-only input counts as empty: "  " trims to "", so a toast is shown and
                // nothing is reported. Valid input is passed on untrimmed.
                if (StringUtils2.isEmpty(text.trim())) {
                    ToastHelper.getInstance()
                        .showToast(context.resources.getString(R.string.invalid_shortcut))
                    return
                }
                // Without a listener, pressing done has no effect at all, not even the analytics
                // event.
                if (mListener != null) {
                    if (mPhraseId == -1L) {
                        QuickReplyEventUtil.onAddShortcutDone(text)
                        mListener?.onShortcutAdd(text)
                    } else {
                        // Edit mode reports the stored position and hands the listener the
                        // original id, so the caller can replace that phrase.
                        QuickReplyEventUtil.onEditShortcutDone(position, text)
                        mListener?.onShortcutEdit(mPhraseId, text)
                    }
                }
            }
        })
        (findViewById<View?>(R.id.add_new_phrase_editText) as BobbleEditText).setOnEditTextImeBackListener(
            this@AddOrEditPhraseDialog
        )
    }

    /**
     * Required by EditTextImeBackListener; the IME back press is ignored in this view.
     */
    override fun onImeBack(ctrl: BobbleEditText?) {}

}
