/*
 * Server-controlled prompt banner. The constructor inflates text, icon and call-to-action views,
 * and setServerPrompt fills them from a ThemePrompts using the active layout's language code.
 * Text, colours and the CTA are set immediately. The icon arrives later through an asynchronous
 * Glide bitmap load, and a successful load also logs the prompt's impressions. The CTA reacts to
 * clicks only through setCTAClickListener.
 */
package com.quadarix.bobbleapp.views.topViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.model.ThemePrompts
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.ShareUtils2

import org.json.JSONException

class PromptTopView : ConstraintLayout {

    private lateinit var textView: TextView
    private lateinit var iconView: AppCompatImageView
    private lateinit var ctaTextView: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(com.quadarix.bobbleapp.R.layout.prompt_server_controlled, this, true)
        textView = findViewById(com.quadarix.bobbleapp.R.id.text)
        iconView = findViewById(com.quadarix.bobbleapp.R.id.icon)
        ctaTextView = findViewById(com.quadarix.bobbleapp.R.id.cta_text)

        // The same converted value pads all four sides, so content sits 8dp from every edge.
        val margin = DimensionUtils.dpToPx(8f, context)
        setPadding(margin, margin, margin, margin)
    }

    fun setServerPrompt(themePrompts: ThemePrompts) {
        val languageCode = ActiveLanguagesHolder.getInstance().currentActiveLayout.languageCode
        // Values from 1 to 3 are kept as given and anything else falls back to 1, so a server
        // value of 0 or 5 becomes 1.
        val maxLines = if (themePrompts.textMaxLines in 1..3) {
            themePrompts.textMaxLines
        } else 1
        textView.text = themePrompts.getTextBasedOnLanguage(languageCode)
        textView.maxLines = maxLines
        textView.setTextColor(themePrompts.normalisedTextColor)

        setBackgroundColor(themePrompts.normalisedBackgroundColor)

        // When this check fails, no image is requested, the icon keeps whatever it showed before,
        // and no impressions are logged.
        if (ShareUtils2.isActivityAlive(context)) {
            Glide.with(context)
                .asBitmap()
                .load(themePrompts.logoURL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            // Impressions are logged only once the bitmap is ready. A
                            // JSONException is printed, and the icon is still set afterwards.
                            ImpressionTracker.logMultiple(themePrompts.impressionTrackers, null)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        iconView.setImageBitmap(resource)
                    }

                    // A failed load shows the bundled ipl_theme_prompt drawable and logs no
                    // impressions.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        iconView.setImageDrawable(
                            ContextCompat.getDrawable(context, com.quadarix.bobbleapp.R.drawable.ipl_theme_prompt)
                        )
                    }

                    // Left empty, so a cleared request leaves the last bitmap in iconView.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }

        val background = ContextCompat.getDrawable(context,
            com.quadarix.bobbleapp.R.drawable.white_background_radius_five)
        // If getDrawable returned null, tinting is skipped and the CTA background is set to null.
        background?.setColorFilter(themePrompts.normalisedCTABackgroundColor, PorterDuff.Mode.SRC_OVER)
        ctaTextView.background = background
        ctaTextView.setTextColor(themePrompts.normalisedCTATextColor)
        ctaTextView.text = themePrompts.getCTATextBasedOnLanguage(languageCode)
    }

fun setCTAClickListener(listener: View.OnClickListener) {
    ctaTextView.setOnClickListener(listener)
}

}
