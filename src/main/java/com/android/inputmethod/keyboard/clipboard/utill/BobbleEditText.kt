package com.android.inputmethod.keyboard.clipboard.utill

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field inside the keyboard (the phrase dialog, the search bar); the keyboard types into it.
 * The back key pressed while it has focus goes to its EditTextImeBackListener.
 */
class BobbleEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface EditTextImeBackListener {
        fun onImeBack(ctrl: BobbleEditText?)
    }

    private var imeBackListener: EditTextImeBackListener? = null

    fun setOnEditTextImeBackListener(listener: EditTextImeBackListener?) {
        imeBackListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            imeBackListener?.onImeBack(this)
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
