/*
 * Hides the keyboard's ad search dialog when the back icon is tapped.
 */
package com.quadarix.bobbleapp.adsearch

import android.view.View
import com.android.inputmethod.keyboard.KeyboardSwitcher

object BackIconClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardSwitcher.getInstance().hideAdSearchDialog()
    }
}
