package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The SDK's loading spinner.
 */
class ThemedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
