/*
 * Holds server endpoint URLs as string constants, most of them built by joining one of a few base
 * roots with a path. Other code picks a constant by name instead of assembling URLs, so moving a
 * service usually means editing only its base constant here. Each value is a compile-time
 * constant, so Java copies it into every class that reads it, and those classes must be recompiled
 * before a changed URL takes effect.
 */
package com.quadarix.bobbleapp.api;

public class ApiEndPoint {

    /**
     * Main service root. Most user, content and keyboard endpoints below are built on it, and
     * unlike the log root it is public.
     */
    public static final String BASE_URL = "https://api.appvendor.example/v4";
    /**
     * Root for the logging endpoints. It is private, so code outside this class can reach those
     * endpoints only through the constants below, not by appending paths of its own.
     */
    private static final String LOG_BASE_URL = "https://log-api.appvendor.example/v4";

    private static final String BOBBLIFICATION_BASE_URL = "https://face-api.appvendor.example/v4";

    /**
     * Root for the sports score endpoints. Of the constants below, only CRICKET_LIVE_SCORE is
     * derived from it.
     */
    public static final String SPORTS_BASE_URL = "https://sports-api.sportsfeed.example/v2";

    public static final String REGISTER = BASE_URL + "/users/register";

    public static final String GENERATE_CLIENT_ACCESS_TOKEN = BASE_URL + "/users/generateClientAccessToken";

    public static final String GENERATE_VERIFICATION_CODE = BASE_URL + "/users/generateVerificationCode";

    /**
     * Resolves to the same path as VERIFY_USER, so both names reach one endpoint, and editing one
     * without the other makes them differ.
     */
    public static final String VERIFY_CODE = BASE_URL + "/users/verifyUser";

    /**
     * Built on the log root rather than the main root even though its path is not under /logs, so
     * changing the log host also moves face storage.
     */
    public static final String STORE_FACE = LOG_BASE_URL + "/bobblify/storeFace";

    public static final String GENERATE_ACCESS_TOKEN = BASE_URL + "/users/generateAccessToken";

    public static final String STORE_CONTACTS = BASE_URL + "/users/storeContactDetails";

    public static final String USERS_CONFIG = BASE_URL + "/users/getConfig";

    public static final String VERIFY_USER = BASE_URL + "/users/verifyUser";

    public static final String STORE_GCM = BASE_URL + "/users/storeGCM";

    public static final String HEARTBEAT = LOG_BASE_URL + "/logs/heartbeat";

    public static final String LOG_USER_DATA = LOG_BASE_URL + "/logs/userData";

    public static final String APP_LIST_NEW = LOG_BASE_URL + "/logs/UIAD";

    public static final String LOG_EVENTS = LOG_BASE_URL + "/logs/events";

    public static final String LOG_ACTIVATION = LOG_BASE_URL + "/logs/activation";

    public static final String ASSETS_URL = BASE_URL + "/resources/getAssetsUrl";

    public static final String CRICKET_LIVE_SCORE = SPORTS_BASE_URL + "/cricket/livescore";

    /**
     * Written as a full literal instead of being built from SPORTS_BASE_URL, so a change to that
     * base does not reach this constant and it must be edited separately.
     */
    public static final String CRICKET_LIVE_SCORE_HTTP = "https://sports-api.sportsfeed.example/v2/cricket/instantScore";

    public static final String FEEDBACK = BASE_URL + "/users/feedback";

    public static final String STICKERS_INFO = BASE_URL + "/stickers/getInfo";

    public static final String LOG_SWIPE = LOG_BASE_URL + "/logs/swipeV3";

    public static final String LOG_ACID = LOG_BASE_URL + "/logs/ACD";

    public static final String USER_LOC_DATA = LOG_BASE_URL + "/logs/ULD";

    public static final String CAMPAIGN_AD_LIST_URL = BASE_URL + "/ads";

    public static final String TEMPLATES = BASE_URL + "/templates/getList";

    public static final String SINGLE_TEMPLATE = BASE_URL + "/templates/download";

    public static final String BLS_SURVEYS = BASE_URL + "/blsSurveys";

    public static final String APP_DEBUG_DATA = LOG_BASE_URL + "/logs/appDebugData";

    public static final String NEW_BOBBLE_ANIMATION_PACKS = BASE_URL + "/bobbleAnimationPacks/store";

    public static final String CHECK_FOR_UPDATE_ANIMATION_PACK = BASE_URL + "/bobbleAnimationPacks/checkForUpdates";

    /**
     * The braces are literal characters in this string, and {id} has to be replaced with a pack id
     * before the request is sent.
     */
    public static final String BOBBLE_ANIMATION_PACK_RESOURCE = BASE_URL + "/bobbleAnimationPacks/{id}/download";

    public static final String SHARE_HEAD_TO_CONNECTION = BASE_URL + "/users/shareCharacter";

    public static final String GET_CONNECTIONS = BASE_URL + "/users/getConnections";

    public static final String GET_CONNECTION_CHARACTER = BASE_URL + "/users/getConnectionCharacter";

