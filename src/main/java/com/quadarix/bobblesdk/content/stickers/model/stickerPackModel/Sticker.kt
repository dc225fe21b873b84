/*
 * Holds a sticker's image variants and the data used to compose it: head, watermark and text
 * details, layers, accessories, wig and expression. Both preview getters call getFixedWidth, which
 * maps the density string from ThemeUtil to one of four FixedWidth variants, and then let that
 * variant choose a format. generateCacheKey writes the sticker's identity and composition fields
 * into a CacheKeyBuilder.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel

import android.content.Context
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory.Accessory
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression.Expression
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.wig.Wig
import com.quadarix.bobblesdk.core.interfaces.content.Content
import com.quadarix.bobblesdk.core.utils.ThemeUtil

class Sticker : Content(), CacheKeyable {
    /**
     * The four variants are read only through getFixedWidth; tiny serves a missing or unmatched
     * density.
     */
    private var fixedWidthTiny: FixedWidth? = null
    private var fixedWidthSmall: FixedWidth? = null
    private var fixedWidthMedium: FixedWidth? = null
    private var fixedWidthFull: FixedWidth? = null
    var url: String? = null
    var translatedOTFText: String? = null
    var isHeadSupported = false
    val shareURL: String? = null
    var rawResourcesURL: String? = null
    var layers: List<String>? = null
    var gender: String? = null
    var backgroundColor: String? = null
    var customHeadDetails: CustomHeadDetails? = null
    var watermarkDetails: WatermarkDetails? = null
    var customTextDetails: CustomTextDetails? = null
    var enableWatermark = false
    var translationLocale: String? = null
    var provider: String? = null
    var accessories: ArrayList<Accessory>? = null
    var wig: Wig? = null
    var expression: Expression? = null

    fun getFixedWidth(context: Context?): FixedWidth? {
        val screenResolution = ThemeUtil.getScreenResolution(context)
        var fixedWidth: FixedWidth? = null
        // A null density string takes the tiny variant, the same as an unmatched string.
        if (screenResolution == null) {
            fixedWidth = fixedWidthTiny
        } else {
            when (screenResolution) {
                "hdpi" -> {
                    fixedWidth = fixedWidthSmall
                }
                "xhdpi" -> {
                    fixedWidth = fixedWidthMedium
                }
                "xxhdpi" -> {
                    fixedWidth = fixedWidthFull
                }
                "xxxhdpi" -> {
                    fixedWidth = fixedWidthFull
                }
                else -> {
                    fixedWidth = fixedWidthTiny
                }
            }
        }
        // The fallback never uses tiny. For "xxxhdpi" with full and small null but medium set,
        // medium is returned. If only tiny is set and the density is "hdpi", the result is null.
        if (fixedWidth == null) {
            fixedWidth =
                fixedWidthSmall ?: fixedWidthMedium ?: fixedWidthFull
        }
        return fixedWidth
    }

    /**
     * Null when no variant applies or the chosen variant has no URL in any format.
     */
    fun getPreviewUrl(context: Context?): String? {
        return getFixedWidth(context)?.getUrl()
    }

    fun getPreviewWithoutTextUrl(context: Context?): String? {
        return getFixedWidth(context)?.getWithoutTextUrl()
    }

    /**
     * Passes id, head details, raw resources URL, watermark, layers, accessories, expression and
     * wig to the builder in this fixed sequence; url, gender, backgroundColor and the text details
     * are not passed.
     */
    override fun generateCacheKey(source: CacheKeyBuilder) {
        source.addInt(id)
        source.addKeyable(customHeadDetails)
        source.addString(rawResourcesURL)
        source.addKeyable(watermarkDetails)
        source.addStrings(layers)
        source.addKeyables(accessories)
        source.addKeyable(expression)
        source.addKeyable(wig)
    }
}
