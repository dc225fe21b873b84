/*
 * Wraps one SharedPreferences file in typed Pref handles. Each accessor method builds a new Pref
 * from a fixed key and default, and that Pref reads or writes the key on every call. Handles
 * therefore keep no value of their own, and any handles on the same key see the same stored value.
 * Id lists are kept as comma-joined strings through ids and addId. The inner helper classes write
 * through the same file, mostly by calling these accessors, and every write goes through apply(),
 * which changes the in-memory values at once and saves to disk in the background.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadarix.bobbleapp.model.ConnectionsResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's settings, one typed field a value, all in the app's default preferences file (the
 * one the keyboard settings use too). Names that callers give the same value under (loggedIn,
 * isLoggedIn, isUserLoggedIn...) share one key.
 */
public class AppPreferences2 {

    /**
     * Opened once by the constructor; every Pref, id list and helper of this instance goes through
     * this one object.
     */
    private final SharedPreferences preferences;

    /** The campaign screen's text, read as a field by the campaign screens. */
    public final Pref<String> campaignActivityText;

    /** The keyboard language chosen in onboarding. */
    public final LanguageSettings languageSettings;

    /**
     * Only campaignActivityText is built once and kept in a field. Every accessor method below
     * creates a new Pref on each call, which is cheap because a Pref only holds the file, a key
     * and a default.
     */
    public AppPreferences2(Context context) {
        preferences = getPreferences(context);
        campaignActivityText = new Pref<>(preferences, "campaign_activity_text", "");
        // LanguageSettings has no state of its own; it reaches app_language_code through this
        // instance's accessor.
        languageSettings = new LanguageSettings();
    }

