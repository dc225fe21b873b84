/*
 * Bundles the settings passed to BobbleModule.initialise: a required CrossAppInterface plus an
 * optional HTTP client, font manager and per-feature configs, each null until set.
 */
package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import okhttp3.OkHttpClient

class BobbleCoreConfig(val crossAppInterface: CrossAppInterface) {

    var okHttpClient: OkHttpClient? = null

    var fontManager: FontManager? = null

    var contentConfig: BobbleContentConfig? = null

    var headConfig: BobbleHeadConfig? = null

    var superAppConfig: BobbleSuperAppConfig? = null

}
