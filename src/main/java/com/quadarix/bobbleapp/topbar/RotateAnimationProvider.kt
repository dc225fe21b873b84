/*
 * Builds an endless linear spin from 0 to 350 degrees about the pixel point (15, 15), each turn
 * taking 700 ms. Each call returns a new animation, and being a Function0 it can be handed
 * straight to lazy.
 */
package com.quadarix.bobbleapp.topbar

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

internal object RotateAnimationProvider : Function0<RotateAnimation> {
    override fun invoke(): RotateAnimation = createRotateAnimation()

    private fun createRotateAnimation(): RotateAnimation {
        val pivot = 15f
        return RotateAnimation(0f, 350f, pivot, pivot).apply {
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            duration = 700
        }
    }
}
