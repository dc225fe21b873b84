/*
 * Binds a list of tab titles to rows where one tab at a time is highlighted, and reports taps to a
 * callback. selectedPosition starts at 0, so the first tab is highlighted before any tap.
 * onBindViewHolder sets each row's colour and highlighter from selectedPosition. A tap sends that
 * row's model to OnTabItemClick, restyles the tapped row directly, and asks RecyclerView to rebind
 * the old selection so it redraws unhighlighted.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.model.TabTitleModel
import com.quadarix.bobbleapp.R

class QuickReplyTabAdapter(private var onTabItemClick: OnTabItemClick, private var tabTitleList: ArrayList<TabTitleModel>, var isLight: Boolean) : RecyclerView.Adapter<QuickReplyTabAdapter.ViewHolder>() {

    var selectedPosition = 0
    /**
     * Set from the parent in onCreateViewHolder, so the colour lookups during binding rely on a
     * holder having been created first.
     */
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tab_recyclerview_quick_reply, parent, false)
        context = parent.context
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = tabTitleList[position].name
        if (position == selectedPosition) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, R.color.fluorescent_orange))
            holder.itemView.findViewById<View>(R.id.view_highlighter).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, R.color.black_mascot_header))
            holder.itemView.findViewById<View>(R.id.view_highlighter).visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // Read when the tap happens rather than taken from the bind, so the index stays
            // current if rows have moved since binding.
            val position = holder.adapterPosition
            onTabItemClick.getItem(tabTitleList[position])

            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, R.color.fluorescent_orange))
            holder.itemView.findViewById<View>(R.id.view_highlighter).visibility = View.VISIBLE

            // Only the old row is rebound, because the tapped row was already restyled above. For
            // example, with 0 selected, tapping 2 redraws row 0 grey and sets selectedPosition to
            // 2.
            if (position != selectedPosition) {
                notifyItemChanged(selectedPosition)
                selectedPosition = position
            }
        }
    }

    override fun getItemCount(): Int {
        return if (tabTitleList.size > 0) tabTitleList.size else 0
    }

    interface OnTabItemClick {
        fun getItem(tabTitleModel: TabTitleModel)
    }
}
