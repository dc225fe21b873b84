/*
 * Shows a hint made of two non-focusable PopupWindows anchored to anchorView: a small rotated
 * triangle and a message bubble placed just below it. show() picks the triangle's rotation, x
 * offset and gravity from a corner name, sets the message text, then opens the triangle and the
 * bubble. Tapping either window calls dismiss(), which closes both and nulls them and the binding,
 * so an instance cannot be shown again after that.
 */
package com.quadarix.bobbleapp.views

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.binding.KeyboardIntroPopupBinding
import com.quadarix.bobbleapp.topbar.TopBarFeature
import com.quadarix.bobbleapp.util.DimensionUtils

class DropIconPopup(
    context: Context?,
    private val anchorView: View?,
    private val mPopUpType: TopBarFeature
) :
    RelativeLayout(context) {

    var mBinding: KeyboardIntroPopupBinding? = KeyboardIntroPopupBinding.inflate(
        LayoutInflater.from(
            context
        ), this, false
    )
    /**
     * Wraps the inflated binding root at its content size and is created not focusable.
     */
    private var bubblePopup: PopupWindow? = PopupWindow(
        mBinding?.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false
    )

    var triangle: View? = View(context)
    val dropIconHeightWidth = DimensionUtils.dpToPx(16f, context)
    val extraMargin = DimensionUtils.dpToPx(5f, context)

    /**
     * Square window whose side is dropIconHeightWidth, holding the triangle view.
     */
    var mTriangle: PopupWindow? = PopupWindow(
        triangle,
        dropIconHeightWidth,
        dropIconHeightWidth,
        false
    )

    init {

        triangle?.setBackgroundResource(R.drawable.triangle_blue)

        bubblePopup?.isFocusable = false
        bubblePopup?.isOutsideTouchable = false

        mTriangle?.isFocusable = false
        mTriangle?.isOutsideTouchable = false

        mTriangle?.setBackgroundDrawable(ColorDrawable())
        bubblePopup?.setBackgroundDrawable(ColorDrawable())

        mBinding?.root?.setOnClickListener {
            dismiss()
        }

        triangle?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Returns null when either window still exists but is not showing; otherwise, including once
     * dismiss() has nulled both, it returns mPopUpType.
     */
    fun getPopUpType(): TopBarFeature? {
        return if ((bubblePopup != null && bubblePopup?.isShowing == false) || (mTriangle != null && mTriangle?.isShowing == false)) {
            null
        } else {
            mPopUpType
        }
    }

    fun show(messageResId: Int, point: Point?, dropIconLocation: String , context: Context?) {
        if (point == null || anchorView == null) {
            return
        } else if (getPopUpType() == mPopUpType) {
            return
        } else {
            var xOffset = 0
            var gravity = Gravity.NO_GRAVITY
            // An unmatched name keeps the current rotation, a zero offset and NO_GRAVITY. For
            // example, with dropIconHeightWidth 48 and point (100,200), TOP_LEFT puts the triangle
            // at (148,200) and the bubble at (100,248).
            when (dropIconLocation) {
                "TOP_LEFT" -> {
                    triangle?.rotation = 270f
                    xOffset = dropIconHeightWidth
                }
                "TOP_RIGHT" ->{
                    triangle?.rotation = 180f
                    xOffset = -dropIconHeightWidth
                }
                "BOTTOM_RIGHT" ->{
                    triangle?.rotation = 90f
                    xOffset = -dropIconHeightWidth
                    gravity = Gravity.BOTTOM or Gravity.END
                }
                "BOTTOM_LEFT" ->{
                    triangle?.rotation = 0f
                    xOffset = dropIconHeightWidth
                    gravity = Gravity.BOTTOM or  Gravity.START
                }
            }

            mBinding?.message?.text = context?.resources?.getString(messageResId)
            mTriangle?.showAtLocation(
                anchorView,
                gravity,
                point.x + xOffset,
                point.y
            )
            // The bubble sits one triangle height below point.y, so the triangle appears on top of
            // it.
            bubblePopup?.showAtLocation(
                anchorView,
                gravity,
                point.x,
                point.y + dropIconHeightWidth
            )
        }
    }

    /**
     * Nulling the fields makes later calls on this instance no-ops through the safe calls.
     */
    fun dismiss() {
        bubblePopup?.dismiss()
        mTriangle?.dismiss()
        bubblePopup = null
        mTriangle = null
        mBinding = null

    }
}
