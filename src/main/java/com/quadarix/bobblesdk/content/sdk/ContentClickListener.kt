/*
 * Base callback for taps on content: subclasses must handle clicks, while long clicks default to
 * doing nothing.
 */
package com.quadarix.bobblesdk.content.sdk

import com.quadarix.bobblesdk.core.interfaces.content.Content

abstract class ContentClickListener {
    abstract fun onClickedOnContent(
        content: Content?,
        contentOutput: ContentOutput?,
        doubleTap: Boolean
    )

    /**
     * Unlike the click callback, content here is non-null.
     */
    open fun onLongClickedOnContent(
        content: Content,
        contentOutput: ContentOutput?,
        doubleTap: Boolean
    ) {
    }
}
