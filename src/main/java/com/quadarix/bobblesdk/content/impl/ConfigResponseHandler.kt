/*
 * Reads known keys from a server config JSON and writes their values into ReferralPrefs and
 * StickerPrefs. It also downloads the watermark image when the watermark block is valid. Each key
 * goes through its own typed handleAs call. Values that need cleaning or parsing first pass
 * through a small private store function.
 */
package com.quadarix.bobblesdk.content.impl

import com.quadarix.bobblesdk.content.config.ReferralPrefs
import com.quadarix.bobblesdk.content.config.StickerPrefs
import com.quadarix.bobblesdk.content.model.api.Watermark
import com.quadarix.bobblesdk.content.seeding.ShareImageHelper
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.handleAsBoolean
import com.quadarix.bobblesdk.core.utils.handleAsInt
import com.quadarix.bobblesdk.core.utils.handleAsJSONObject
import com.quadarix.bobblesdk.core.utils.handleAsLong
import com.quadarix.bobblesdk.core.utils.handleAsString
import org.json.JSONObject

/**
 * Copies server config into ReferralPrefs and StickerPrefs. Edits are committed together at the end
 * of applyConfigResponse.
 */
internal object ConfigResponseHandler {

    /**
     * The literal text "null" and an empty string both store "", so the word null never reaches
     * the prefs; any other text, such as "a,b", is stored unchanged.
     */
    private fun storeDisabledExpressions(disabledExpressions: String) {
        if ("null" == disabledExpressions || disabledExpressions.isEmpty()) {
            ReferralPrefs.getInstance().disabledExpressions = ""
        } else
            ReferralPrefs.getInstance().disabledExpressions = disabledExpressions
    }

    /**
     * Same rule as for expressions: "null" or empty becomes "", and anything else is kept as
     * given.
     */
    private fun storeDisabledAccessories(disabledAccessories: String) {
        if ("null" == disabledAccessories || disabledAccessories.isEmpty()) {
            ReferralPrefs.getInstance().setDisabledAccessories("")
        } else {
            ReferralPrefs.getInstance().setDisabledAccessories(disabledAccessories)
        }
    }

    /**
     * Parses the JSON through Gson into Watermark; when valid() fails nothing is written, so the
     * previously stored watermark values stay.
     */
    private fun storeWatermark(watermark: JSONObject) {
        val watermarkModel = BobbleCoreSDK.getGson()
            .fromJson(watermark.toString(), Watermark::class.java)
        if (watermarkModel.valid()) {
            val watermarkDir: String = ShareImageHelper.watermarkDir
            watermarkModel.url?.let {
                // The download's return value is not used, so the prefs below are written
                // regardless of how the download turns out.
                ResourceDownloader.downloadResource(it, watermarkDir, true)
            }
            StickerPrefs.getInstance().watermarkPosition = watermarkModel.url
            StickerPrefs.getInstance().watermarkXPosition = watermarkModel.x
            StickerPrefs.getInstance().watermarkYPosition = watermarkModel.y
            StickerPrefs.getInstance().watermarkWidth = watermarkModel.width
        }
    }

    fun applyConfigResponse(response: JSONObject) {
        // These gender-specific head share ids are what ContentFetcher later reads to choose which
        // sticker to fetch.
        response.handleAsInt("headShareMaleStickerId") {
            ReferralPrefs.getInstance().setHeadShareId(Gender.MALE, it)
        }
        response.handleAsInt("headShareFemaleStickerId") {
            ReferralPrefs.getInstance().setHeadShareId(Gender.FEMALE, it)
        }
        response.handleAsJSONObject("defaultStickerWatermarkDetails") {
            storeWatermark(it)
        }
        response.handleAsBoolean("showFemaleHairBelowCharacterLayer") {
            ReferralPrefs.getInstance().isFemaleHeadBehindCharacter = it
        }
        // Accessories and expressions arrive as text and go through the store functions, which
        // turn "null" into an empty value.
        response.handleAsString("disableStickerAccessories") {
            storeDisabledAccessories(it)
        }
        response.handleAsString("disableStickerExpressionsV2") {
            storeDisabledExpressions(it)
        }
        response.handleAsString("createHeadContentPackBannerSettings") {
            StickerPrefs.getInstance().setBannerPref(it)
        }
        response.handleAsLong("defaultStickerPacksApiRequestInterval") {
            ReferralPrefs.getInstance().setStickerPacksApiRequestInterval(it)
        }
        ReferralPrefs.getInstance().applyEdits()
        StickerPrefs.getInstance().applyEdits()
    }
}
