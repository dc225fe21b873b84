/*
 * RecyclerView adapter that shows each entry of a HeadOptions as an icon with a name, and reports
 * taps to listener with that entry's id and name. Assigning relationsData redraws the whole list.
 * isDark is passed to every view holder for styling, and isItemsPacked stretches items to the
 * parent's width.
 */
package com.quadarix.bobblesdk.headcreation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.crop.DebouncedClickListener
import com.quadarix.bobblesdk.headcreation.state.HeadOptions

open class RelationsAdapter(val context: Context, val isDark: Boolean, private val isItemsPacked: Boolean) : RecyclerView.Adapter<RelationsViewHolder>() {
    open var listener: ((id: String, value: String) -> Any)? = null

    internal var relationsData: HeadOptions = HeadOptions.createEmpty()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelationsViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_s2_icon, parent, false)

        // The width is overridden after inflation, so packed items fill the row whatever width the
        // layout itself declares.
        if (isItemsPacked) {
            root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return RelationsViewHolder(root, isDark)
    }


    override fun onBindViewHolder(holder: RelationsViewHolder, position: Int) {
        holder.iconView.setImageResource(relationsData.getIcon(position))
        holder.textView.text = relationsData.getName(position)
        holder.itemView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Reads adapterPosition at click time rather than the bound position, so the
                // reported id matches where the item sits now.
                listener?.invoke(relationsData.getId(holder.adapterPosition), relationsData.getName(holder.adapterPosition))
            }
        })
    }

    override fun getItemCount() = relationsData.count
}
