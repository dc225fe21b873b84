/*
 * Feeds a RecyclerView with the keyboard layouts of one language, showing each layout's preview
 * image and a cleaned-up description. The one layout whose id matches the stored selected layout
 * id gets an outline. setLayouts copies the incoming list, sorts it with LayoutComparator and
 * rebinds every row. Binding loads the preview, derives the text, applies the selection style and
 * wires a tap that logs the choice and switches the keyboard to that layout.
 */
package com.quadarix.bobbleapp.layoutswitch

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.util.DrawableTintUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class LayoutSwitchAdapter(
    private val context: Context,
    private val lightTheme: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only through setLayouts, which copies the elements into it, so a caller's list is not
     * held directly.
     */
    private val mainLayoutList = ArrayList<LayoutsModel>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored; every row uses the same item layout and holder type.
        return createLayoutHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createLayoutHolder is the only place holders are made for this
        // adapter.
        bindHolder(holder as LayoutSwitchViewHolder, position)
    }

    fun createLayoutHolder(parent: ViewGroup, viewType: Int): LayoutSwitchViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_layout_switch, parent, false)
        return LayoutSwitchViewHolder(view, lightTheme, context)
    }

    fun bindHolder(holder: LayoutSwitchViewHolder, i: Int) {
        populateHolder(holder, i)
    }

    override fun getItemCount(): Int {
        return mainLayoutList.size
    }

    private fun populateHolder(holder: LayoutSwitchViewHolder, position: Int) {
        val item = mainLayoutList[position]
        // The image load is skipped when ShareUtils2.isActivityAlive reports false for the
        // context; the text, click handler and selection style are still applied.
        if (ShareUtils2.isActivityAlive(context)) {
            // Light theme uses previewImageURL and dark theme uses darkModePreviewImageURL; the
            // placeholder drawable shows until the load finishes.
            val defaultUrl = if (lightTheme) item.previewImageURL else item.darkModePreviewImageURL
            Glide
                .with(context)
                .load(defaultUrl)
                .placeholder(R.drawable.en_us_inscript)
                .into(holder.imageView)
        }
        val fullName: String = item.fullName
        // The compact check is case-sensitive and tests fullName, while the shown text comes from
        // description. A transliteration description drops everything up to and including its
        // first colon, so "A:B" shows as "B"; a description without a colon is shown unchanged.
        val description: String? = if (fullName.contains("compact")) {
            item.description + "\n (Compact)"
        } else if (item.type.equals("transliteration")) {
            val text: String = item.description
            if (text.contains(":")) {
                text.substring(text.indexOf(":") + 1)
            } else {
                text
            }
        } else {
            item.description
        }
        holder.textView.text = description
        val id: Long = item.id
        // item and position are captured at bind time, so a tap reports the position the row had
        // when it was last bound.
        holder.itemView.setOnClickListener { view: View? ->
            notifyLayoutSelected(item, position)
        }
        val isSelectedLayout: Boolean = id == LayoutSwitchPreferences.getInstance().selectedLayoutId
        applySelectionStyle(holder, isSelectedLayout)
    }

    private fun applySelectionStyle(holder: LayoutSwitchViewHolder, isSelected: Boolean) {
        // A fresh drawable is built on every bind, with 6sdp corners and a 4sdp stroke whose color
        // depends on the selection state.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = context.resources.getDimension(R.dimen._6sdp)
        val gradientDrawableOpt = holder.dummyOverlayView.background
        val strokeColor: Int
        if (isSelected) {
            strokeColor = ContextCompat.getColor(context, R.color.primary_color)
            gradientDrawable.setStroke(
                context.resources.getDimension(R.dimen._4sdp).toInt(), strokeColor
            )

            // The overlay is tinted in both branches because recycled holders keep the previous
            // row's tint, and skipping the unselected tint would leave a stale highlight. Nothing
            // is tinted when the overlay view has no background.
            gradientDrawableOpt?.let {
                val overlayColor: Int = ContextCompat.getColor(
                    context,
                    if (lightTheme) R.color.layout_switch_selected_layout_light
                    else R.color.layout_switch_selected_layout_dark
                )
                DrawableTintUtils.applyTint(it, overlayColor)
            }
        } else {
            strokeColor = ContextCompat.getColor(
                context,
                if (lightTheme) R.color.layout_switch_text_bg_light
                else R.color.layout_switch_text_bg_dark
            )

            gradientDrawable.setStroke(
                context.resources.getDimension(R.dimen._4sdp).toInt(), strokeColor
            )
            gradientDrawableOpt?.let {
                DrawableTintUtils.applyTint(it, strokeColor)
            }
        }
        holder.itemView.background = gradientDrawable
    }

    fun setLayouts(list: List<LayoutsModel>) {
        mainLayoutList.clear()
        mainLayoutList.addAll(list)
        // Sorting runs before notifyDataSetChanged so rows bind in ranked order. Collections.sort
        // is stable, so layouts of equal rank keep their incoming order.
        Collections.sort(mainLayoutList, LayoutComparator())
        notifyDataSetChanged()
    }


    /*
     * Keeps transliteration variants ahead of Varnmala and Inscript in the downloaded-layout grid.
     */
    class LayoutComparator : Comparator<LayoutsModel> {
        /**
         * Ranks transliteration first, then varnmala, then inscript. Other types come last and
         * compare equal to each other.
         */
        override fun compare(o1: LayoutsModel, o2: LayoutsModel): Int {
            // Behaves as ranks of transliteration 0, varnmala 1, inscript 2 and anything else 3,
            // matched by exact, case-sensitive string equality. For example, [inscript, qwerty,
            // transliteration, varnmala] sorts to [transliteration, varnmala, inscript, qwerty].
            return when {
                o1.type == "transliteration" -> if (o2.type == "transliteration") 0 else -1
                o1.type == "varnmala" -> {
                    when {
                        o2.type == "transliteration" -> 1
                        o2.type == "varnmala" -> 0
                        else -> -1
                    }
                }
                o1.type == "inscript" -> {
                    when (o2.type) {
                        "transliteration" -> 1
                        "varnmala" -> 1
                        "inscript" -> 0
                        else -> -1
                    }
                }
                else -> if (o2.type == "transliteration" || o2.type == "varnmala" || o2.type == "inscript") 1 else 0
            }
        }
    }

    /*
     * Logs the selection and switches the keyboard to the tapped layout.
     */
    private fun notifyLayoutSelected(layout: LayoutsModel, position: Int) {
        // Analytics is logged first, with the position from the last bind, and then the keyboard
        // is switched.
        LayoutSwitchAnalytics.logLayoutSelected(layout, position)
        LayoutSwitcher.switchToLayout(layout)
    }
}
