/*
 * Holds one item view of the layout switch list and styles it once, when it is constructed,
 * according to the theme flag. It looks up the text, image and overlay views by id. It gives the
 * overlay a rounded background whose colour comes from the theme, and sets the text colour to
 * black on a light theme and white on a dark one.
 */
package com.quadarix.bobbleapp.layoutswitch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobbleapp.R

class LayoutSwitchViewHolder(itemView: View, isLightTheme: Boolean, context: Context) : RecyclerView.ViewHolder(itemView) {
    val textView: AppCompatTextView = itemView.findViewById(R.id.layout_switch_item_tv)
    val imageView: AppCompatImageView = itemView.findViewById(R.id.layout_switch_item_iv)
    val dummyOverlayView: View = itemView.findViewById(R.id.dummy_overlay_view)

    init {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = context.resources.getDimension(R.dimen._6sdp)
        // The stroke is 3 pixels wide but transparent, so it adds no visible border.
        gradientDrawable.setStroke(3, Color.TRANSPARENT)
        gradientDrawable.setColor(
            ContextCompat.getColor(
                context,
                if (isLightTheme) R.color.layout_switch_text_bg_light
                else R.color.layout_switch_text_bg_dark
            )
        )
        dummyOverlayView.background = gradientDrawable
        textView.setTextColor(if (isLightTheme) Color.BLACK else Color.WHITE)
    }
}
