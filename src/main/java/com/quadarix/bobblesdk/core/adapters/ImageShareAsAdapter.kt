/*
 * Builds a share picker in which each row shows an icon and a one-line label and passes its tap to
 * a SharingOptionInterface. The list of apps is queried once when the adapter is created, so an
 * app installed later shows only in a new adapter. When showSaveToGallery is set, position 0 is
 * the gallery row and each app moves down one place. getItemCount and onBindViewHolder both apply
 * that shift.
 */
package com.quadarix.bobblesdk.core.adapters

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.utils.ViewUtil

/**
 * One row per app that handles [intent], led by a save-to-gallery row when [showSaveToGallery]
 * is set. The apps are looked up when the adapter is created.
 */
class ImageShareAsAdapter(
    private val context: Context,
    intent: Intent,
    private val showSaveToGallery: Boolean
) : RecyclerView.Adapter<ImageShareAsAdapter.OptionHolder>() {

    abstract class SharingOptionInterface {
        abstract fun onOptionSelected(info: ResolveInfo)

        abstract fun onLoadCompleted()

        open fun onSaveToGallery() {}
    }

    /**
     * When no app matches, this list is empty and the picker shows only the gallery row, or no
     * rows at all.
     */
    private val apps: List<ResolveInfo> =
        context.packageManager.queryIntentActivities(intent, 0)

    private var sharingInterface: SharingOptionInterface? = null

    /**
     * The list is already loaded, so the interface hears onLoadCompleted at once.
     */
    fun setSharingInterface(sharingInterface: SharingOptionInterface?) {
        this.sharingInterface = sharingInterface
        sharingInterface?.onLoadCompleted()
    }

    class OptionHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        /**
         * These casts rely on the child order set in onCreateViewHolder: the image first, then the
         * text.
         */
        val icon: ImageView = view.getChildAt(0) as ImageView
        val label: TextView = view.getChildAt(1) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        // Icons are 48 dp square, which is 144 px on a screen of density 3.0.
        val size = ViewUtil.dpToPx(48, context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ImageView(context), LinearLayout.LayoutParams(size, size))
            addView(TextView(context).apply { gravity = Gravity.CENTER; maxLines = 1 })
        }
        return OptionHolder(row)
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        if (showSaveToGallery && position == 0) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_save)
            holder.label.setText(R.string.bobble_core_save_to_gallery)
            holder.itemView.setOnClickListener { sharingInterface?.onSaveToGallery() }
            return
        }
        // With the gallery row shown, position 3 binds apps[2].
        val info = apps[if (showSaveToGallery) position - 1 else position]
        holder.icon.setImageDrawable(info.loadIcon(context.packageManager))
        holder.label.text = info.loadLabel(context.packageManager)
        // The click listener is set again on every bind, so a recycled row never keeps an earlier
        // app's click.
        holder.itemView.setOnClickListener { sharingInterface?.onOptionSelected(info) }
    }

    override fun getItemCount() = apps.size + if (showSaveToGallery) 1 else 0
}
