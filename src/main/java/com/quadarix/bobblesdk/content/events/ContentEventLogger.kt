/*
 * Turns sticker, sticker pack and custom banner actions into analytics events. Each function
 * builds one EventBuilder chain with a fixed event name and the action "feature", adds label
 * params and ends in log(). The share and impression calls first pass the content's own tracker
 * lists to Tracker.logMultiple, then build the event. The pack store functions hard-code the
 * screen name "sticker_pack_store_screen"; the others take it from the caller. StickerViewLogger
 * is the one part with state: it keeps a screen name, package name and keyboard flag from
 * construction and applies them to every sticker_viewed event it flushes.
 */
package com.quadarix.bobblesdk.content.events

import com.quadarix.bobblesdk.core.interfaces.content.Content
import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

import org.json.JSONArray

object ContentEventLogger {

    /**
     * The content's shareTrackers are logged before the event is built. is_recent comes from the
     * pack id alone: packId -1 logs true, and any other id, such as 12, logs false. The keyboard
     * flag goes only to withSessionId here, not to withPackageName.
     */
    fun logStickerShared(sticker: Content, contentEventParams: ContentEventParams, sharedAs: String, sharedPackage: String?, isKeyboardView: Boolean, screenName: String) {
        Tracker.logMultiple(sticker.shareTrackers)

        EventBuilder()
                .withEventName("sticker_shared")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withSessionId(isKeyboardView)
                .addLabelParam("otf_text", contentEventParams.otfText)
                .addLabelParam("sticker_id", sticker.id)
                .addLabelParam("sticker_version", sticker.currentVersion)
                .addLabelParam("pack_id", sticker.packId)
                .addLabelParam("is_recent", sticker.packId == -1)
                .addLabelParam("is_translated", contentEventParams.isTranslated)
                .addLabelParam("translation_locale", contentEventParams.translationLocale)
                .addLabelParam("shared_as", sharedAs)
                .addLabelParam("shared_package", sharedPackage)
                .addLabelParam("head_type", contentEventParams.headType)
                .addLabelParam("head_gender", contentEventParams.headGender)
                .addLabelParam("head_id", contentEventParams.headId)
                .addLabelParam("head_source", contentEventParams.headSource)
                .addLabelParam("head_relation", contentEventParams.headRelation)
                .log()
    }

    /**
     * The keyboard flag goes only to withPackageName, unlike in logStickerShared. The nullable
     * otfText is passed with an empty string as a third argument.
     */
    fun logStickerPackViewed(packId: Int, locale: String, screenName: String, isKeyboardView: Boolean?, otfText: String?) {
        EventBuilder()
                .withEventName("sticker_pack_viewed")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withPackageName(isKeyboardView)
                .addLabelParam("pack_id", packId)
                .addLabelParam("locale", locale)
                .addLabelParam("otf_text", otfText, "")
                .log()
    }

    /**
     * Has the same labels as logStickerPackViewed, so only the event name tells the two apart.
     */
    fun logStickerPackIconClicked(packId: Int, locale: String, screenName: String, isKeyboardView: Boolean?, otfText: String?) {
        EventBuilder()
                .withEventName("sticker_pack_icon_clicked")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withPackageName(isKeyboardView)
                .addLabelParam("pack_id", packId)
                .addLabelParam("locale", locale)
                .addLabelParam("otf_text", otfText, "")
                .log()
    }

    /**
     * Has no label params, so only the screen name and the keyboard flag, passed through
     * withPackageName, describe the event.
     */
    fun logStickerPackStoreIconClicked(screenName: String, isKeyboardView: Boolean?) {
        EventBuilder()
                .withEventName("sticker_pack_store_icon_clicked")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withPackageName(isKeyboardView)
                .log()
    }

    /**
     * The screen name is fixed to the store screen wherever this is called from. text is non-null,
     * while textSource may be null.
     */
    fun logStickerPackBannerDisplayed(packId: Int, text: String, textSource: String?) {
        EventBuilder()
                .withEventName("sticker_pack_banner_displayed")
                .withEventAction("feature")
                .withScreenName("sticker_pack_store_screen")
                .addLabelParam("pack_id", packId)
                .addLabelParam("text", text, "")
                .addLabelParam("text_source", textSource, "")
                .log()
    }

    /**
     * Matches logStickerPackBannerDisplayed label for label; only the event name marks a click.
     */
    fun logStickerPackBannerClicked(packId: Int, text: String, textSource: String?) {
        EventBuilder()
                .withEventName("sticker_pack_banner_clicked")
                .withEventAction("feature")
                .withScreenName("sticker_pack_store_screen")
                .addLabelParam("pack_id", packId)
                .addLabelParam("text", text, "")
                .addLabelParam("text_source", textSource, "")
                .log()
    }

