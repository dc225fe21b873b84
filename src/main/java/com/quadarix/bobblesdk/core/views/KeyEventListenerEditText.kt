package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that reports the back key, released while the soft keyboard has it, to its
 * listener (or, in the app's search fields, to its search key listener).
 */
class KeyEventListenerEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface onDispatchKeyEventListener {
        fun onActionUp()
    }

    interface OnSearchKeyListener {
        fun onSearchKeyPressed()
    }

    private var listener: onDispatchKeyEventListener? = null
    private var searchKeyListener: OnSearchKeyListener? = null

    fun initEventListener(listener: onDispatchKeyEventListener?) {
        this.listener = listener
    }

    fun setOnSearchKeyListener(listener: OnSearchKeyListener?) {
        searchKeyListener = listener
    }

    /** Empties the field and gives up its focus. */
    fun reset() {
        setText("")
        clearFocus()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.let {
                it.onActionUp()
                return true
            }
            searchKeyListener?.let {
                it.onSearchKeyPressed()
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
