/*
 * The owner sets a listener and passes the saved YouMojis to setYouMojiList, which refills items,
 * the list the grid's adapter reads. The two buttons and each cell only forward to the listener,
 * so with none set, taps do nothing. The grid has four columns of cells as tall as a quarter of
 * its width.
 */
package com.bobblekeyboard.youmoji

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The YouMoji gallery shown inside the keyboard: a bar with the keyboard and add buttons over a
 * grid of the saved YouMojis. A tap on one shares it through the listener.
 */
class YouMoji(context: Context) : LinearLayout(context) {

    interface YouMojiListener {
        fun onAddYouMoji()
        fun onYouMojiShare(path: String?, altText: String?, type: String?)
        fun onYouMojiGalleryKeyboardPress()
    }

    private var listener: YouMojiListener? = null
    private val items = ArrayList<YouMojiModel>()
    private val grid = RecyclerView(context)

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context)
        bar.addView(Button(context).apply {
            text = "ABC"
            setOnClickListener { listener?.onYouMojiGalleryKeyboardPress() }
        })
        bar.addView(Button(context).apply {
            text = "+"
            setOnClickListener { listener?.onAddYouMoji() }
        })
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        grid.layoutManager = GridLayoutManager(context, COLUMNS)
        grid.adapter = Adapter()
        // Height 0 with weight 1 lets the grid take all the height left under the bar.
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setListener(listener: YouMojiListener?) {
        this.listener = listener
    }

    /**
     * Replaces the whole list and redraws the grid; null leaves the gallery empty.
     */
    fun setYouMojiList(youMojis: List<YouMojiModel>?) {
        items.clear()
        if (youMojis != null) items.addAll(youMojis)
        grid.adapter?.notifyDataSetChanged()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cell height is a quarter of the parent's width; for example, 1080 px wide gives 270
            // px cells. Before the parent is measured its width is 0, and the cell wraps its
            // content instead.
            val size = parent.width / COLUMNS
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val image = holder.itemView as ImageView
            // Only a non-null path is decoded, at full size, on the calling thread.
            item.path?.let { image.setImageBitmap(BitmapFactory.decodeFile(it)) }
            // The listener gets the path, the filter name as alt text and the mode as type.
            image.setOnClickListener { listener?.onYouMojiShare(item.path, item.filterName, item.mode) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        private const val COLUMNS = 4
    }
}
