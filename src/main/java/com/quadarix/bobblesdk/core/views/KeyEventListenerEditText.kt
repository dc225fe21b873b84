package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that reports the back key, released while the soft keyboard has it, to its
 * listener.
 */
class KeyEventListenerEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface onDispatchKeyEventListener {
        fun onActionUp()
    }

    private var listener: onDispatchKeyEventListener? = null

    fun initEventListener(listener: onDispatchKeyEventListener?) {
        this.listener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.let {
                it.onActionUp()
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
