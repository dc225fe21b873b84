package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * This class is a wrapper class for HeadFloatingIcon that provide interfaces for the floating
 * icon.
 */
abstract class HeadFloatingIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    /**
     * Protected so subclasses can fire callbacks. It stays null until setOnHeadPanelOpenListener
     * is called, so calls must be null-safe.
     */
    protected var listener: HeadFloatingIconListener? = null

    /**
     * Animates text
     */
    abstract fun animateText()
    abstract fun updateEventParams(
        isKeyboardView: Boolean,
        screenName: String,
        sourcePackId: Int?
    )
    abstract fun setPrimaryColor(colorInt: Int)
    /**
     * Only one listener is held at a time, and passing null removes it.
     */
    fun setOnHeadPanelOpenListener(headFloatingIconListener: HeadFloatingIconListener?) {
        listener = headFloatingIconListener
    }

    /**
     * This interface helps [HeadFloatingIcon] to communicate to the outer side which is integrating it.
     */
    interface HeadFloatingIconListener {
        /**
         * Requests opening of the choose head panel.
         */
        fun onOpenChooseHeadPanel()
        fun onLaunchHeadCreationFlow()
    }
}
