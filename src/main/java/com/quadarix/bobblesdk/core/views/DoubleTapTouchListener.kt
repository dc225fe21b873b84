/*
 * Turns raw touch events into click, double-tap and long-press callbacks by passing each event to
 * one GestureDetector. Subclasses supply onClick and onDoubleTap, and may override onLongClick,
 * which does nothing by default.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

abstract class DoubleTapTouchListener(val context: Context) : View.OnTouchListener {
    private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // onSingleTapConfirmed fires only once no second tap follows, so a double tap never also
        // triggers onClick.
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            onClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            this@DoubleTapTouchListener.onDoubleTap()
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            this@DoubleTapTouchListener.onLongClick()
        }

        // Claiming the down event is required: returning false here would stop later events
        // reaching the detector, so no tap or long press would be recognised.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    })

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    abstract fun onClick()

    abstract fun onDoubleTap()

    open fun onLongClick() {}
}
