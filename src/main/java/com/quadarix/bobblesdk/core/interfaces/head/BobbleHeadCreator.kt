/*
 * Abstract entry point for starting head creation. newBuilder returns a Builder whose setters
 * store options in protected fields and return the same builder, so calls can be chained. A
 * subclass's start methods then launch the screen and read those fields. Options set after a start
 * call are not seen by that call.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink

abstract class BobbleHeadCreator {
    /**
     * The fields are protected, so only subclasses can read the stored options when they start.
     */
    abstract class Builder(protected val context: Context) {
        /**
         * Defaults: not a keyboard view, with no deep link, screen name or bundle.
         */
        protected var isKeyboardView: Boolean = false
        @KeyboardDeepLink
        protected var keyboardDeepLink: Int? = null
        protected var screenName: String? = null
        protected var bundle: Bundle? = null
        /**
         * CAMERA is used unless setInitialSource picks GALLERY.
         */
        protected var initialSource: InitialSource = InitialSource.CAMERA
        /**
         * Replaces any earlier bundle rather than merging the two.
         */
        fun withAdditionalBundle(bundle: Bundle): Builder {
            this.bundle = bundle
            return this
        }

        fun setKeyboardView(isKeyboardView: Boolean): Builder {
            this.isKeyboardView = isKeyboardView
            return this
        }

        fun setScreenName(screenName: String): Builder {
            this.screenName = screenName
            return this
        }

        /**
         * Passing null clears a deep link that was set earlier.
         */
        fun setKeyboardDeepLink(@KeyboardDeepLink keyboardDeepLink: Int?): Builder {
            this.keyboardDeepLink = keyboardDeepLink
            return this
        }

        fun setInitialSource(initialSource: InitialSource): Builder {
            this.initialSource = initialSource
            return this
        }

        /**
         * Starts without asking for a result.
         */
        abstract fun startActivity()
        /**
         * Together with the Fragment overload below, this lets the result come back to an Activity
         * or a Fragment under the given request code.
         */
        abstract fun startActivityForResult(
            activity: Activity,
            requestCode: Int
        )

        abstract fun startActivityForResult(
            fragment: Fragment,
            requestCode: Int
        )
    }

    /**
     * Returns a builder object to configure an activity.
     *
     * @param context
     * @return Builder
     */
    abstract fun newBuilder(context: Context, ): Builder

    enum class InitialSource {
        CAMERA,
        GALLERY
    }
}
