/*
 * Shows stickers from a resource array in an endlessly looping MotionLayout carousel. Construction
 * reads the sticker resource ids. Attaching to a window fills the four image slots and, 500 ms
 * later, starts the start-to-end transition. Each completed transition advances all four indices
 * by one; 500 ms after that the layout is reset, refilled and played again. Detaching removes the
 * listener and cancels any pending delayed steps.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.constraintlayout.motion.widget.MotionLayout

import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.binding.ImageLoaderLayoutBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BobbleStickerCarouselView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Drawable resource ids in array order. The list stays empty when the attribute is missing,
     * and the view then never animates.
     */
    private val stickerIds: MutableList<Int> = mutableListOf()
    /**
     * Inflated with attachToParent true, so the inflated layout becomes a child of this
     * FrameLayout.
     */
    val binding: ImageLoaderLayoutBinding =
        ImageLoaderLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BobbleStickerCarouselView)
        val stickerListRef =
            typedArray.getResourceId(R.styleable.BobbleStickerCarouselView_bscStickerList, 0)
        typedArray.recycle()

        // Zero means the bscStickerList attribute was not set.
        if (stickerListRef != 0) {
            // Load sticker IDs into the list
            val stickersTypedArray = context.resources.obtainTypedArray(stickerListRef)
            for (i in 0 until stickersTypedArray.length()) {
                stickerIds.add(
                    stickersTypedArray.getResourceId(
                        i,
                        0
                    )
                ) // Get the resource ID for each sticker
            }
            stickersTypedArray.recycle()
        }
    }

    /**
     * Sticker positions for the left, center, right and next slots, always set as consecutive
     * wrapped values; with 3 stickers they start as 0, 1, 2, 0.
     */
    var startIndex = 0
    var centerIndex = 0
    var rightIndex = 0
    var nextIndex = 0


    private val transitionListener = object : MotionLayout.TransitionListener {

        override fun onTransitionTrigger(
            motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float
        ) {
            BLog.d("MotionLayout", "Motion layout transition trigger")
        }

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            // Advance the indices, then after a short delay reset the transition, update images and play it again
            startIndex = wrapIndex(startIndex + 1)
            centerIndex = wrapIndex(startIndex + 1)
            rightIndex = wrapIndex(startIndex + 2)
            nextIndex = wrapIndex(startIndex + 3)

            coroutineScope.launch {
                delay(500)
                // Returning to progress 0 before swapping the images makes the next run begin from
                // the start state, with every slot moved one sticker on.
                binding.motionLayout.setProgress(0f)
                updateImages()
                binding.motionLayout.transitionToEnd()
            }
        }

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}
        override fun onTransitionChange(
            motionLayout: MotionLayout?,
            startId: Int,
            endId: Int,
            progress: Float
        ) {
        }
    }

    /**
     * Main.immediate keeps the view calls on the main thread. Its coroutines are cancelled on detach, so
     * pending delayed steps stop.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(
        Dispatchers.Main.immediate
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stickerIds.isNotEmpty()) {
            // Start transition and set initial images
            binding.motionLayout.setTransition(R.id.start, R.id.end)
            binding.motionLayout.setProgress(0f)
            // Removing before adding keeps a single registration if the view is attached more than
            // once.
            binding.motionLayout.removeTransitionListener(transitionListener)
            binding.motionLayout.addTransitionListener(transitionListener)
            startIndex = 0
            centerIndex = wrapIndex(startIndex + 1)
            rightIndex = wrapIndex(startIndex + 2)
            nextIndex = wrapIndex(startIndex + 3)
            updateImages()

            coroutineScope.launch {
                delay(500)
                binding.motionLayout.transitionToEnd()
            }

        }
    }

    private fun updateImages() {
        binding.imgLeft.setImageResource(stickerIds[wrapIndex(startIndex)])
        binding.imgCenter.setImageResource(stickerIds[wrapIndex(centerIndex)])
        // rightIndex and nextIndex are already reduced by wrapIndex when they are assigned, so
        // they are used directly.
        binding.imgRight.setImageResource(stickerIds[rightIndex])
        binding.imgRightNext.setImageResource(stickerIds[nextIndex])
    }

    /**
     * Needs a non-empty list, because a size of zero makes the modulo throw ArithmeticException.
     * With 4 stickers, an index of 5 maps to 1.
     */
    fun wrapIndex(index: Int): Int {
        // Wrap around the index to cycle through the sticker list
        return (index % stickerIds.size)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Remove listener and cancel the coroutine when the view is detached
        binding.motionLayout.removeTransitionListener(transitionListener)
        binding.motionLayout.setProgress(0f)
        // Only the children are cancelled, so the scope's Job stays active and a later attach can
        // launch new coroutines.
        coroutineScope.coroutineContext.cancelChildren() // Cancels all coroutines started in this scope
    }
}
