/*
 * Holds mutable content settings: toggles, seed values and optional callbacks run on content share
 * or to build share URLs.
 */
package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.interfaces.content.Content

class BobbleContentConfig {
    var enableDeepLinkPack = true
    var seededContentJson = 0
    var seededWatermark = 0
    var disableStoreIfNoHeadCreated = false

    var onContentShare: ((Content) -> Unit)? = null

    var shareUrlFetcher: ((String) -> String)? = null
}