    /** The app's default preferences file. */
    public static SharedPreferences getPreferences(Context context) {
        // The file is named after the package with "_preferences" appended, so package a.b.c uses
        // a.b.c_preferences. That is the name the platform gives its default preferences, so both
        // routes reach the same store.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * getPreferences, getSharedPreferences and from are three names for one call and return the
     * same file.
     */
    public static SharedPreferences from(Context context) {
        return getPreferences(context);
    }

    /**
     * Returns the instance the constructor opened, so edits made through it are seen by every Pref
     * of this object.
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    // ----- lists kept as comma-separated ids -----

    private Set<Long> ids(String key) {
        // A LinkedHashSet drops repeats but keeps first-seen order, so a stored "3,7,3" reads as 3
        // then 7.
        Set<Long> ids = new LinkedHashSet<>();
        // An absent key reads as "", which splits into one empty part and gives an empty set.
        // Parts are trimmed, so "3, 7" reads the same as "3,7". A part that is not a whole number,
        // such as "x", makes Long.parseLong throw NumberFormatException out of ids and also out of
        // addId.
        for (String part : preferences.getString(key, "").split(",")) {
            if (!part.trim().isEmpty()) ids.add(Long.parseLong(part.trim()));
        }
        return ids;
    }

    /**
     * Works as read, add, rewrite: the whole list is parsed, the id is appended if new, and the
     * set is joined back into one string.
     */
    private void addId(String key, long id) {
        Set<Long> ids = ids(key);
        // Adding an id that is already present leaves the set as it was. With "5,9" stored, adding
        // 5 writes "5,9" again, while adding 2 writes "5,9,2".
        ids.add(id);
        StringBuilder joined = new StringBuilder();
        for (Long each : ids) {
            // The comma goes before each id except the first, so the text has no leading or
            // trailing comma and reads back through ids unchanged.
            if (joined.length() > 0) joined.append(',');
            joined.append(each);
        }
        // The new text replaces the old in full, and apply() makes it visible to the next ids call
        // right away.
        preferences.edit().putString(key, joined.toString()).apply();
    }

    /**
     * Each of these adders writes only its own key, so adding to one list leaves the others
     * unchanged.
     */
    public void addAnimationPackWithoutHeads(long packId) {
        addId("animation_packs_without_heads", packId);
    }

    public void addAnimationWithoutHeads(long animationId) {
        addId("animations_without_heads", animationId);
    }

    public void addPendingCharacterId(long characterId) {
        addId("pending_character_ids", characterId);
    }

    /**
     * Returns a new list copied from the set, in first-added order; changing it does not change
     * the store.
     */
    public List<Long> getPendingCharacterIds() {
        return new ArrayList<>(ids("pending_character_ids"));
    }

    /** A deleted pack is hidden from the pack lists from then on. */
    public void markPackDeleted(long packId) {
        // Adds to "hidden_pack_ids", the key getHiddenPackIds reads, so a pack is listed there
        // once however often it is deleted.
        addId("hidden_pack_ids", packId);
    }

    /**
     * Reads "paid_animation_pack_ids" in the same comma format; an absent key gives an empty list.
     */
    public List<Long> getPaidAnimationPackIds() {
        return new ArrayList<>(ids("paid_animation_pack_ids"));
    }

    /**
     * The list comes back in first-added order, not by the latest add, since a repeated id keeps
     * its old place.
     */
    public List<Long> recentPackIds() {
        return new ArrayList<>(ids("recent_pack_ids"));
    }

    /** The share (0 to 100) of an ad slot that goes to one ad source. */
    public Pref<Integer> adDistribution(String source, String adType, String format, Object location) {
        // The key joins the four arguments with underscores, each turned into text. For example
        // ("a", "b", "c", 2) gives "ad_distribution_a_b_c_2", and a null location gives a key
        // ending in "_null". An unset share reads 0.
        return new Pref<>(preferences, "ad_distribution_" + source + "_" + adType + "_" + format + "_" + location, 0);
    }

    /** How many stories or items of a screen are shown between two ads of the given target. */
    public Pref<Integer> getAdFrequency(Object target, String screen) {
        // The key puts the screen before the target, so target 3 on screen "home" gives
        // "ad_frequency_home_3"; an unset value reads 4.
        return new Pref<>(preferences, "ad_frequency_" + screen + "_" + target, 4);
    }

    /** The chin, eye and face-rect values of a rendered head, kept as JSON under its cache key. */
    public Pref<String> getGovaSerial(String key) {
        // Each cache key has its own entry, "gova_serial_" plus the key, and an unset entry reads
        // as "".
        return new Pref<>(preferences, "gova_serial_" + key, "");
    }

    /** Whether the background work turns swipe logging off (the server's logging setting). */
    public Pref<Boolean> enableSwipeLogging() {
        // Stored under "enable_swipe_logging", a different key from swipeLoggingEnabled's
        // "swipe_logging_enabled", so a value written through one is not read through the other.
        return new Pref<>(preferences, "enable_swipe_logging", false);
    }

    /** Whether the background work starts the proximity info logger (the server's logging setting). */
    public Pref<Boolean> enableProximityInfoLogging() {
        // Likewise kept apart from proximityLoggingEnabled, which uses
        // "proximity_logging_enabled".
        return new Pref<>(preferences, "enable_proximity_info_logging", false);
    }

    /** Whether the migrator under the given key has run (or was skipped on a fresh install). */
    public Pref<Boolean> migrationFlag(String key) {
        // Keeps one flag per migrator: key "themes" gives "migration_done_themes", which reads
        // false until true is put.
        return new Pref<>(preferences, "migration_done_" + key, false);
    }

    /** Where the native ad sits in a content list of the given type. */
    public Pref<Integer> nativeAdPosition(Object type, String screen) {
        // Screen comes before type in the key, as in getAdFrequency; an unset position reads 0.
        return new Pref<>(preferences, "native_ad_position_" + screen + "_" + type, 0);
    }

    /**
     * Parses the key markPackDeleted adds to; an absent key gives an empty list.
     */
    public List<Long> getHiddenPackIds() {
        return new ArrayList<>(ids("hidden_pack_ids"));
    }

    /** The connections last fetched, kept as their JSON; null when none or unreadable. */
    public ConnectionsResponse getConnectionsResponse() {
        // A missing key and a stored "" both take the early null return.
        String json = preferences.getString("connections_response", "");
        if (json.isEmpty()) return null;
        try {
            // A new Gson parses the text on each call, so each read returns a fresh object, and
            // changes made to it are not saved.
            return new Gson().fromJson(json, ConnectionsResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Where the campaign icon was saved; the downloader writes it as a StringPrefField. */
    public StringPrefField campaignIconPath() {
        // Returns a new field object on each call, over this instance's file and key, with "" as
        // its default.
        return new StringPrefField(preferences, "campaign_icon_path", "");
    }

    /**
     * PackPrefs, ThemePrefs and UserProfileStore hold no state of their own, so a new one per call
     * writes to the same file as any other.
     */
    public PackPrefs getPackPrefs() {
        return new PackPrefs();
    }

    public ThemePrefs themeIdPrefs() {
        return new ThemePrefs();
    }

    /**
     * Returns the same kind of helper as themeIdPrefs, so either name reaches the same two keys.
     */
    public ThemePrefs themeSelection() {
        return new ThemePrefs();
    }

    public UserProfileStore getUserProfileStore() {
        return new UserProfileStore();
    }

    /** The pack opened last in the packs screen. */
    public final class PackPrefs {
        public void setPackName(String name) {
            // Writes "pack_name" directly through the editor with apply(), not through a Pref.
            preferences.edit().putString("pack_name", name).apply();
        }
    }

    /** The keyboard theme chosen, as the keyboard reads it. */
    public final class ThemePrefs {
        public void setThemeId(int themeId) {
            // Writes the key that currentThemeIdPref and getCurrentThemeId read; selectedThemeId
            // uses a separate key.
            currentThemeIdPref().put(themeId);
        }

        public void setThemeSelected(boolean selected) {
            // Writes the flag that isUserChooseTheDefaultTheme reads back.
            isUserChooseTheDefaultTheme().put(selected);
        }
    }

    /**
     * Not static, so each one is tied to the AppPreferences2 that made it and writes to that
     * instance's file.
     */
    public final class UserProfileStore {
        public void setCloudAccountId(Object cloudAccountId) {
            // A null value stores 0; anything else goes through its text. A Long 42 becomes "42"
            // and stores 42, while a Double 42.0 becomes "42.0" and throws NumberFormatException
            // with nothing stored, as does a value beyond the int range. The key is the one
            // cloudAccountId reads too.
            getCloudAccountId().put(cloudAccountId == null ? 0 : Integer.parseInt(String.valueOf(cloudAccountId)));
        }
    }

    /**
     * Not static, like the other helpers; it reads and writes through the enclosing instance's
     * appLanguageCode and holds no state of its own.
     */
    public final class LanguageSettings {
        public String getLanguageCode() {
            // Reads "app_language_code", not the "language_code" of languageCode(); with nothing
            // stored it returns "".
            return appLanguageCode().get();
        }

        public void setLanguageCode(String languageCode) {
            // Passing null removes the key, after which getLanguageCode returns "" again.
            appLanguageCode().put(languageCode);
        }
    }

    /**
     * One value of the file: read with get() (or its default), written with put/set. The type
     * of the default decides how it is stored.
     */
    public static final class Pref<T> {
        /**
         * A Pref holds no copy of the value, so every get goes back to this file and a change made
         * through another handle shows at the next read.
         */
        private final SharedPreferences preferences;
        private final String key;
        /**
         * Decides both what get() returns while the key is absent and which typed getter reads the
         * key once it is stored.
         */
        private final T defaultValue;

        /**
         * The constructor is package-private, so handles are only created by this package's code,
         * such as the accessors here.
         */
        Pref(SharedPreferences preferences, String key, T defaultValue) {
            this.preferences = preferences;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public T get() {
            // Passes the default as the fallback, so an unset key returns defaultValue itself.
            return get(defaultValue);
        }

        @SuppressWarnings("unchecked")
        public T get(T fallback) {
            // The fallback counts only while the key is absent. With 3 stored under a
            // Pref<Integer> whose default is 0, get(5) returns 3; after put(null) removes the key
            // it returns 5, and get(null) returns null.
            if (!preferences.contains(key)) return fallback;
            // Because value starts from defaultValue, a null default, or a type outside the five
            // below, returns the default even when the key is stored.
            Object value = defaultValue;
            // The branch follows the default's type, not what is stored. If the key holds another
            // type, such as a string under an Integer default, the platform getter throws
            // ClassCastException.
            if (defaultValue instanceof Boolean) value = preferences.getBoolean(key, (Boolean) defaultValue);
            else if (defaultValue instanceof Integer) value = preferences.getInt(key, (Integer) defaultValue);
            else if (defaultValue instanceof Long) value = preferences.getLong(key, (Long) defaultValue);
            else if (defaultValue instanceof Float) value = preferences.getFloat(key, (Float) defaultValue);
            else if (defaultValue instanceof String) value = preferences.getString(key, (String) defaultValue);
            // The cast is unchecked, so the result is only as typed as the accessor's pairing of T
            // with its default; every accessor here pairs T with a default of that same type.
            return (T) value;
        }

        public T getValue() {
            return get();
        }

        public T getValue(T fallback) {
            return get(fallback);
        }

        /**
         * Despite its name, this behaves as get(fallback): a stored value wins over the argument.
         */
        public T getOrDefault(T fallback) {
            return get(fallback);
        }

        public void put(T value) {
            // Each put opens its own editor, so several puts in a row are applied one by one, not
            // as one batch.
            SharedPreferences.Editor editor = preferences.edit();
            // Null deletes the key, so a later get() returns the default rather than null;
            // put(null) on accessToken makes it read "" again.
            if (value == null) editor.remove(key);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else editor.putString(key, String.valueOf(value));
            // apply() changes the in-memory values at once and saves to disk later, so a get right
            // after put sees the new value.
            editor.apply();
        }

        /**
         * set and setValue are other names for put.
         */
        public void set(T value) {
            put(value);
        }

        public void setValue(T value) {
            put(value);
        }
    }

    /**
     * Same key as getAuthTokenPref, so both names read and write one token.
     */
    public Pref<String> accessToken() {
        return new Pref<>(preferences, "access_token", "");
    }

    public Pref<Boolean> acdUploadDisabled() {
        return new Pref<>(preferences, "acd_upload_disabled", false);
    }

    public Pref<Boolean> adsDisabled() {
        return new Pref<>(preferences, "ads_disabled", false);
    }

    public Pref<String> advertisingId() {
        return new Pref<>(preferences, "advertising_id", "");
    }

    /**
     * "app_language" is a separate key from "app_language_code" below, which LanguageSettings
     * uses.
     */
    public Pref<String> appLanguage() {
        return new Pref<>(preferences, "app_language", "");
    }

    public Pref<String> appLanguageCode() {
        return new Pref<>(preferences, "app_language_code", "");
    }

    /**
     * "launch_count" is shared with getLaunchCount and launchCount, and all three start at 0.
     */
    public Pref<Integer> appLaunchCount() {
        return new Pref<>(preferences, "launch_count", 0);
    }

    public Pref<Boolean> appNextEnabled() {
        return new Pref<>(preferences, "app_next_enabled", false);
    }

    public Pref<Integer> appOpenCount() {
        return new Pref<>(preferences, "app_open_count", 0);
    }

    public Pref<String> appPrivateDirectory() {
        return new Pref<>(preferences, "app_private_directory", "");
    }

    public Pref<String> appPublicDirectory() {
        return new Pref<>(preferences, "app_public_directory", "");
    }

    public Pref<String> appShareLink() {
        return new Pref<>(preferences, "app_share_link", "");
    }

    public Pref<String> appSharingDirectory() {
        return new Pref<>(preferences, "app_sharing_directory", "");
    }

    public Pref<String> appUpdateUrl() {
        return new Pref<>(preferences, "app_update_url", "");
    }

    /**
     * "app_version" is shared with getAppVersion, getAppVersionPref and storedVersionCode, all
     * with default 0, so 0 means no version is stored yet.
     */
    public Pref<Integer> appVersion() {
        return new Pref<>(preferences, "app_version", 0);
    }

    public Pref<Boolean> appendShareText() {
        return new Pref<>(preferences, "append_share_text", false);
    }

    public Pref<Boolean> assetsUrlsFetched() {
        return new Pref<>(preferences, "assets_urls_fetched", false);
    }

    public Pref<Boolean> autoCollapseContent() {
        return new Pref<>(preferences, "auto_collapse_content", false);
    }

    public Pref<Integer> autoCorrectMode() {
        return new Pref<>(preferences, "auto_correct_mode", 0);
    }

    public Pref<Boolean> autoPackDownloadLogEnabled() {
        return new Pref<>(preferences, "auto_pack_download_log_enabled", false);
    }

    /**
     * Its key is "show_bottom_education", which showBottomEducation and showBottomEducationPref
     * use too.
     */
    public Pref<Boolean> bottomEducationEnabled() {
        return new Pref<>(preferences, "show_bottom_education", false);
    }

    public Pref<String> browserAppPackages() {
        return new Pref<>(preferences, "browser_app_packages", "");
    }

    public Pref<String> cachedConfig() {
        return new Pref<>(preferences, "cached_config", "");
    }

    public Pref<String> cachedResponse() {
        return new Pref<>(preferences, "cached_response", "");
    }

    public Pref<String> campaignHtml() {
        return new Pref<>(preferences, "campaign_html", "");
    }

    public Pref<String> campaignHtmlText() {
        return new Pref<>(preferences, "campaign_html_text", "");
    }

    public Pref<String> campaignImagePath() {
        return new Pref<>(preferences, "campaign_image_path", "");
    }

    public Pref<String> campaignSuccessText() {
        return new Pref<>(preferences, "campaign_success_text", "");
    }

    public Pref<String> campaignSuccessUrl() {
        return new Pref<>(preferences, "campaign_success_url", "");
    }

    public Pref<String> campaignUrl() {
        return new Pref<>(preferences, "campaign_url", "");
    }

    public Pref<Boolean> canShowNewLanguagesIcon() {
        return new Pref<>(preferences, "can_show_new_languages_icon", false);
    }

    public Pref<Boolean> characterCleanupScheduled() {
        return new Pref<>(preferences, "character_cleanup_scheduled", false);
    }

    public Pref<Integer> characterVisibilityPreference() {
        return new Pref<>(preferences, "character_visibility_preference", 0);
    }

    /**
     * Same key as getCloudAccountId, the one UserProfileStore.setCloudAccountId writes.
     */
    public Pref<Integer> cloudAccountId() {
        return new Pref<>(preferences, "cloud_account_id", 0);
    }

    /**
     * A Long default, so a stored value is read with getLong.
     */
    public Pref<Long> cloudHeadCount() {
        return new Pref<>(preferences, "cloud_head_count", 0L);
    }

    public Pref<Integer> cloudLoginPromptSession() {
        return new Pref<>(preferences, "cloud_login_prompt_session", 0);
    }

    public Pref<Boolean> collapseKeyboardHeightEnabled() {
        return new Pref<>(preferences, "collapse_keyboard_height_enabled", false);
    }

    public Pref<Boolean> configFetched() {
        return new Pref<>(preferences, "config_fetched", false);
    }

    public Pref<Boolean> contactPermissionGranted() {
        return new Pref<>(preferences, "contact_permission_granted", false);
    }

    public Pref<Boolean> contactSuggestionsCardDisplayedLogged() {
        return new Pref<>(preferences, "contact_suggestions_card_displayed_logged", false);
    }

    public Pref<String> contentLanguage() {
        return new Pref<>(preferences, "content_language", "");
    }

    public Pref<String> countryCode() {
        return new Pref<>(preferences, "country_code", "");
    }

    /**
     * Shares "current_theme_id" with getCurrentThemeId and ThemePrefs.setThemeId; selectedThemeId
     * and getCustomThemeId keep their own keys.
     */
    public Pref<Integer> currentThemeIdPref() {
        return new Pref<>(preferences, "current_theme_id", 0);
    }

    /**
     * "current_user_id" defaults to 0, while getUserId's separate "user_id" defaults to -1.
     */
    public Pref<Long> currentUserId() {
        return new Pref<>(preferences, "current_user_id", 0L);
    }

    public Pref<String> customShareText() {
        return new Pref<>(preferences, "custom_share_text", "");
    }

    public Pref<String> customShareUrl() {
        return new Pref<>(preferences, "custom_share_url", "");
    }

    public Pref<String> customThemeColor() {
        return new Pref<>(preferences, "custom_theme_color", "");
    }

    /**
     * A separate key from getCustomThemeId's "custom_theme_id"; both start at 0.
     */
    public Pref<Integer> customThemeIdCounter() {
        return new Pref<>(preferences, "custom_theme_id_counter", 0);
    }

    public Pref<Boolean> customThemeImageApplied() {
        return new Pref<>(preferences, "custom_theme_image_applied", false);
    }

    public Pref<String> customThemeImagePath() {
        return new Pref<>(preferences, "custom_theme_image_path", "");
    }

    /** The saved theme list under the name the theme tutorials read it by (see savedThemes). */
    public Pref<String> customThemes() {
        // Both names give key "saved_themes" with default "[]"; getSavedThemesJson uses a
        // different key, "saved_themes_json", whose default is "".
        return savedThemes();
    }

    public Pref<String> customWatermark() {
        // "custom_watermark_url" is shared by four accessors: this one, getCustomWatermark,
        // getCustomWatermarkPref and getCustomWatermarkUrl.
        return new Pref<>(preferences, "custom_watermark_url", "");
    }

    /**
     * The watermark keys that replace a template's or a sticker's own watermark when set.
     */
    public Pref<String> getTemplateWatermarkPref() {
        // Template, sticker and default sticker watermarks use three separate keys, each empty
        // until set.
        return new Pref<>(preferences, "template_watermark", "");
    }

    public Pref<String> getStickerWatermarkPref() {
        return new Pref<>(preferences, "sticker_watermark", "");
    }

    public Pref<String> getDefaultStickerWatermarkPref() {
        return new Pref<>(preferences, "default_sticker_watermark", "");
    }

    public Pref<String> defaultLanguage() {
        return new Pref<>(preferences, "default_language", "");
    }

    public Pref<String> defaultShareText() {
        return new Pref<>(preferences, "default_share_text", "");
    }

    public Pref<String> defaultShareUrl() {
        return new Pref<>(preferences, "default_share_url", "");
    }

    public Pref<String> defaultThemeProperties() {
        return new Pref<>(preferences, "default_theme_properties", "");
    }

    public Pref<Boolean> defaultsPending() {
        return new Pref<>(preferences, "defaults_pending", false);
    }

    /**
     * Device width and height are kept apart from screenWidth and screenHeight, which use their
     * own keys; all four read 0 when unset.
     */
    public Pref<Integer> deviceHeight() {
        return new Pref<>(preferences, "device_height", 0);
    }

    public Pref<String> deviceId() {
        return new Pref<>(preferences, "device_id", "");
    }

    public Pref<String> deviceInfo() {
        return new Pref<>(preferences, "device_info", "");
    }

    public Pref<String> deviceManufacturer() {
        return new Pref<>(preferences, "device_manufacturer", "");
    }

    public Pref<String> deviceModel() {
        return new Pref<>(preferences, "device_model", "");
    }

    public Pref<String> deviceProduct() {
        return new Pref<>(preferences, "device_product", "");
    }

    public Pref<Boolean> deviceRegistrationRequired() {
        return new Pref<>(preferences, "device_registration_required", false);
    }

    public Pref<Integer> deviceWidth() {
        return new Pref<>(preferences, "device_width", 0);
    }

    public Pref<String> deviceYearClass() {
        return new Pref<>(preferences, "device_year_class", "");
    }

    public Pref<Boolean> directFirebaseLogging() {
        return new Pref<>(preferences, "direct_firebase_logging", false);
    }

    public Pref<Boolean> dynamicContentEnabled() {
        return new Pref<>(preferences, "dynamic_content_enabled", false);
    }

    public Pref<Integer> emojiBarOpenCount() {
        return new Pref<>(preferences, "emoji_bar_open_count", 0);
    }

    public Pref<String> emojiBarState() {
        return new Pref<>(preferences, "emoji_bar_state", "");
    }

    public Pref<Boolean> emojiEducationShown() {
        return new Pref<>(preferences, "emoji_education_shown", false);
    }

    public Pref<Integer> emojiRowType() {
        return new Pref<>(preferences, "emoji_row_type", 0);
    }

    public Pref<Boolean> enableKeyboardNotificationClicked() {
        return new Pref<>(preferences, "enable_keyboard_notification_clicked", false);
    }

    public Pref<String> expressionBlockedKey() {
        return new Pref<>(preferences, "expression_blocked_key", "");
    }

    public Pref<String> expressionStatus() {
        return new Pref<>(preferences, "expression_status", "");
    }

    /**
     * Same key as getExpressionsEnabled.
     */
    public Pref<Boolean> expressionsEnabled() {
        return new Pref<>(preferences, "expressions_enabled", false);
    }

    public Pref<Boolean> facebookToastEnabled() {
        return new Pref<>(preferences, "facebook_toast_enabled", false);
    }

    public Pref<String> fallbackCountryCode() {
        return new Pref<>(preferences, "fallback_country_code", "");
    }

    public Pref<String> fallbackRegionAdmin1() {
        return new Pref<>(preferences, "fallback_region_admin1", "");
    }

    public Pref<String> fallbackRegionAdmin2() {
        return new Pref<>(preferences, "fallback_region_admin2", "");
    }

    public Pref<Integer> femaleInviteStickerId() {
        return new Pref<>(preferences, "female_invite_sticker_id", 0);
    }

    public Pref<Integer> firstIntSetting() {
        return new Pref<>(preferences, "first_int_setting", 0);
    }

    public Pref<String> fontOrderList() {
        return new Pref<>(preferences, "font_order_list", "");
    }

    public Pref<String> fontPriorityMap() {
        return new Pref<>(preferences, "font_priority_map", "");
    }

    /**
     * Reads false until set, so a device that never stored the flag counts as not a fresh install.
     */
    public Pref<Boolean> freshInstall() {
        return new Pref<>(preferences, "fresh_install", false);
    }

    public Pref<Long> generateCodeWaitUntil() {
        return new Pref<>(preferences, "generate_code_wait_until", 0L);
    }

    public Pref<Boolean> genericInviteCardDisplayedLogged() {
        return new Pref<>(preferences, "generic_invite_card_displayed_logged", false);
    }

    /**
     * Location comes in four separate sets of keys (geo_location_, geoip_location_, fallback_ and
     * region_ ones), and none is copied into another here.
     */
    public Pref<String> geoLocationAdmin1() {
        return new Pref<>(preferences, "geo_location_admin1", "");
    }

    public Pref<String> geoLocationAdmin2() {
        return new Pref<>(preferences, "geo_location_admin2", "");
    }

    public Pref<String> geoLocationCountryCode() {
        return new Pref<>(preferences, "geo_location_country_code", "");
    }

    public Pref<String> geoipLocationAdmin1() {
        return new Pref<>(preferences, "geoip_location_admin1", "");
    }

    public Pref<String> geoipLocationAdmin2() {
        return new Pref<>(preferences, "geoip_location_admin2", "");
    }

    public Pref<String> geoipLocationCountryCode() {
        return new Pref<>(preferences, "geoip_location_country_code", "");
    }

    public Pref<String> getAccessoryDisabledGender() {
        return new Pref<>(preferences, "accessory_disabled_gender", "");
    }

    /** Every how many entries a banner goes into a content list at the given place; at least 1. */
    public Pref<Integer> getAdsInterval(Object location, String screen) {
        // The key puts the location before the screen, the reverse of getAdFrequency, so location
        // 2 on screen "feed" gives "ads_interval_2_feed"; an unset value reads 4.
        return new Pref<>(preferences, "ads_interval_" + location + "_" + screen, 4);
    }

    public Pref<Boolean> getAnimationSharingFlag() {
        return new Pref<>(preferences, "animation_sharing_flag", false);
    }

    public Pref<String> getAppLanguageLocale() {
        return new Pref<>(preferences, "app_language_locale", "");
    }

    public Pref<Boolean> getAppUpdateFlag() {
        return new Pref<>(preferences, "app_update_flag", false);
    }

    public Pref<Integer> getAppVersion() {
        return new Pref<>(preferences, "app_version", 0);
    }

    public Pref<Integer> getAppVersionPref() {
        return new Pref<>(preferences, "app_version", 0);
    }

    public Pref<String> getAuthTokenPref() {
        return new Pref<>(preferences, "access_token", "");
    }

    public Pref<Boolean> getCarouselShown() {
        return new Pref<>(preferences, "carousel_shown", false);
    }

    public Pref<Boolean> getCharacterCleanupDone() {
        return new Pref<>(preferences, "character_cleanup_done", false);
    }

    public Pref<Boolean> getCleanupFlag() {
        return new Pref<>(preferences, "cleanup_flag", false);
    }

    public Pref<Boolean> getClearMyselfNamesPending() {
        return new Pref<>(preferences, "clear_myself_names_pending", false);
    }

    public Pref<Long> getClipboardTimestamp() {
        return new Pref<>(preferences, "clipboard_timestamp", 0L);
    }

    public Pref<Integer> getCloudAccountId() {
        return new Pref<>(preferences, "cloud_account_id", 0);
    }

    /**
     * "cloud_login" is a key of its own, apart from the "logged_in" key of isLoggedIn and its
     * aliases.
     */
    public Pref<Boolean> getCloudLoginPref() {
        return new Pref<>(preferences, "cloud_login", false);
    }

    public Pref<Float> getContentHeightRatio() {
        // A Float default, so the value is read with getFloat; 0.56 applies until a value is
        // stored.
        return new Pref<>(preferences, "content_height_ratio", 0.56f);
    }

    public Pref<Boolean> getContentScaleEnabled() {
        return new Pref<>(preferences, "content_scale_enabled", false);
    }

    public Pref<Integer> getCurrentLanguageId() {
        return new Pref<>(preferences, "current_language_id", 0);
    }

    public Pref<Integer> getCurrentThemeId() {
        return new Pref<>(preferences, "current_theme_id", 0);
    }

    public Pref<Integer> getCustomThemeId() {
        return new Pref<>(preferences, "custom_theme_id", 0);
    }

    public Pref<String> getCustomWatermark() {
        return new Pref<>(preferences, "custom_watermark_url", "");
    }

    public Pref<String> getCustomPathPref() {
        return new Pref<>(preferences, "custom_path", "");
    }

    public Pref<String> getLocalPathPref() {
        return new Pref<>(preferences, "local_path", "");
    }

    public Pref<String> getSharePathPref() {
        return new Pref<>(preferences, "share_path", "");
    }

    public Pref<String> getCustomWatermarkPref() {
        return new Pref<>(preferences, "custom_watermark_url", "");
    }

    public Pref<String> getCustomWatermarkUrl() {
        return new Pref<>(preferences, "custom_watermark_url", "");
    }

    public Pref<String> getEmojiBarPref() {
        return new Pref<>(preferences, "emoji_bar", "");
    }

    public Pref<String> getExpressionDisabledGender() {
        return new Pref<>(preferences, "expression_disabled_gender", "");
    }

    public Pref<String> getExpressionMode() {
        return new Pref<>(preferences, "expression_mode", "");
    }

    public Pref<Boolean> getExpressionsEnabled() {
        return new Pref<>(preferences, "expressions_enabled", false);
    }

    public Pref<Boolean> getExpressionsWigsFetchEnabled() {
        return new Pref<>(preferences, "expressions_wigs_fetch_enabled", false);
    }

    public Pref<Boolean> getExpressionsWigsFetched() {
        return new Pref<>(preferences, "expressions_wigs_fetched", false);
    }

    public Pref<Boolean> getFaceMaskEnabled() {
        return new Pref<>(preferences, "face_mask_enabled", false);
    }

    public Pref<Boolean> getFacebookShareGotIt() {
        return new Pref<>(preferences, "facebook_share_got_it", false);
    }

    public Pref<String> getFcmToken() {
        return new Pref<>(preferences, "fcm_token", "");
    }

    public Pref<Boolean> getFcmTokenSentToServer() {
        return new Pref<>(preferences, "fcm_token_sent_to_server", false);
    }

    public Pref<Integer> getFemaleStickerId() {
        return new Pref<>(preferences, "female_sticker_id", 0);
    }

    public Pref<String> getFontSetting() {
        return new Pref<>(preferences, "font_setting", "");
    }

    public Pref<Boolean> getHeadSyncPending() {
        return new Pref<>(preferences, "head_sync_pending", false);
    }

    public Pref<Boolean> getKeyboardEnabled() {
        return new Pref<>(preferences, "keyboard_enabled", false);
    }

    public Pref<Boolean> getKeyboardHeightResetPref() {
        return new Pref<>(preferences, "keyboard_height_reset", false);
    }

    public Pref<String> getKeyboardLanguagePref() {
        return new Pref<>(preferences, "keyboard_language", "");
    }

    public Pref<Integer> getKeyboardOpenCount() {
        return new Pref<>(preferences, "keyboard_open_count", 0);
    }

    public Pref<String> getLanguagePref() {
        return new Pref<>(preferences, "language", "");
    }

    /**
     * Kept as one String Pref, not through ids and addId, so a change means reading, editing and
     * putting the whole text.
     */
    public Pref<String> getLatinIds() {
        return new Pref<>(preferences, "latin_ids", "");
    }

    public Pref<Integer> getLaunchCount() {
        return new Pref<>(preferences, "launch_count", 0);
    }

    public Pref<Integer> getLayoutPreference() {
        return new Pref<>(preferences, "layout_preference", 0);
    }

    public Pref<Boolean> getLayoutPromptFlag() {
        return new Pref<>(preferences, "layout_prompt_flag", false);
    }

    /** Whether the user's location is to be shared from the quick replies. */
    public Pref<Boolean> getLocationPref() {
        return new Pref<>(preferences, "location_pref", false);
    }

    /**
     * "logged_in" is shared by five accessors: this one, isLoggedIn, isUserLoggedIn, loggedIn and
     * userLoggedIn.
     */
    public Pref<Boolean> getLoggedInPref() {
        return new Pref<>(preferences, "logged_in", false);
    }

    public Pref<Boolean> getLoginPromptFlag() {
        return new Pref<>(preferences, "login_prompt_flag", false);
    }

    public Pref<Integer> getMaleStickerId() {
        return new Pref<>(preferences, "male_sticker_id", 0);
    }

    public Pref<Integer> getMaxBigmojiEmojis() {
        return new Pref<>(preferences, "max_bigmoji_emojis", 0);
    }

    public Pref<Long> getNextRefreshTime() {
        return new Pref<>(preferences, "next_refresh_time", 0L);
    }

    public Pref<Boolean> getOnboardingAppUpdateFlag() {
        return new Pref<>(preferences, "onboarding_app_update_flag", false);
    }

    /**
     * "pack_seen" here and "seen_packs" of getSeenPacks are two separate keys.
     */
    public Pref<String> getPackSeenPref() {
        return new Pref<>(preferences, "pack_seen", "");
    }

    public Pref<String> getPendingDeepLink() {
        return new Pref<>(preferences, "pending_deep_link", "");
    }

    public Pref<Integer> getPermissibleFaceEmojisConfig() {
        return new Pref<>(preferences, "permissible_face_emojis_config", 0);
    }

    public Pref<Integer> getPreviousWordEmojiConfig() {
        return new Pref<>(preferences, "previous_word_emoji_config", 0);
    }

    public Pref<Boolean> getPrivacyPolicyAccepted() {
        // "privacy_policy_accepted" is shared by four accessors: this one, getPrivacyPolicyPref,
        // privacyAcceptedPref and privacyPolicyAccepted. privacyPolicyAcceptedInApp keeps a
        // separate key.
        return new Pref<>(preferences, "privacy_policy_accepted", false);
    }

    public Pref<Boolean> getPrivacyPolicyPref() {
        return new Pref<>(preferences, "privacy_policy_accepted", false);
    }

    public Pref<Boolean> getProfileSyncEnabled() {
        // Shared with getProfileSyncEnabledPref. Unlike most flags here it defaults to true, so
        // sync counts as on until false is stored.
        return new Pref<>(preferences, "profile_sync_enabled", true);
    }

    public Pref<Boolean> getProfileSyncEnabledPref() {
        return new Pref<>(preferences, "profile_sync_enabled", true);
    }

    /** The quick reply categories last fetched, as their JSON array. */
    public Pref<String> getQuickReplyCategories() {
        // An unset value reads "", not "[]", so a reader gets empty text rather than an empty JSON
        // array.
        return new Pref<>(preferences, "quick_reply_categories", "");
    }

    public Pref<Boolean> getRatingDismissed() {
        return new Pref<>(preferences, "rating_dismissed", false);
    }

    public Pref<Integer> getRatingIntervalDays() {
        return new Pref<>(preferences, "rating_interval_days", 0);
    }

    public Pref<Long> getRatingLastShown() {
        return new Pref<>(preferences, "rating_last_shown", 0L);
    }

    public Pref<Integer> getRatingSessionThreshold() {
        return new Pref<>(preferences, "rating_session_threshold", 0);
    }

    public Pref<Boolean> getRecentEmptyPref() {
        return new Pref<>(preferences, "recent_empty", false);
    }

    public Pref<String> getRecentGifs() {
        // Same key as recentGifs.
        return new Pref<>(preferences, "recent_gifs", "");
    }

    public Pref<Boolean> getReferralFlag() {
        return new Pref<>(preferences, "referral_flag", false);
    }

    public Pref<String> getReferrerPref() {
        return new Pref<>(preferences, "referrer", "");
    }

    public Pref<String> getSavedThemesJson() {
        return new Pref<>(preferences, "saved_themes_json", "");
    }

    public Pref<Boolean> getSearchSuggestionsFlag() {
        return new Pref<>(preferences, "search_suggestions_flag", false);
    }

    public Pref<String> getSeenPacks() {
        return new Pref<>(preferences, "seen_packs", "");
    }

    public Pref<String> getServiceState() {
        return new Pref<>(preferences, "service_state", "");
    }

    public Pref<String> getShareText() {
        return new Pref<>(preferences, "share_text", "");
    }

    public Pref<Boolean> getShareTextEnabled() {
        // Same key as shareTextEnabled.
        return new Pref<>(preferences, "share_text_enabled", false);
    }

    public Pref<Boolean> getShowOffersOnly() {
        return new Pref<>(preferences, "show_offers_only", false);
    }

    public Pref<Boolean> getSlowRenderToastEnabled() {
        // "slow_render_toast_enabled" here and "slow_render_toast" of getSlowRenderToastPref are
        // separate keys.
        return new Pref<>(preferences, "slow_render_toast_enabled", false);
    }

    public Pref<Boolean> getSlowRenderToastPref() {
        return new Pref<>(preferences, "slow_render_toast", false);
    }

    public Pref<Boolean> getSplashFinishedFlag() {
        return new Pref<>(preferences, "splash_finished_flag", false);
    }

    public Pref<Integer> getStartupCount() {
        return new Pref<>(preferences, "startup_count", 0);
    }

    public Pref<Boolean> getThemeMigrationDone() {
        return new Pref<>(preferences, "theme_migration_done", false);
    }

    public Pref<Boolean> getThemePromptFlag() {
        return new Pref<>(preferences, "theme_prompt_flag", false);
    }

    public Pref<Boolean> getTutorialShown() {
        // Same key as tutorialShown.
        return new Pref<>(preferences, "tutorial_shown", false);
    }

    public Pref<String> getUserConfig() {
        return new Pref<>(preferences, "user_config", "");
    }

    public Pref<Long> getUserId() {
        // Defaults to -1 rather than 0, so an unset id reads -1; getUserIdPref shares the key, but
        // currentUserId does not.
        return new Pref<>(preferences, "user_id", -1L);
    }

    public Pref<Long> getUserIdPref() {
        return new Pref<>(preferences, "user_id", -1L);
    }

    public Pref<String> getUserNamePref() {
        return new Pref<>(preferences, "user_name", "");
    }

    public Pref<Boolean> getUserPreferencesFetchedFromServer() {
        return new Pref<>(preferences, "user_preferences_fetched_from_server", false);
    }

    public Pref<Boolean> gifTabVisited() {
        return new Pref<>(preferences, "gif_tab_visited", false);
    }

    public Pref<Boolean> hasNewHeadSuggestions() {
        return new Pref<>(preferences, "has_new_head_suggestions", false);
    }

    public Pref<Boolean> hasNewHeads() {
        return new Pref<>(preferences, "has_new_heads", false);
    }

    public Pref<Boolean> homeRecreatePending() {
        return new Pref<>(preferences, "home_recreate_pending", false);
    }

    public Pref<Integer> homeScreenOpenCount() {
        return new Pref<>(preferences, "home_screen_open_count", 0);
    }

    public Pref<Boolean> homeScreenPending() {
        return new Pref<>(preferences, "home_screen_pending", false);
    }

    public Pref<Integer> homeScreenPendingCount() {
        return new Pref<>(preferences, "home_screen_pending_count", 0);
    }

    public Pref<Integer> imageSaveShareCount() {
        return new Pref<>(preferences, "image_save_share_count", 0);
    }

    public Pref<Boolean> isAppRated() {
        return new Pref<>(preferences, "app_rated", false);
    }

    public Pref<Boolean> isEnableKeyboardDialogChecked() {
        return new Pref<>(preferences, "enable_keyboard_dialog_checked", false);
    }

    public Pref<Boolean> isEnableKeyboardDialogDisabled() {
        return new Pref<>(preferences, "enable_keyboard_dialog_disabled", false);
    }

    public Pref<Boolean> isForceUpdate() {
        return new Pref<>(preferences, "force_update", false);
    }

    public Pref<Boolean> isGifTabActive() {
        return new Pref<>(preferences, "gif_tab_active", false);
    }

    public Pref<Boolean> isHomeScreenShown() {
        return new Pref<>(preferences, "home_screen_shown", false);
    }

    public Pref<Boolean> isLoggedIn() {
        return new Pref<>(preferences, "logged_in", false);
    }

    public Pref<Boolean> isOnboardingComplete() {
        return new Pref<>(preferences, "onboarding_complete", false);
    }

    public Pref<Boolean> isRestrictedMode() {
        return new Pref<>(preferences, "restricted_mode", false);
    }

    public Pref<Boolean> isSessionDialogShown() {
        return new Pref<>(preferences, "session_dialog_shown", false);
    }

    public Pref<Boolean> isUserChooseTheDefaultTheme() {
        // Reads back what ThemePrefs.setThemeSelected writes.
        return new Pref<>(preferences, "user_choose_the_default_theme", false);
    }

    public Pref<Boolean> isUserLoggedIn() {
        return new Pref<>(preferences, "logged_in", false);
    }

    public Pref<Boolean> isUserTapOnCreateCustomThemeButton() {
        return new Pref<>(preferences, "user_tap_on_create_custom_theme_button", false);
    }

    public Pref<Boolean> keyBorderEnabled() {
        return new Pref<>(preferences, "key_border_enabled", false);
    }

    public Pref<Boolean> keyboardEducationActive() {
        return new Pref<>(preferences, "keyboard_education_active", false);
    }

    public Pref<Boolean> keyboardEducationClicked() {
        return new Pref<>(preferences, "keyboard_education_clicked", false);
    }

    public Pref<Boolean> keyboardEducationShowing() {
        return new Pref<>(preferences, "keyboard_education_showing", false);
    }

    public Pref<Integer> keyboardEmojisUsedTopRow() {
        return new Pref<>(preferences, "keyboard_emojis_used_top_row", 0);
    }

    public Pref<String> keyboardFeedbackOptions() {
        return new Pref<>(preferences, "keyboard_feedback_options", "");
    }

    public Pref<Boolean> keyboardFeedbackSubmitted() {
        return new Pref<>(preferences, "keyboard_feedback_submitted", false);
    }

    /** The keyboard height mode by name ("short", "tall", ...); empty keeps the base height. */
    public Pref<String> keyboardHeightMode() {
        return new Pref<>(preferences, "keyboard_height_mode", "");
    }

    public Pref<Boolean> keyboardHeightScalingEnabled() {
        return new Pref<>(preferences, "keyboard_height_scaling_enabled", false);
    }

    public Pref<Boolean> keyboardLayoutsSelected() {
        return new Pref<>(preferences, "keyboard_layouts_selected", false);
    }

    public Pref<Boolean> keyboardPersonalizationDone() {
        return new Pref<>(preferences, "keyboard_personalization_done", false);
    }

    public Pref<Boolean> keyboardSelectedPref() {
        return new Pref<>(preferences, "keyboard_selected", false);
    }

    public Pref<Boolean> keyboardSetupStarted() {
        return new Pref<>(preferences, "keyboard_setup_started", false);
    }

    public Pref<String> keyboardUpdatePlaystoreUrl() {
        return new Pref<>(preferences, "keyboard_update_playstore_url", "");
    }

    public Pref<String> languageCode() {
        // Shares "language_code" with languageCodePref; LanguageSettings uses "app_language_code"
        // instead.
        return new Pref<>(preferences, "language_code", "");
    }

    public Pref<String> languageCodePref() {
        return new Pref<>(preferences, "language_code", "");
    }

    public Pref<String> languageLocale() {
        return new Pref<>(preferences, "language_locale", "");
    }

    public Pref<Boolean> languageSwitchTutorialPending() {
        return new Pref<>(preferences, "language_switch_tutorial_pending", false);
    }

    public Pref<Boolean> languageSwitchTutorialShown() {
        return new Pref<>(preferences, "language_switch_tutorial_shown", false);
    }

    public Pref<Long> lastCacheCleanupTime() {
        return new Pref<>(preferences, "last_cache_cleanup_time", 0L);
    }

    public Pref<Long> lastCloudSyncTime() {
        return new Pref<>(preferences, "last_cloud_sync_time", 0L);
    }

    public Pref<Long> lastRateDialogShownTime() {
        // "last_rate_dialog_shown_time" and the "last_rate_dialog_time" below are separate keys,
        // both 0 until set.
        return new Pref<>(preferences, "last_rate_dialog_shown_time", 0L);
    }

    public Pref<Long> lastRateDialogTime() {
        return new Pref<>(preferences, "last_rate_dialog_time", 0L);
    }

    /**
     * A separate key from "app_version", so the rated version and the stored version are kept side
     * by side.
     */
    public Pref<Integer> lastRatedAppVersion() {
        return new Pref<>(preferences, "last_rated_app_version", 0);
    }

    public Pref<Long> lastSessionTime() {
        return new Pref<>(preferences, "last_session_time", 0L);
    }

    public Pref<Long> lastSyncTime() {
        return new Pref<>(preferences, "last_sync_time", 0L);
    }

    public Pref<Integer> latestAppVersion() {
        return new Pref<>(preferences, "latest_app_version", 0);
    }

    public Pref<Boolean> latestImageChecked() {
        return new Pref<>(preferences, "latest_image_checked", false);
    }

    /**
     * Latitude and longitude are kept as text under separate keys and are empty until set, so a
     * number is formatted before put and parsed after get.
     */
    public Pref<String> latitude() {
        return new Pref<>(preferences, "latitude", "");
    }

    public Pref<Integer> launchActivityCloseDelay() {
        return new Pref<>(preferences, "launch_activity_close_delay", 0);
    }

    public Pref<Integer> launchCount() {
        return new Pref<>(preferences, "launch_count", 0);
    }

    public Pref<String> launcherAppPackages() {
        return new Pref<>(preferences, "launcher_app_packages", "");
    }

    public Pref<Boolean> limitAdTracking() {
        return new Pref<>(preferences, "limit_ad_tracking", false);
    }

    public Pref<String> locale() {
        return new Pref<>(preferences, "locale", "");
    }

    public Pref<String> locationAccuracy() {
        return new Pref<>(preferences, "location_accuracy", "");
    }

    public Pref<Boolean> locationDoNotAskAgain() {
        // Shares "location_do_not_ask_again" with locationPermissionNeverAskAgain.
        return new Pref<>(preferences, "location_do_not_ask_again", false);
    }

    public Pref<Boolean> locationPermissionNeverAskAgain() {
        return new Pref<>(preferences, "location_do_not_ask_again", false);
    }

    public Pref<String> locationPermissionStatus() {
        return new Pref<>(preferences, "location_permission_status", "");
    }

    public Pref<Boolean> loggedIn() {
        return new Pref<>(preferences, "logged_in", false);
    }

    public Pref<Integer> loginPromptCancelCount() {
        return new Pref<>(preferences, "login_prompt_cancel_count", 0);
    }

    public Pref<Long> loginPromptCancelTime() {
        return new Pref<>(preferences, "login_prompt_cancel_time", 0L);
    }

    public Pref<Boolean> loginPromptsDisabled() {
        return new Pref<>(preferences, "login_prompts_disabled", false);
    }

    public Pref<String> loginSecret() {
        return new Pref<>(preferences, "login_secret", "");
    }

    public Pref<Long> loginStartTime() {
        return new Pref<>(preferences, "login_start_time", 0L);
    }

    public Pref<String> loginToken() {
        return new Pref<>(preferences, "login_token", "");
    }

    public Pref<String> longitude() {
        return new Pref<>(preferences, "longitude", "");
    }

    public Pref<Integer> maleInviteStickerId() {
        return new Pref<>(preferences, "male_invite_sticker_id", 0);
    }

    public Pref<String> maskBlockedKey() {
        return new Pref<>(preferences, "mask_blocked_key", "");
    }

    public Pref<String> maskStatus() {
        return new Pref<>(preferences, "mask_status", "");
    }

    public Pref<Integer> mobileDpiCategory() {
        return new Pref<>(preferences, "mobile_dpi_category", 0);
    }

    public Pref<String> mobileDpiString() {
        return new Pref<>(preferences, "mobile_dpi_string", "");
    }

    public Pref<Boolean> newCameraEnabledPref() {
        return new Pref<>(preferences, "new_camera_enabled", false);
    }

    public Pref<Boolean> oldThemeUpdatePending() {
        return new Pref<>(preferences, "old_theme_update_pending", false);
    }

    public Pref<Boolean> onboardingV4Shown() {
        return new Pref<>(preferences, "onboarding_v4_shown", false);
    }

    public Pref<Boolean> openedFromEnableKeyboardNotification() {
        return new Pref<>(preferences, "opened_from_enable_keyboard_notification", false);
    }

    public Pref<Boolean> openedInputMethodSettings() {
        return new Pref<>(preferences, "opened_input_method_settings", false);
    }

    public Pref<String> overlayLanguage() {
        return new Pref<>(preferences, "overlay_language", "");
    }

    /**
     * A whole-text String Pref, apart from the comma-separated id lists above, so it is read and
     * written whole, not through ids and addId.
     */
    public Pref<String> pendingAnimationPacks() {
        return new Pref<>(preferences, "pending_animation_packs", "");
    }

    public Pref<String> pendingLocationRecords() {
        return new Pref<>(preferences, "pending_location_records", "");
    }

    public Pref<String> pendingTemplates() {
        return new Pref<>(preferences, "pending_templates", "");
    }

    public Pref<Boolean> privacyAcceptedPref() {
        return new Pref<>(preferences, "privacy_policy_accepted", false);
    }

    public Pref<Boolean> privacyPolicyAccepted() {
        return new Pref<>(preferences, "privacy_policy_accepted", false);
    }

    public Pref<Boolean> privacyPolicyAcceptedInApp() {
        return new Pref<>(preferences, "privacy_policy_accepted_in_app", false);
    }

    public Pref<Boolean> privilegedOfferShown() {
        return new Pref<>(preferences, "privileged_offer_shown", false);
    }

    public Pref<Boolean> proximityLoggingEnabled() {
        // This is not the key enableProximityInfoLogging uses.
        return new Pref<>(preferences, "proximity_logging_enabled", false);
    }

    public Pref<Integer> rateDialogShownCount() {
        return new Pref<>(preferences, "rate_dialog_shown_count", 0);
    }

    public Pref<Boolean> ratingGiven() {
        return new Pref<>(preferences, "rating_given", false);
    }

    public Pref<Boolean> ratingShown() {
        return new Pref<>(preferences, "rating_shown", false);
    }

    public Pref<String> recentGifs() {
        return new Pref<>(preferences, "recent_gifs", "");
    }

    public Pref<Integer> referrerRegistrationCount() {
        return new Pref<>(preferences, "referrer_registration_count", 0);
    }

    public Pref<Boolean> refreshPending() {
        return new Pref<>(preferences, "refresh_pending", false);
    }

    public Pref<String> regionAdmin1() {
        return new Pref<>(preferences, "region_admin1", "");
    }

    public Pref<String> regionAdmin2() {
        return new Pref<>(preferences, "region_admin2", "");
    }

    public Pref<String> renderedTemplateIds() {
        // Kept as one String Pref like pendingTemplates, so an added id means putting the whole
        // edited text.
        return new Pref<>(preferences, "rendered_template_ids", "");
    }

    public Pref<Boolean> resetHeightPref() {
        return new Pref<>(preferences, "reset_height", false);
    }

    public Pref<Boolean> retryPopupPending() {
        return new Pref<>(preferences, "retry_popup_pending", false);
    }

    public Pref<String> savedThemes() {
        // The only String Pref in this class whose default is not empty: "[]", an empty JSON list,
        // also reached through customThemes.
        return new Pref<>(preferences, "saved_themes", "[]");
    }

    public Pref<Integer> screenHeight() {
        return new Pref<>(preferences, "screen_height", 0);
    }

    public Pref<Integer> screenWidth() {
        return new Pref<>(preferences, "screen_width", 0);
    }

    public Pref<Integer> secondIntSetting() {
        return new Pref<>(preferences, "second_int_setting", 0);
    }

    public Pref<Integer> secondStickerShareCount() {
        return new Pref<>(preferences, "second_sticker_share_count", 0);
    }

    public Pref<String> selectedFont() {
        return new Pref<>(preferences, "selected_font", "");
    }

    public Pref<Integer> selectedThemeId() {
        // "selected_theme_id" is apart from "current_theme_id", so setting one does not move the
        // other.
        return new Pref<>(preferences, "selected_theme_id", 0);
    }

    public Pref<Integer> sessionCount() {
        return new Pref<>(preferences, "session_count", 0);
    }

    public Pref<Integer> shareCount() {
        return new Pref<>(preferences, "share_count", 0);
    }

    public Pref<Integer> shareGifQuality() {
        return new Pref<>(preferences, "share_gif_quality", 0);
    }

    public Pref<Boolean> shareTextEnabled() {
        return new Pref<>(preferences, "share_text_enabled", false);
    }

    public Pref<Boolean> shareUrlEnabled() {
        return new Pref<>(preferences, "share_url_enabled", false);
    }

    public Pref<Boolean> shareWithLink() {
        return new Pref<>(preferences, "share_with_link", false);
    }

    public Pref<Boolean> shortcutsSyncedFromServer() {
        return new Pref<>(preferences, "shortcuts_synced_from_server", false);
    }

    public Pref<Boolean> shortcutsSyncedToServer() {
        return new Pref<>(preferences, "shortcuts_synced_to_server", false);
    }

    public Pref<Boolean> showBottomEducation() {
        return new Pref<>(preferences, "show_bottom_education", false);
    }

    /**
     * One of three names for "show_bottom_education".
     */
    public Pref<Boolean> showBottomEducationPref() {
        return new Pref<>(preferences, "show_bottom_education", false);
    }

    public Pref<Boolean> showIntentView() {
        return new Pref<>(preferences, "show_intent_view", false);
    }

    public Pref<Boolean> showInviteFriendsCard() {
        return new Pref<>(preferences, "show_invite_friends_card", false);
    }

    public Pref<Boolean> showInviteFriendsTab() {
        return new Pref<>(preferences, "show_invite_friends_tab", false);
    }

    public Pref<Boolean> showRetryEnablePopup() {
        return new Pref<>(preferences, "show_retry_enable_popup", false);
    }

    public Pref<Boolean> showSkipButton() {
        // "show_skip_button" and skipButtonEnabled's "skip_button_enabled" are separate keys.
        return new Pref<>(preferences, "show_skip_button", false);
    }

    public Pref<Boolean> showStoryNativeAds() {
        return new Pref<>(preferences, "show_story_native_ads", false);
    }

    public Pref<String> showingBlockedKey() {
        return new Pref<>(preferences, "showing_blocked_key", "");
    }

    public Pref<Boolean> skipButtonEnabled() {
        return new Pref<>(preferences, "skip_button_enabled", false);
    }

    public Pref<Boolean> socialBannerEnabled() {
        return new Pref<>(preferences, "social_banner_enabled", false);
    }

    public Pref<String> speechLocale() {
        return new Pref<>(preferences, "speech_locale", "");
    }

    public Pref<Integer> statusSaveShareCount() {
        return new Pref<>(preferences, "status_save_share_count", 0);
    }

    public Pref<Boolean> stepOneClicked() {
        return new Pref<>(preferences, "step_one_clicked", false);
    }

    public Pref<Integer> stickerSaveShareCount() {
        return new Pref<>(preferences, "sticker_save_share_count", 0);
    }

    public Pref<Integer> stickerShareCount() {
        return new Pref<>(preferences, "sticker_share_count", 0);
    }

    public Pref<String> storeAppPackages() {
        return new Pref<>(preferences, "store_app_packages", "");
    }

    public Pref<Integer> storedVersionCode() {
        // Another name for "app_version", so it reads whatever appVersion stored.
        return new Pref<>(preferences, "app_version", 0);
    }

    public Pref<String> successCampaignText() {
        return new Pref<>(preferences, "success_campaign_text", "");
    }

    public Pref<String> successCampaignUrl() {
        return new Pref<>(preferences, "success_campaign_url", "");
    }

    public Pref<Boolean> swipeLoggingEnabled() {
        // This is not the key enableSwipeLogging uses, so the two flags can differ.
        return new Pref<>(preferences, "swipe_logging_enabled", false);
    }

    public Pref<Boolean> themeChanged() {
        return new Pref<>(preferences, "theme_changed", false);
    }

    public Pref<Boolean> themeIconTapped() {
        return new Pref<>(preferences, "theme_icon_tapped", false);
    }

    public Pref<Integer> themeUpdateVersion() {
        return new Pref<>(preferences, "theme_update_version", 0);
    }

    public Pref<Integer> themesTabVisitCount() {
        return new Pref<>(preferences, "themes_tab_visit_count", 0);
    }

    public Pref<Boolean> themesUpdated() {
        return new Pref<>(preferences, "themes_updated", false);
    }

    public Pref<String> thirdPartyCampaignIdPref() {
        return new Pref<>(preferences, "third_party_campaign_id", "");
    }

    public Pref<String> thirdPartyUrlPref() {
        return new Pref<>(preferences, "third_party_url", "");
    }

    public Pref<Boolean> topKeyEnabled() {
        return new Pref<>(preferences, "top_key_enabled", false);
    }

    public Pref<Boolean> truecallerLoginEnabled() {
        return new Pref<>(preferences, "truecaller_login_enabled", false);
    }

    public Pref<Boolean> tutorialShown() {
        // Same key as getTutorialShown.
        return new Pref<>(preferences, "tutorial_shown", false);
    }

    public Pref<String> unlockedGifPacks() {
        return new Pref<>(preferences, "unlocked_gif_packs", "");
    }

    public Pref<Boolean> userLoggedIn() {
        // The fifth name for "logged_in"; any of them sees a value put through another.
        return new Pref<>(preferences, "logged_in", false);
    }

    public Pref<Integer> userRating() {
        return new Pref<>(preferences, "user_rating", 0);
    }

    public Pref<Boolean> userRegistered() {
        return new Pref<>(preferences, "user_registered", false);
    }

    public Pref<String> voiceInputService() {
        return new Pref<>(preferences, "voice_input_service", "");
    }

    public Pref<String> voiceLanguagePref() {
        return new Pref<>(preferences, "voice_language", "");
    }

    public Pref<Boolean> welcomeShown() {
        return new Pref<>(preferences, "welcome_shown", false);
    }

    public Pref<Boolean> wordEmojiPersonalizationEnabled() {
        return new Pref<>(preferences, "word_emoji_personalization_enabled", false);
    }

    public Pref<Boolean> youMojiEnabledPref() {
        // Reads false until a value is stored, like most flags here.
        return new Pref<>(preferences, "you_moji_enabled", false);
    }
}
