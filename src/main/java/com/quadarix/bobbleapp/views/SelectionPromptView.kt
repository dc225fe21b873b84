/*
 * Renders a server-driven selection prompt. The constructors inflate a layout holding a text view
 * and an icon, then pad the view by 10dp. setSelectionPromptDetails styles the text and background
 * from a SelectionPromptDetails, choosing the text by the active keyboard layout's language code.
 * When the hosting activity is alive, it loads the logo through Glide and logs impressions.
 */
package com.quadarix.bobbleapp.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.model.SelectionPromptDetails
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.ShareUtils2

class SelectionPromptView : ConstraintLayout {
    private lateinit var textView: TextView
    private lateinit var iconView: AppCompatImageView

    /**
     * Delegates with defStyleAttr 0, so initViews runs exactly once, from the three-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun initViews() {
        // attachToRoot is true, so the children become part of this view and can be found with
        // findViewById below.
        LayoutInflater.from(context).inflate(R.layout.prompt_theme_selection, this, true)
        textView = findViewById<TextView>(R.id.text)
        iconView = findViewById<AppCompatImageView>(R.id.icon)
        val padding = DimensionUtils.dpToPx(10f, context)
        setPadding(padding, padding, padding, padding)
    }

    fun setSelectionPromptDetails(selectionPrompt: SelectionPromptDetails) {
        val languageCode =
            ActiveLanguagesHolder.getInstance().currentActiveLayout.languageCode
        // Only 1 to 3 lines are allowed, otherwise a single line is used
        val finalLines = if (1 <= selectionPrompt.maxTextLines && 3 >= selectionPrompt.maxTextLines) selectionPrompt.maxTextLines else 1
        textView.text = selectionPrompt.getTextBasedOnLanguage(languageCode)
        textView.maxLines = finalLines
        textView.setTextColor(selectionPrompt.normalisedTextColor)
        setBackgroundColor(selectionPrompt.normalisedBackgroundColor)
        // If the activity check fails, no logo request is made and the icon keeps whatever it had
        // before.
        if (ShareUtils2.isActivityAlive(context)) {
            Glide.with(context).load(selectionPrompt.logoURL).into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    iconView.setImageDrawable(resource)
                    // An impression is logged only when the logo resource arrives; a failed load
                    // logs nothing.
                    selectionPrompt.logImpressions()
                }
            })
        }

    }
}
