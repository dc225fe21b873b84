/*
 * View holder that looks up an item's icon, text and base views once, then styles them for a dark
 * or light theme by switching the text colour and rounded background drawable on isDark in init.
 */
package com.quadarix.bobblesdk.headcreation.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.headcreation.R

class RelationsViewHolder constructor(view: View, private val isDark: Boolean) : RecyclerView.ViewHolder(view) {


    /**
     * Internal so the adapter can fill icon and text on each bind; the base layout stays private
     * because only the theme styling touches it.
     */
    internal val iconView: AppCompatImageView = itemView.findViewById(R.id.icon)
    internal val textView: AppCompatTextView = itemView.findViewById(R.id.text)
    private val baseLayout :ConstraintLayout = itemView. findViewById(R.id.base)
    init {

        if (isDark) {
            this.textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.EightyPercentWhite))
            baseLayout.setBackgroundResource(R.drawable.rectangle_8_dp_dark)

        } else {
            this.textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black))
            baseLayout.setBackgroundResource(R.drawable.rectangle_8_dp)

        }

    }

}
