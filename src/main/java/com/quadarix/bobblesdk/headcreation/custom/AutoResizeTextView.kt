/*
 * Turns on uniform auto-sizing for the view, so its text shrinks to fit the view's bounds.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * A text view whose text shrinks to fit its bounds.
 */
class AutoResizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // This runs for every constructor overload, so views inflated from XML also auto-size. The
        // support library's default minimum, maximum and step sizes apply.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
    }
}
