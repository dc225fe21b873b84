/*
 * Holds the string keys and values used to build analytics events: event field names, screen and
 * action names, content and head attributes, and privacy-setting events. Every member is a public
 * static field without final, so any code can reassign it at run time. Since these are not
 * compile-time constants, readers get the current value rather than an inlined literal. Several
 * fields share a value, so changing one string leaves its twin unchanged.
 */
package com.quadarix.bobbleapp.util;

public final class AnalyticsKeys {
    /**
     * Plain ints, as mutable as the strings below; this class gives them no meaning beyond the
     * values 1 and 0.
     */
    public static int defaultVersion = 1;
    public static int unsetCount = 0;
    /**
     * Keys are spelled exactly as they are sent. uuid is upper case and screenNameKey is
     * camelCase, unlike the snake_case keys around them.
     */
    public static String uuid = "UUID";
    public static String createdAt = "created_at";
    public static String eventType = "event_type";
    public static String eventAction = "event_action";
    public static String screenPrevious = "screen_previous";
    public static String screenAt = "screen_at";
    public static String screenNameKey = "screenName";
    public static String statusKey = "status";
    /**
     * Five numbered generic payload slots, data1 through data5, with no fixed content of their
     * own.
     */
    public static String data1Key = "data1";
    public static String data2Key = "data2";
    public static String data3Key = "data3";
    public static String data4Key = "data4";
    public static String data5Key = "data5";
    /**
     * Category keys. shareLabel and shareAction below both hold "share", and contentKey and
     * contentValue both hold "content", so either name sends the same string.
     */
    public static String featureKey = "feature";
    public static String settingKey = "setting";
    public static String contentKey = "content";
    public static String typingKey = "typing";
    public static String sessionKey = "session";
    public static String shareLabel = "share";
    public static String contentValue = "content";
    public static String acquisitionKey = "acquisition";
    public static String shareAction = "share";
    public static String ACTION_SAVE = "save";
    /**
     * Sticker and GIF entries come in parallel pairs, one name per content type, for example
     * clickedDownloadOnStickerStore and clickedDownloadOnGifStore or kbStickerScreen and
     * kbGifScreen. A store change for one type may need its twin updated too.
     */
    public static String clickedStickerOnStickerSetting = "clicked_sticker_on_sticker_setting";
    public static String sharedGif = "shared_gif";
    public static String stickerSetting = "sticker_setting";
    public static String gifSetting = "gif_setting";
    public static String clickedDownloadOnStickerStore = "clicked_download_on_sticker_store";
    public static String clickedDownloadOnGifStore = "clicked_download_on_gif_store";
    public static String clickedDownloadOnStickerPackDetail = "clicked_download_on_sticker_pack_detail";
    public static String clickedDownloadOnGifPackDetail = "clicked_download_on_gif_pack_detail";
    public static String stickerStore = "sticker_store";
    public static String gifStore = "gif_store";
    public static String stickerPackDetail = "sticker_pack_detail";
    public static String gifPackDetail = "gif_pack_detail";
    public static String kbStickerScreen = "kb_sticker_screen";
    public static String appStickerScreen = "app_sticker_screen";
    public static String stickerShared = "sticker_shared";
    public static String stickerViewed = "sticker_viewed";
    public static String kbGifScreen = "kb_gif_screen";
    public static String appGifScreen = "app_gif_screen";
    public static String appGifPackScreen = "app_gif_pack_screen";
    public static String gifShared = "gif_shared";
    public static String gifViewed = "gif_viewed";
    public static String contentSticker = "content_sticker";
    public static String contentGif = "content_gif";
    public static String clickedContent = "clicked_content";
    public static String kbHome = "kb_home";
    /**
     * Head event names, followed by the head attribute keys id, source, relation, section and
     * gender that describe a single head.
     */
    public static String headTap = "head_tap";
    public static String headTappedOptionSelected = "head_tapped_option_selected";
    public static String changeHeadButton = "change_head_button";
    public static String headTypeGenerated = "head_type_generated";
    public static String headId = "head_id";
    public static String headSource = "head_source";
    public static String headRelation = "head_relation";
    public static String headSection = "head_section";
    public static String headGender = "head_gender";
    public static String headChanged = "head_changed";
    public static String nextAction = "next_action";
    public static String editFrequency = "edit_frequency";
    public static String actionType = "action_type";
    public static String renderingTime = "rendering_time";
    /**
     * Plural type values. stickerType and gifType further down hold the singular "sticker" and
     * "gif", so the two sets are not interchangeable.
     */
    public static String stickersType = "stickers";
    public static String gifsType = "gifs";
    public static String sharingPosition = "sharing_position";
    /**
     * The head attribute keys plus action_type, repeated with _from and _to suffixes. headGenderTo
     * is declared separately, after languageCode.
     */
    public static String headTypeFrom = "head_type_from";
    public static String headIdFrom = "head_id_from";
    public static String headSourceFrom = "head_source_from";
    public static String headRelationFrom = "head_relation_from";
    public static String headSectionFrom = "head_section_from";
    public static String actionTypeFrom = "action_type_from";
    public static String headGenderFrom = "head_gender_from";
    public static String headTypeTo = "head_type_to";
    public static String headIdTo = "head_id_to";
    public static String headSourceTo = "head_source_to";
    public static String headRelationTo = "head_relation_to";
    public static String headSectionTo = "head_section_to";
    public static String actionTypeTo = "action_type_to";
    public static String headUpdatedPromptDisplayed = "head_updated_prompt_displayed";
    public static String headUpdatedPromptClicked = "head_updated_prompt_clicked";
    public static String headEditScreen = "head_edit_screen";
    public static String headsScreen = "heads_screen";
    public static String kbSuggestionDrawer = "kb_suggestion_drawer";
    public static String appSuggestionDrawer = "app_suggestion_drawer";
    public static String kbEmojiSuggestion = "kb_emoji_suggestion";
    public static String otfText = "otf_text";
    /**
     * Identifier keys. packId and packIdAlt both hold "pack_id".
     */
    public static String stickerId = "sticker_id";
    public static String gifId = "gif_id";
    public static String sessionId = "session_id";
    public static String packId = "pack_id";
    public static String packIdAlt = "pack_id";
    public static String locale = "locale";
    public static String isRecent = "is_recent";
    public static String isTranslated = "is_translated";
    public static String translationLocale = "translation_locale";
    public static String sharedAs = "shared_as";
    public static String sharedPackage = "shared_package";
    public static String viewedPackage = "viewed_package";
    public static String packageName = "package_name";
    public static String bobbleRelation = "bobble_relation";
    public static String bobbleCategoryId = "bobble_category_id";
    public static String mascotId = "mascot_id";
    public static String characterId = "character_id";
    public static String headType = "head_type";
    /**
     * Profile and settings screen names, then the social media keys, where socialMediaPlatforms
     * and socialMediaPlatform differ only by the trailing s.
     */
    public static String socialMediaProfileLinkDisplayed = "social_media_profile_link_displayed";
    public static String socialMediaProfileLinkClicked = "social_media_profile_link_clicked";
    public static String appKbSettings = "app_kb_settings";
    public static String profile = "profile";
    public static String kbMyExpressionStats = "kb_my_expression_stats";
    public static String appMyExpressionStats = "app_my_expression_stats";
    public static String socialMediaPlatforms = "social_media_platforms";
    public static String socialMediaPlatform = "social_media_platform";
    public static String safeMode = "safe_mode";
    /**
     * Privacy actions pair a _count key with an event key, for example deleteMyDataCount and
     * deleteMyData. Terms of service and privacy policy use _view_count and _viewed instead.
     */
    public static String improveKeyboardExperience = "improve_keyboard_experience";
    public static String consent = "consent";
    public static String termsOfServiceViewCount = "terms_of_service_view_count";
    public static String termsOfServiceViewed = "terms_of_service_viewed";
    public static String privacyPolicyViewCount = "privacy_policy_view_count";
    public static String privacyPolicyViewed = "privacy_policy_viewed";
    public static String deleteLearnedWordsCount = "delete_learned_words_count";
    public static String deleteLearnedWords = "delete_learned_words";
    public static String downloadMyDataCount = "download_my_data_count";
    public static String downloadMyData = "download_my_data";
    public static String deleteMyDataCount = "delete_my_data_count";
    public static String deleteMyData = "delete_my_data";
    public static String withdrawalOfConsentCount = "withdrawal_of_consent_count";
    public static String withdrawalOfConsent = "withdrawal_of_consent";
    public static String typeKey = "type";
    public static String brandCampaignId = "brand_campaign_id";
    public static String promptShownCount = "prompt_shown_count";
    public static String languageCode = "language_code";
    public static String headGenderTo = "head_gender_to";
    /**
     * Head type values user, mascot and unknown, followed by the media type values sticker, photo,
     * gif and image.
     */
    public static String userType = "user";
    public static String mascotType = "mascot";
    public static String unknownType = "unknown";
    public static String stickerType = "sticker";
    public static String photoType = "photo";
    public static String gifType = "gif";
    public static String imageType = "image";
    /**
     * Keys for request results and timing, then the desired and current type pair compared in one
     * event.
     */
    public static String requestHttpStatus = "request_http_status";
    public static String errorCode = "error_code";
    public static String requestId = "request_id";
    public static String timeTaken = "time_taken";
    public static String desiredBobbleType = "desired_bobble_type";
    public static String currentBobbleType = "current_bobble_type";
    public static String gender = "gender";
    /**
     * kbEmojiSuggestionAlt repeats kbEmojiSuggestion, and editHeadAlt repeats editHead.
     */
    public static String kbEmojiSuggestionAlt = "kb_emoji_suggestion";
    /**
     * Action values for a head item, from setting it as default to sharing it, plus the
     * destination URL and theme keys.
     */
    public static String setAsDefault = "set_as_default";
    public static String editHead = "edit_head";
    public static String delete = "delete";
    public static String editName = "edit_name";
    public static String editRelation = "edit_relation";
    public static String shareToApp = "share_to_app";
    public static String shareToConnection = "share_to_connection";
    public static String editHeadAlt = "edit_head";
    public static String destinationUrl = "destination_url";
    public static String themeId = "theme_id";
}
