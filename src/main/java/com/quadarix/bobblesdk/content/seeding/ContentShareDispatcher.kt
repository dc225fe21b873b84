/*
 * Passes shared content to the host's optional onContentShare callback, doing nothing when the
 * content, the content config or the callback is null.
 */
package com.quadarix.bobblesdk.content.seeding

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleContentConfig
import com.quadarix.bobblesdk.core.interfaces.content.Content

object ContentShareDispatcher {

    fun dispatchContentShare(content: Content?) {
        val contentConfig: BobbleContentConfig? = BobbleCoreSDK.config.contentConfig
        if (contentConfig != null && content != null) {
            contentConfig.onContentShare?.invoke(content)
        }
    }
}
