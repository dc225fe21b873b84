package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.R

/**
 * A copied clip's row: its text with the pin toggle over the swipe background, and the undo bar
 * shown while its deletion is pending. The text is dark on a light theme and light otherwise.
 */
class ClipboardViewholder(itemView: View, viewType: Int, context: Context, isLightTheme: Boolean) :
    RecyclerView.ViewHolder(itemView) {
    val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    val foregroundView: View = itemView.findViewById(R.id.view_foreground)
    val backgroundView: View = itemView.findViewById(R.id.view_background)
    val undoView: View = itemView.findViewById(R.id.undo_view)
    val clipTextView: TextView = itemView.findViewById(R.id.clip_text)
    val mClipboardToggleButton: CompoundButton = itemView.findViewById(R.id.clipboard_toggle)
    val clipboardMark: View = itemView.findViewById(R.id.clipboard_mark)

    init {
        val textColor = if (isLightTheme) Color.BLACK else Color.WHITE
        tvTitle.setTextColor(textColor)
        clipTextView.setTextColor(textColor)
    }
}
