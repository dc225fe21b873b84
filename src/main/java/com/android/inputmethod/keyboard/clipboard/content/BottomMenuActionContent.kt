/*
 * A container view that inflates the bottom_menu_actions layout into itself while it is being
 * built, whichever of its three constructors is used.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.quadarix.bobbleapp.R

class BottomMenuActionContent : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * This block runs inside each secondary constructor right after its super call, so every way
     * of creating the view gets the layout.
     */
    init {
        showBottomActionMenu()
    }

    private fun showBottomActionMenu() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bottom_menu_actions, this)
    }
}
