package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * This class is a wrapper class to provide interfaces for the head panel functionality.
 */
abstract class ChooseHeadView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract fun setChooseHeadInterface(listener: ChooseHeadViewListener?)
    abstract fun updateEventParams(
        isFromKeyboard: Boolean,
        sourcePackId: Int,
        screenName: String
    )
    /**
     * Callbacks from [ChooseHeadView] to the place where it is used.
     */
    interface ChooseHeadViewListener {

        /**
         * Informs the caller that the camera should get opened.
         */
        fun openCameraView()
        /**
         * Informs the caller that the head panel should get closed.
         */
        fun closeChooseHeadUi()
    }
    /**
     * This class holds different theme colors which are applicable to [ChooseHeadView].
     */
    class ThemeParams {
        /**
         * Defaults are opaque framework Color constants, and each can be overridden per theme.
         */
        var topBarColor = Color.GRAY
        var primaryColor = Color.GREEN
        var backgroundColor = Color.WHITE
        var itemBackgroundColor = Color.WHITE
        var titleTextColor = Color.BLACK
        var itemTextColor = Color.BLACK
        /**
         * As a color int, 0 is fully transparent, unlike the opaque defaults above.
         */
        var borderColor = 0
        /**
         * This stays null until a caller sets it, so null must be handled apart from false.
         */
        var isFromKeyboard: Boolean? = null
    }
}
