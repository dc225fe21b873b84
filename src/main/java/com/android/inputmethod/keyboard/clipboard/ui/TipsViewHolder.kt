/*
 * Holds a tip row's text view and title view. Both are looked up once when the holder is built, so
 * binding code can set them without searching the view again.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.R

class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    internal var tipTextView: TextView = itemView.findViewById(R.id.tips_textview)
    internal var tvTitle: TextView

    init {
        tvTitle = itemView.findViewById(R.id.tv_title)
    }

}
