/*
 * Resize listener: on each frame it sets the target's height to the animated Int, then hides the
 * source view and shows the target view.
 */
package com.android.inputmethod.keyboard.veve

import android.animation.ValueAnimator
import android.view.View

class ResizeAnimationListener(private val toView: View,private val fromView: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        toView.layoutParams.height = value
        toView.requestLayout()
        fromView.visibility = View.GONE
        toView.visibility = View.VISIBLE
    }
}
