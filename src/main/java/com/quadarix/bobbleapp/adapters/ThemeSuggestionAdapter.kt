/*
 * Binds a list of theme previews whose items may be ThemeSuggestionModel or Theme objects. For
 * each row, bind picks a preview URL and loads it with Glide using center crop. It shows a
 * selection overlay when the item's themeId matches the keyboard's current theme, which is
 * resolved again on every bind. Position 0, and any item without a usable preview, shows a plus
 * icon on a flat color instead. Clicks hand the raw item to OnItemClickListener, and addTheme
 * inserts a Theme and then rebinds the whole list.
 */
package com.quadarix.bobbleapp.adapters

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.api.ThemeSuggestionModel
import com.quadarix.bobbleapp.binding.ItemThemeSuggestionBinding
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs
import com.quadarix.bobbleapp.util.ShareUtils2

class ThemeSuggestionAdapter(
    private val mContext: Context,
    private val items: ArrayList<Any>?,
    private val onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<ThemeSuggestionAdapter.ThemeSuggestionViewHolder>() {

    /**
     * This value is read once when the adapter is built. It is passed to every bind as id, where
     * it is compared against screen density constants to choose a preview size.
     */
    private val currentThemeId = DeviceInfoPrefs.getInstance().mobileDpiCategory

    interface OnItemClickListener {
        fun onItemClick(item: Any?)
    }

    override fun onBindViewHolder(holder: ThemeSuggestionViewHolder, position: Int) {
        // With a null list, getItemCount returns 0, so this line is never reached when items is
        // null.
        holder.bind(items?.get(position), mContext, currentThemeId, onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeSuggestionViewHolder {
        return ThemeSuggestionViewHolder(
            ItemThemeSuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }


    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * The position must lie between 0 and the current size, or ArrayList.add throws. With a null
     * list nothing is added, but the list is still rebound.
     */
    fun addTheme(customTheme: Theme, position: Int) {
        items?.add(position, customTheme)
        notifyDataSetChanged()
    }

    class ThemeSuggestionViewHolder(private val binding: ItemThemeSuggestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Any?, context: Context, id: Int, onItemClickListener: OnItemClickListener) {
            if (item != null) {
                // When the activity is gone, all image work is skipped, but the click listener
                // below is still set.
                if (ShareUtils2.isActivityAlive(context)) {
                    var themePreviewImage = ""
                    if(item is ThemeSuggestionModel){
                        // DENSITY_LOW is 120 and DENSITY_HIGH is 240. An id of 120 or less picks
                        // the HDPI URL, an id of 160 picks XHDPI, and an id of 240 or more picks
                        // XXHDPI.
                        themePreviewImage = if (id <= DisplayMetrics.DENSITY_LOW) {
                            //hdpi
                            item.themePreviewImageHDPIURL
                        } else if (id > DisplayMetrics.DENSITY_LOW && id < DisplayMetrics.DENSITY_HIGH) {
                            //xhdpi
                            item.themePreviewImageXHDPIURL
                        } else {
                            //xxhdpi
                            item.themePreviewImageXXHDPIURL
                        }
                    } else if(item is Theme){
                        // A null preview becomes an empty string, which sends the row to the plus
                        // placeholder. Items of any other type also keep the empty string.
                        themePreviewImage = item.themePreviewImage ?: ""
                    }
                    // The first adapter position always takes the placeholder branch, even when it
                    // has a preview image.
                    if (themePreviewImage.isNotEmpty() && adapterPosition != 0) {
                        Glide.with(context).load(themePreviewImage).transform(com.bumptech.glide.load.resource.bitmap.CenterCrop()).into(binding.ivTheme)
                        val isSelected: Boolean = if (item is ThemeSuggestionModel) {
                            item.themeId == getCurrentThemeId()
                        } else if (item is Theme) {
                            item.themeId == getCurrentThemeId()
                        } else {
                            false
                        }
                        // The if-expression styles the overlay as a side effect and also yields
                        // its visibility. The unselected branch only hides the overlay.
                        binding.ivThemeSelected.visibility = if (isSelected) {
                            binding.ivThemeSelected.background =
                                ContextCompat.getDrawable(context, R.drawable.theme_selected)
                            binding.ivThemeSelected.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context, R.drawable.ic_theme_selected_icon
                                )
                            )
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    } else {
                        // Clearing Glide stops an earlier load for this recycled view from later
                        // filling in the placeholder.
                        Glide.with(context).clear(binding.ivTheme)
                        binding.ivTheme.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.inactive_option_layout_color)
                        )
                        binding.ivTheme.setImageDrawable(null)
                        // The same overlay view is reused here to show the plus icon, with its
                        // selection background removed.
                        binding.ivThemeSelected.visibility = View.VISIBLE
                        binding.ivThemeSelected.background = null
                        binding.ivThemeSelected.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_plus_dark
                            )
                        )
                    }
                }
                binding.root.setOnClickListener {
                    onItemClickListener.onItemClick(item)

                }
            } else {
                // A null item hides the whole row and gets no click listener.
                binding.root.visibility = View.GONE
            }
        }

        /**
         * The stored preference is cast to Int, which throws if it holds another type. The value
         * is then passed through CurrentKeyboardTheme.resolveThemeId with the app context.
         */
        private fun getCurrentThemeId(): Int {
            val theme = CurrentKeyboardTheme.resolveThemeId(BobbleApp.getInstance().appContext,
                BobbleApp.getInstance().settings.currentThemeIdPref().get() as Int)
            return theme
        }
    }



}
