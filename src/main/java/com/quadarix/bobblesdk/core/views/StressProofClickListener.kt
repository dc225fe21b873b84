/*
 * Forwards a click to onHandleClick only while GeneralUtils.canProceedWithClick returns true;
 * otherwise the click is dropped.
 */
package com.quadarix.bobblesdk.core.views

import android.view.View
import com.quadarix.bobblesdk.core.utils.GeneralUtils

abstract class StressProofClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (GeneralUtils.canProceedWithClick()) {
            onHandleClick(view)
        }
    }

    abstract fun onHandleClick(view: View)
}
