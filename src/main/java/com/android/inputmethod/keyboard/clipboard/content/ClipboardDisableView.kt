/*
 * A placeholder view that inflates clipboard_disable_massage into itself from each constructor
 * and, on request, logs a land-on-clipboard event for the active keyboard language.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder

class ClipboardDisableView : RelativeLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_disable_massage, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The view never calls this itself, so the caller decides when the event is logged. It passes
     * the active layout's language code together with fixed arguments.
     */
    fun addEvent() {
        val languageCode = ActiveLanguagesHolder.getInstance().activeLayout.languageCode
        ClipboardEventUtil.onLandOnClipboard("", "", "3", languageCode, 0)
    }
}
