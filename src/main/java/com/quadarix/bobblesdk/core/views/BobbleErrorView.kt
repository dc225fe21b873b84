/*
 * Builds its five children in code and stacks them vertically, centred; only the title starts
 * visible. Each setter shows its part once it has content: a subtitle, a non-zero drawable or a
 * retry listener. setLoading and clearLoading swap the retry button and the spinner. clearLoading
 * brings the button back only while a click listener is still set.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.widget.ImageViewCompat
import com.quadarix.bobblesdk.core.R

/**
 * An empty or error state: an image, a title, a subtitle and a retry button that turns into a
 * spinner while a retry loads.
 */
class BobbleErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val image = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val retry = Button(context)
    private val loading = ProgressBar(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        title.gravity = Gravity.CENTER
        subtitle.gravity = Gravity.CENTER
        image.visibility = View.GONE
        subtitle.visibility = View.GONE
        retry.setText(R.string.bobble_core_retry)
        retry.visibility = View.GONE
        loading.visibility = View.GONE
        listOf(image, title, subtitle, retry, loading).forEach { addView(it) }
    }

    fun setTitleText(@StringRes textRes: Int) {
        title.setText(textRes)
    }

    /**
     * The title is never hidden, so setting its text does not change visibility, unlike
     * setSubtitleText.
     */
    fun setTitleText(text: String?) {
        title.text = text
    }

    fun setSubtitleText(@StringRes textRes: Int) {
        subtitle.setText(textRes)
        subtitle.visibility = View.VISIBLE
    }

    fun setErrorResource(@DrawableRes drawableRes: Int) {
        // 0 is never a valid resource id, so the current image and its visibility stay as they
        // are.
        if (drawableRes == 0) return
        image.setImageResource(drawableRes)
        image.visibility = View.VISIBLE
    }

    fun setPrimaryColor(@ColorInt color: Int) {
        // The image is tinted too, so a coloured drawable is redrawn in this one colour.
        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(color))
        title.setTextColor(color)
        subtitle.setTextColor(color)
    }

    fun setTitleTextColor(@ColorInt color: Int) = title.setTextColor(color)

    fun setSubtitleTextColor(@ColorInt color: Int) = subtitle.setTextColor(color)

    fun setRetryClickListener(listener: OnClickListener?) {
        retry.setOnClickListener(listener)
        // A null listener hides the button, and clearLoading then keeps it hidden.
        retry.visibility = if (listener == null) View.GONE else View.VISIBLE
    }

    fun setLoading() {
        loading.visibility = View.VISIBLE
        retry.isEnabled = false
        retry.visibility = View.GONE
    }

    fun clearLoading() {
        loading.visibility = View.GONE
        retry.isEnabled = true
        // hasOnClickListeners follows setRetryClickListener: after a null listener it is false, so
        // the button stays hidden.
        retry.visibility = if (retry.hasOnClickListeners()) View.VISIBLE else View.GONE
    }
}
