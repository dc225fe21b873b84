/*
 * Shows an error message with try-again and later buttons from an inflated layout. setTheme picks
 * the message text color for a dark or light background. setErrorActionListener routes clicks on
 * both buttons to an ErrorActionListener.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.crop.DebouncedClickListener
import com.quadarix.bobblesdk.headcreation.binding.ScreenErrorBinding

internal class ScreenErrorView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: ScreenErrorBinding

    init {
        binding = ScreenErrorBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setTheme(isDark: Boolean) {
        if (isDark) {
            binding.errorText.setTextColor(ContextCompat.getColor(context, R.color.SeventyPercentWhite))
        } else {
            binding.errorText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    fun setErrorActionListener(errorActionListener: ErrorActionListener) {
        // One DebouncedClickListener serves both buttons and tells them apart by view identity:
        // tryAgainButton maps to onTryNowClicked and laterButton to onLaterClicked. Any other view
        // is ignored.
        val listener = object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                when (view) {
                    binding.tryAgainButton -> {
                        errorActionListener.onTryNowClicked()
                    }
                    binding.laterButton -> {
                        errorActionListener.onLaterClicked()
                    }
                }
            }
        }
        // Calling setErrorActionListener again replaces the click listeners on both buttons, so
        // only the latest ErrorActionListener is notified.
        binding.tryAgainButton.setOnClickListener(listener)
        binding.laterButton.setOnClickListener(listener)
    }
}