    /**
     * Carries no pack id, only the search text and its source.
     */
    fun logStickerPackSearched(text: String, textSource: String?) {
        EventBuilder()
                .withEventName("sticker_pack_searched")
                .withEventAction("feature")
                .withScreenName("sticker_pack_store_screen")
                .addLabelParam("text", text, "")
                .addLabelParam("text_source", textSource, "")
                .log()
    }

    fun logStickerPackDownloaded(packId: Int, text: String, textSource: String?) {
        EventBuilder()
                .withEventName("sticker_pack_downloaded")
                .withEventAction("feature")
                .withScreenName("sticker_pack_store_screen")
                .addLabelParam("pack_id", packId)
                .addLabelParam("text", text, "")
                .addLabelParam("text_source", textSource, "")
                .log()
    }

    /**
     * Unlike the other pack events, the keyboard flag here is a non-null Boolean, and it is passed
     * to withPackageName.
     */
    fun logStickerPackDeleted(packId: Int, screenName: String, isKeyboardView: Boolean) {
        EventBuilder()
                .withEventName("sticker_pack_deleted")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withPackageName(isKeyboardView)
                .addLabelParam("pack_id", packId)
                .log()
    }

    /**
     * Passes the keyboard flag to both withSessionId and withPackageName. Every event gets the
     * fixed type "s2_head_creation", and the pack id is stored under the key "pack" rather than
     * "pack_id".
     */
    fun logCustomBannerViewed(screenName: String, bannerUrl: String?, packId: Int, isKeyboardView: Boolean?) {
                EventBuilder()
                .withEventName("custom_banner_viewed")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withSessionId(isKeyboardView)
                .withPackageName(isKeyboardView)
                .addLabelParam("type","s2_head_creation")
                .addLabelParam("pack",packId)
                .addLabelParam("banner_url",bannerUrl)
                .log()
        
    }

    /**
     * Has the same labels as logCustomBannerViewed; only the event name differs.
     */
    fun logCustomBannerClicked(screenName: String, bannerUrl: String?, packId: Int, isKeyboardView: Boolean?) {
        EventBuilder()
            .withEventName("custom_banner_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(isKeyboardView)
            .withPackageName(isKeyboardView)
            .addLabelParam("type","s2_head_creation")
            .addLabelParam("pack",packId)
            .addLabelParam("banner_url",bannerUrl)
            .log()
        
    }
    
    /**
     * The constructor values are private vals, so a new instance is needed whenever the screen,
     * package or keyboard context changes.
     */
    class StickerViewLogger(private val screenName: String?, private val packageName: String?, private val isKeyboardView: Boolean?) : BatchEventsLogger() {
        /**
         * Sends one sticker_viewed event, with the whole JSONArray the base class passes in as its
         * "stickers" label. A null screen name is reported as "unknown".
         */
        override fun flush(jsonArray: JSONArray) {
            EventBuilder()
                    .withEventName("sticker_viewed")
                    .withEventAction("feature")
                    .withScreenName(screenName ?: "unknown")
                    .withSessionId(isKeyboardView)
                    .addLabelParam("viewed_package", packageName)
                    .addLabelParam("stickers", jsonArray)
                    .log()
        }

        /**
         * Impression trackers are logged first. The labels are then built with the base class's
         * newEvent() rather than a new EventBuilder. pack_id gets 0 as a third argument, but
         * is_recent still compares the raw packId with -1. renderingTime is passed through
         * unchanged.
         */
        fun logStickerImpression(sticker: Content, contentEventParams: ContentEventParams, renderingTime: Long) {
            Tracker.logMultiple(sticker.impressionTrackers)

            newEvent()
                .addLabelParam("sticker_id", sticker.id)
                .addLabelParam("sticker_version", sticker.currentVersion)
                .addLabelParam("cache_status", contentEventParams.cacheStatus)
                .addLabelParam("head_id", contentEventParams.headId)
                .addLabelParam("head_type", contentEventParams.headType)
                .addLabelParam("head_source", contentEventParams.headSource)
                .addLabelParam("head_relation", contentEventParams.headRelation)
                .addLabelParam("head_gender", contentEventParams.headGender)
                .addLabelParam("pack_id", sticker.packId, 0)
                .addLabelParam("is_recent", sticker.packId == -1)
                .addLabelParam("is_translated", contentEventParams.isTranslated)
                .addLabelParam("translation_locale", contentEventParams.translationLocale)
                .addLabelParam("otf_text", contentEventParams.otfText)
                .addLabelParam("rendering_time", renderingTime)
                .log()
        }
    }
}