    public static final String GET_CONNECTION_CHARACTER_SUGGESTIONS = BASE_URL + "/users/getConnectionCharacterSuggestions";

    public static final String CONTENT_UPDATE_PROMPTS = BASE_URL + "/contentUpdatePrompts";

    public static final String MISSING_EXPRESSIONS_WIGS = BASE_URL + "/stickerCategories/getExpressionsWigsInfo";

    public static final String SEND_CHARACTER_DOWNLOAD_NOTIFICATION = BASE_URL + "/users/sendCharacterDownloadNotification";

    public static final String UPDATE_PROFILE_IMAGE = BASE_URL + "/users/updateProfileImage";

    public static final String UPDATE_PROFILE_DETAILS = BASE_URL + "/users/updateProfileDetails";

    public static final String GET_USER_PERSONALISED_DICTIONARIES = BASE_URL + "/users/getUserDictionaries";

    public static final String POST_STORE_USER_DICTIONARIES = BASE_URL + "/users/storeUserDictionaries";

    public static final String GET_USER_KEYBOARD_PREFERENCES = BASE_URL + "/users/getUserPreferences";

    public static final String PUT_USER_KEYBOARD_PREFERENCES = BASE_URL + "/users/storeUserPreferences";

    public static final String GET_BOBBLE_KEYBOARD_LANGUAGES_LIST = BASE_URL + "/bobbleKeyboardLanguages";

    public static final String CONTENT_MOVIE_GIF_DEFAULT = BASE_URL + "/movieGifs/categories";

    public static final String GET_BOBBLE_APP_LANGUAGES_SUGGESTIONS = BASE_URL + "/bobbleKeyboardLanguages/languageSuggestions";

    public static final String CONTENT_GIF_MOVIES_SEARCHED = BASE_URL + "/movieGifs";

    /**
     * As with the animation pack download, {category_id} is literal text here and must be replaced
     * with a category id before use.
     */
    public static final String CONTENT_GIF_MOVIES_SEARCHED_BY_ID = BASE_URL + "/movieGifs/categories/{category_id}/gifs";

    public static final String NATIVE_ADS_URL = BASE_URL + "/users/getInContentRecommendations";

    public static final String GET_CONTENT_SUGGESTION = BASE_URL + "/bobbleContentSuggestions/getSuggestionsInfo";

    /**
     * Uses the main root even though its path starts with /logs, so changing the log root does not
     * move it. POST_DEVICE_STORAGE_STATS below follows the same pattern.
     */
    public static final String LOG_PROXIMITY_INFO = BASE_URL + "/logs/storeProximityInfo";

    public static final String POST_DEVICE_STORAGE_STATS = BASE_URL + "/logs/storeDeviceStorageStats";

    public static final String KEYBOARD_PROMOTIONAL_OFFERS = BASE_URL + "/keyboardPromotionalOffers";

    public static final String WEB_SUGGESTION_SEARCH = BASE_URL + "/websearch";

    public static final String MERGED_DICT_REQUEST_URL = BASE_URL + "/bobbleKeyboardLanguages/getCombinedDictionary";

    public static final String INTENT_DEFINITIONS = BASE_URL + "/bobbleIntents/getDefinitions";

    public static final String INTENT_SETTINGS = BASE_URL + "/bobbleIntents/getSettings";

    public static final String STORY_OF_THE_DAY_URL = BASE_URL + "/stories/featured";

    public static final String FETCH_QUICKREPIES_FOR_SELECTED_TAB = BASE_URL + "/quickReplies";

    public static final String FETCH_DYNAMIC_TAB_QUICKREPLY = BASE_URL + "/quickReplyCategories";

    public static final String ONBOARDING_LAYOUT_SUGGESTIONS = BASE_URL + "/bobbleKeyboardLanguages/languageLayoutSuggestions";

    public static final String EMOJI_AS_STICKER_DATA = BASE_URL + "/emojiStickers";

    public static final String FETCH_THEMES = BASE_URL + "/bobbleKeyboardThemes/getList";

    /**
     * Ends in a slash with no resource name, so anything appended to form a detail URL needs no
     * separator of its own.
     */
    public static final String FETCH_THEME_DETAIL = BASE_URL + "/bobbleKeyboardThemes/";

    public static final String GET_SERVER_FONTS = BASE_URL + "/keyboardFonts";

    public static final String GET_GIF_TRANSLATED_INFO = BASE_URL + "/bobbleAnimationPacks/getTranslatedInfo";

    public static final String KEYBOARD_SHORTCUTS = BASE_URL + "/users/keyboardShortcuts";

    public static final String FETCH_THEME_SUGGESTED = BASE_URL + "/keyboardThemes/suggestions";

    public static final String YEARLY_REVIEW_END_POINT = BASE_URL + "/users/yearlyKeyboardUsageStories";

    public static final String GET_INVITE_FRIEND_SUGGESTIONS = BASE_URL + "/users/getInviteFriendSuggestions";

    public static final String POP_TEXT = BASE_URL + "/keyboardPopTextStyles";

    public static final String GET_PROFILE_DETAILS = BASE_URL + "/users/getProfileDetails";
}
