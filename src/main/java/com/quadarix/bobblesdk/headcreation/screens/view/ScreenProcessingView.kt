/*
 * Shows the processing screen with status text and a carousel, and hides the carousel if layout
 * leaves it too narrow. A global layout listener waits for the first pass in which the carousel
 * has a nonzero width, compares that width once against the display width and then unregisters.
 * setTheme sets the text color for a dark or light background.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.binding.ScreenProcessingBinding
import kotlin.math.ceil

internal class ScreenProcessingView(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    var binding: ScreenProcessingBinding

    init {
        binding = ScreenProcessingBinding.inflate(LayoutInflater.from(context), this)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val width = binding.carousel.width
                    // A zero width means layout has not sized the carousel yet, so the listener
                    // stays registered and checks again on the next pass.
                    if (width != 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Hide the carousel when it gets less than 60% of the screen width
                        if (ceil(100f * width / resources.displayMetrics.widthPixels) < 60) {
                            // For example, a 600 px carousel on a 1080 px display gives ceil(55.6)
                            // = 56, so it is hidden. At 648 px the result is exactly 60 and the
                            // carousel stays visible. Once hidden, nothing in this class shows it
                            // again.
                            binding.carousel.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    // Failures during the check are logged and not rethrown. If the failure came
                    // before the removal, the listener stays registered.
                    BLog.printStackTrace(e)
                }
            }
        })
    }

    fun setTheme(isDark: Boolean) {
        if (isDark) {
            binding.processingText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.SeventyPercentWhite
                )
            )
        } else {
            binding.processingText.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }
}
