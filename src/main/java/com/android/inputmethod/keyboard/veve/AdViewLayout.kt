/*
 * Holds two rounded image views from an inflated ad layout and lets callers resize both at once.
 * Each of the three constructors inflates the layout attached to this view and looks up both
 * icons, so the lateinit fields are set before changeIconSizeTo is called. changeIconSizeTo
 * converts a dp size to pixels and applies it as the width and height of both icons. It can also
 * set one radius on all four corners, then requests layout.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.util.DimensionUtils

class AdViewLayout : RelativeLayout {
    lateinit var imageView: RoundCornerImageView
    lateinit var imageView2: RoundCornerImageView

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        val inflater: LayoutInflater =
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // this view's new children.
        val adView = inflater.inflate(
            R.layout.layout_suggested_ad,
            this,
            true
        )
        imageView2 =
            adView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView2) as RoundCornerImageView
        imageView = adView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView) as RoundCornerImageView
    }

    constructor(context: Context) : super(context) {
        val inflater: LayoutInflater =
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(
            R.layout.layout_suggested_ad,
            this,
            true
        )
        imageView2 =
            adView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView2) as RoundCornerImageView
        imageView = adView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView) as RoundCornerImageView
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        val inflater: LayoutInflater =
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(
            R.layout.layout_suggested_ad,
            this,
            true
        )
        imageView2 =
            adView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView2) as RoundCornerImageView
        imageView = adView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.iconImageView) as RoundCornerImageView
    }

    fun changeIconSizeTo(dp: Int, radius: Float?) {
        val px = DimensionUtils.dpToPx(dp, getContext())
        // Changing the existing params in place does not trigger a new layout by itself, hence the
        // requestLayout call after each icon.
        imageView.getLayoutParams().width = px
        imageView.getLayoutParams().height = px
        // A null radius leaves the corners as they were and changes only the size.
        radius?.let { imageView.setCornerRadius(it, it, it, it) }
        imageView.requestLayout()
        imageView2.getLayoutParams().width = px
        imageView2.getLayoutParams().height = px
        radius?.let { imageView2.setCornerRadius(it, it, it, it) }
        imageView2.requestLayout()
    }
}
