/*
 * Holds shared constants: boxed default values, lists of expression type tags, string keys named
 * as actions, extras and folder names, MIME type strings, small numbers and IDs, and a set of
 * enums naming states and categories. It runs no logic, and callers read the fields and enums
 * directly.
 */
package com.quadarix.bobbleapp.util;

public final class AppConstants2 {

    /**
     * These are boxed types, so comparing them with == against other boxed values compares
     * references; use equals for value checks.
     */
    public static final Boolean ENABLED_DEFAULT = true;
    public static final Boolean DISABLED_DEFAULT = false;
    public static final Float DEFAULT_SCALE = 1.0f;
    public static final String[] GENERIC_EXPRESSION_TYPES = {"generic.v1", "outside_face.v3"};
    public static final String[] WIG_EXPRESSION_TYPES = {"wig.v1"};

    /**
     * Unlike the fields above, the fields from here on are not final, so a value read elsewhere
     * reflects any reassignment made at runtime.
     */
    public static String USER_WORD_LIST_SWIPE_KEY = "UserPersonalisedWordList@swipe";
    public static String SYNC_FORCEFULLY_ACTION = "syncForcefully";
    public static String CREATE_NEW_BINARY_DICT_ACTION = "createNewBinaryDict";
    public static String IS_FROM_SUGGESTION_DRAWER_EXTRA = "is_from_suggestion_drawer";

    public static String TEMPORARY_GIFS_DIR = "TemporaryGifs";

    public static String PERMISSION_EXTRA = "PERMISSION";
    public static String PERMISSION_LIV_AI_EXTRA = "PERMISSION_LIV_AI";
    public static String PERMISSION_CAMERA_EXTRA = "PERMISSION_CAMERA";

    public static String MIME_GIF = "image/gif";
    public static String MIME_PNG = "image/png";
    public static String MIME_JPEG = "image/jpeg";
    public static String MIME_MP4 = "video/mp4";
    public static String MIME_WEBP = "image/webp";
    /**
     * This type extends the webp string with a suffix, so an equality check against MIME_WEBP does
     * not match it.
     */
    public static String MIME_WEBP_STICKER = "image/webp.wasticker";

    public static String URL_TO_SHARE_EXTRA = "url_to_share";
    public static String IS_SHARED_EXTRA = "isShared";
    public static String CLEAR_STORIES_LIST_ACTION = "clear_stories_list";
    public static String SEARCH_KEY_PRESSED_ACTION = "search_key_pressed";

    public static String EMPTY = "";
    public static int TWO = 2;
    public static int THREE = 3;
    public static String IMAGE_URI_EXTRA = "image_uri";
    public static int MAX_COUNT = 10;
    public static final Long PRIMARY_CONTENT_ID = 2101L;
    public static final Long ZERO_ID = 0L;
    public static final Long SENTINEL_ID = 999L;
    /**
     * NO_ID refers to the same Long object as ZERO_ID, so the two are equal by equals and by ==.
     */
    public static final Long NO_ID = ZERO_ID;

    public static final Integer VALUE_THREE = 3;
    public static final Integer VALUE_FOUR = 4;

    /**
     * Each enum's ordinal follows its declaration order, so reordering the constants changes
     * ordinal() and any value saved from it.
     */
    public enum ContactType {PHONE, EMAIL, DEFAULT}

    public enum InviteStatus {INVITED, NOT_INVITED, DISMISSED}

    public enum Count {ONE, TWO, THREE}

    public enum Language {ENGLISH, HINDI, OTHERS}

    public enum ShareTarget {APP, KEYBOARD, GIF}

    public enum AdFormat {NATIVE, BANNER, INTERSTITIAL, NONE}

    public enum AdProvider {BOBBLE_API, APPNEXT, NONE}

    public enum AdRequestState {REQUESTED, RECEIVED, DISPLAYED, CLICKED, FAILED, COMPLETELY_100}

    public enum SendStatus {SENT, NOT_SENT}

    public enum PageSelectionState {PAGE_SELECTED, PAGE_UNSELECTED}
}
