/*
 * Binds a single shortcut TextView inside a RecyclerView row and switches it between shown and
 * collapsed, reporting each change to the optional listener. Showing styles it for the theme and
 * sets the width to WRAP_CONTENT; hiding sets GONE plus zero width. A debounced tap collapses it
 * and then asks the listener to share the location with a fixed source tag.
 */
package com.android.inputmethod.indic.suggestions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.util.SafeClickListener

class SmartShortcutHolder(itemView: View, val listener: SuggestionStripView.Listener?) :
    RecyclerView.ViewHolder(itemView) {
    private val textView: TextView
    /**
     * The TextView's own LayoutParams are kept and mutated, and reassigning them in show and hide
     * makes the width change apply.
     */
    private val params: ViewGroup.LayoutParams

    init {

        textView = itemView.findViewById(R.id.tv_smart_shortcut)
        params = textView.layoutParams
        textView.setOnClickListener(object : SafeClickListener() {
            override fun onDebounceClick(v: View) {
                hideShortcut()
                listener?.shareLocation("share_location_smart_shortcut")
            }
        })
    }

    /**
     * context must be non-null because both branches force-unwrap it. A light theme gets the dark
     * background and icon, and a dark theme the reverse. Unlike hideShortcut, this reports true
     * even when the view is already visible.
     */
    fun showShortcut(context: Context?, theme: Theme) {
        textView.visibility = View.VISIBLE
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        textView.layoutParams = params

        if (theme.isLightTheme()) {
            textView.setBackgroundResource(R.drawable.smart_shortcut_bg_dark)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_location_icon_dark, 0, 0, 0
            )
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.grey_black_72))
        } else {
            textView.setBackgroundResource(R.drawable.smart_shortcut_bg_light)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_location_icon_light, 0, 0, 0
            )
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.white_opaque_keyboard_85))
        }

        listener?.onSmartShortcutVisibilityChange(true)
    }

    fun hideShortcut() {
        // The early return means the listener hears false only on a real transition to GONE.
        if (textView.visibility == View.GONE)
            return

        textView.visibility = View.GONE
        params.width = 0
        textView.layoutParams = params

        listener?.onSmartShortcutVisibilityChange(false)
    }
}
