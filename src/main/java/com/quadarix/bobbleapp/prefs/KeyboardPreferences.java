/*
 * Keeps the keyboard's settings in one private SharedPreferences file, reached through a lazily
 * created singleton. The constructor opens the file and takes a single Editor that every setter
 * shares. Most setters only stage a value on that editor, and nothing reaches the file until some
 * call runs apply: applyEdits, markMigrationDone, clearEmojiPreferences, or the few setters and
 * increments that apply themselves. Getters always read the preferences object, so they do not see
 * a value that has been staged but not yet applied. Some entries hold JSON written and read with
 * Gson, and migrateFromLegacy copies a fixed set of values over once from an older store.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.latin.emoji.WordToEmojiSuggestionResultMap;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.DeprecatedModels;
import com.quadarix.bobbleapp.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The key strings below are the names the values have in the file, so renaming a key leaves
 * earlier data unreachable and its getter falls back to the default.
 */
public class KeyboardPreferences {

    /**
     * Created on the first getInstance call and kept for the life of the process; the private
     * constructor makes it the only instance.
     */
    private static KeyboardPreferences instance;
    /**
     * Static, but only the constructor assigns it, so it is set once the singleton exists, and
     * every instance method relies on that.
     */
    private static SharedPreferences preferences;
    /**
     * One Editor reused by all setters, so edits pile up on it across calls from any caller. Any
     * apply commits every pending change, not only the one staged last.
     */
    private static SharedPreferences.Editor editor;

    private HashMap<String, Object> values;

    private KeyboardPreferences() {
        // BobbleApp.getInstance() must already be available when the singleton is first built. The
        // file name bobble_keyboard and MODE_PRIVATE choose the store this class reads and writes.
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_keyboard", Context.MODE_PRIVATE);
        // The editor is taken once here rather than once per write, which is what lets separate
        // setter calls be grouped into a single apply.
        editor = preferences.edit();

        values = new HashMap<>();
    }

    /**
     * Copies nine legacy values into this store at most once, guarded by the migration_status
     * flag. Each setter only stages its value, and markMigrationDone stages the flag and applies,
     * so the copied values and the flag are written in one apply. If a legacy read throws part way
     * through, nothing is applied, the flag stays false and the next call tries again.
     */
    public void migrateFromLegacy(AppPreferences2 appPreferences2) {
        // Reads the applied flag. A call after a finished migration does nothing, and a store that
        // never migrated gives the default false.
        if (!preferences.getBoolean("migration_status", false)) {
            setDeviceHeight(appPreferences2.deviceHeight().get());
            setDeviceWidth(appPreferences2.deviceWidth().get());
            setScreenHeight(appPreferences2.screenHeight().get());
            setScreenWidth(appPreferences2.screenWidth().get());
            setCanShowNewLanguagesIcon(appPreferences2.canShowNewLanguagesIcon().get());
            setIsUserChooseTheDefaultTheme(appPreferences2.isUserChooseTheDefaultTheme().get());
            setIsUserTapOnCreateCustomThemeButton(appPreferences2.isUserTapOnCreateCustomThemeButton().get());
            setEmojiEducationShown(appPreferences2.emojiEducationShown().get());
            setKeyboardEmojisUsedTopRow(appPreferences2.keyboardEmojisUsedTopRow().get());
            // Must stay last, because its apply is what persists all the values staged above.
            markMigrationDone();
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances, each with its own editor.
     */
    public static synchronized KeyboardPreferences getInstance() {

        if (instance == null) {
            instance = new KeyboardPreferences();
        }
        return instance;
    }

    /**
     * Stages the flag and applies at once; because the editor is shared, this also writes any
     * other edits pending on it.
     */
    public void markMigrationDone() {
        editor.putBoolean("migration_status", true).apply();
    }


    /**
     * Commits everything staged on the shared editor with apply, which updates the in-memory
     * values at once and writes the file in the background. Callers that batch several setters
     * call this once afterwards.
     */
    public void applyEdits() {

        if (editor != null) {
            Logger.log("KeyboardPref", "KeyboardPref apply");
            editor.apply();
        }
    }

    /**
     * Staged only; getDeviceHeight returns the new value after the next apply.
     */
    public void setDeviceHeight(int deviceHeight) {
        Logger.log("KeyboardPref", "KeyboardPref putDeviceHeight");
        editor.putInt("deviceHeight", deviceHeight);
    }

    public void setDeviceWidth(int deviceWidth) {
        Logger.log("KeyboardPref", "KeyboardPref putDeviceWidth");
        editor.putInt("deviceWidth", deviceWidth);
    }

    /**
     * Returns 0 when no value was ever applied, so 0 here means no stored size.
     */
    public int getDeviceHeight() {
        Logger.log("KeyboardPref", "KeyboardPref getDeviceHeight");
        return preferences.getInt("deviceHeight", 0);
    }

    public int getDeviceWidth() {
        Logger.log("KeyboardPref", "KeyboardPref getDeviceWidth");
        return preferences.getInt("deviceWidth", 0);
    }

    /**
     * Screen sizes use keys separate from the device sizes above, and this setter stages only
     * screenHeight.
     */
    public void setScreenHeight(int screenHeight) {
        Logger.log("KeyboardPref", "KeyboardPref putScreenHeight");
        editor.putInt("screenHeight", screenHeight);
    }

    public void setScreenWidth(int screenWidth) {
        Logger.log("KeyboardPref", "KeyboardPref putScreenWidth");
        editor.putInt("screenWidth", screenWidth);
    }

    /**
     * Like the device getters, this gives 0 when nothing has been applied.
     */
    public int getScreenHeight() {
        Logger.log("KeyboardPref", "KeyboardPref getScreenHeight");
        return preferences.getInt("screenHeight", 0);
    }

    public int getScreenWidth() {
        Logger.log("KeyboardPref", "KeyboardPref getScreenWidth");
        return preferences.getInt("screenWidth", 0);
    }

    /**
     * Defaults to true, so the icon counts as allowed until a false value has been stored and
     * applied.
     */
    public boolean getCanShowNewLanguagesIcon() {
        Logger.log("KeyboardPref", "KeyboardPref getCanShowNewLanguagesIcon");
        return preferences.getBoolean("canShowNewLanguagesIcon", true);
    }

    /**
     * Staged only; getCanShowNewLanguagesIcon keeps returning true until this false is applied.
     */
    public void setCanShowNewLanguagesIcon(boolean canShowNewLanguagesIcon) {
        Logger.log("KeyboardPref", "KeyboardPref putCanShowNewLanguagesIcon");
        editor.putBoolean("canShowNewLanguagesIcon", canShowNewLanguagesIcon);
    }

    /**
     * Staged only; migrateFromLegacy uses it to carry the legacy value over.
     */
    public void setIsUserChooseTheDefaultTheme(boolean isUserChooseTheDefaultTheme) {
        Logger.log("KeyboardPref", "KeyboardPref putIsUserChooseTheDefaultTheme");
        editor.putBoolean("isUserChooseTheDefaultTheme", isUserChooseTheDefaultTheme);
    }

    /**
     * Staged only; migrateFromLegacy also copies this flag from the legacy store.
     */
    public void setIsUserTapOnCreateCustomThemeButton(boolean isUserTapOnCreateCustomThemeButton) {
        Logger.log("KeyboardPref", "KeyboardPref putIsUserTapOnCreateCustomThemeButton");
        editor.putBoolean("isUserTapOnCreateCustomThemeButton", isUserTapOnCreateCustomThemeButton);
    }

    /**
     * Defaults to false, so the education counts as not shown until a true value is applied.
     */
    public boolean getEmojiEducationShown() {
        Logger.log("KeyboardPref", "KeyboardPref getEmojiEducationShown");
        return preferences.getBoolean("emojiEducationShown", false);
    }

    public void setEmojiEducationShown(boolean emojiEducationShown) {
        Logger.log("KeyboardPref", "KeyboardPref putEmojiEducationShown");
        editor.putBoolean("emojiEducationShown", emojiEducationShown);
    }

    /**
     * Uses an uppercase key, unlike the camelCase keys above, and returns 0 until the first
     * increment is applied.
     */
    public int getKeyboardSessionsVersionSpecific() {
        return preferences.getInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", 0);
    }

    /**
     * Unlike most setters here, this one applies straight away, so the new count is kept without a
     * later applyEdits.
     */
    public void setKeyboardSessionsVersionSpecific(int keyboardSessionsVersionSpecific) {
        editor.putInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", keyboardSessionsVersionSpecific);
        editor.apply();
    }

    /**
     * Reads the applied count and writes it back one higher: a stored 4 becomes 5, and an empty
     * store goes from 0 to 1. The prefix increment adds before the value is passed on, and at
     * Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
     */
    public void incrementKeyboardSessionsVersionSpecific() {
        int learnScreenSession = getKeyboardSessionsVersionSpecific();
        setKeyboardSessionsVersionSpecific(++learnScreenSession);
        // The setter has already applied; this apply also commits any other edits still pending on
        // the shared editor.
        applyEdits();
    }

    /**
     * Staged only; this is the last value migrateFromLegacy copies before it marks the migration
     * done.
     */
    public void setKeyboardEmojisUsedTopRow(int keyboardEmojisUsedTopRow) {
        Logger.log("KeyboardPref", "KeyboardPref putKeyboardEmojisUsedTopRow");
        editor.putInt("keyboardEmojisUsedTopRow", keyboardEmojisUsedTopRow);
    }

    /**
     * How often the keyboard has been used since the last upgrade; staged only.
     */
    public void setUsageCount(int usageCount) {
        editor.putInt("keyboardUsageCount", usageCount);
    }

    /**
     * Defaults to 0 when the key has never been applied.
     */
    public int getKeyboardEmojisUsedTopRow() {
        Logger.log("KeyboardPref", "KeyboardPref getKeyboardEmojisUsedTopRow");
        return preferences.getInt("keyboardEmojisUsedTopRow", 0);
    }

    /**
     * Returns the stored text as is, or an empty string when the key is absent; nothing is parsed
     * here.
     */
    @Deprecated
    public String getRecentEmoticons() {
        Logger.log("KeyboardPref", "KeyboardPref getRecentEmoticons");
        return preferences.getString("recentEmoticons", "");
    }

    @Deprecated
    private String getRecentEmojisJson() {
        return preferences.getString("recent_emojis", "");
    }

    /**
     * Parses the recent emoji JSON as a list of EmojiOld. Gson returns null for the empty default
     * string, and the null check turns that into an empty list. Malformed JSON throws, and the
     * catch also returns an empty list, so the caller gets a non-null list on every path.
     */
    @Deprecated
    public List<DeprecatedModels.EmojiOld> getRecentEmojiModels() {
        try {
            List<DeprecatedModels.EmojiOld> list = BobbleApp.getInstance().getGson().fromJson(getRecentEmojisJson(), new TypeToken<List<DeprecatedModels.EmojiOld>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception r) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the same recent_emojis text as getRecentEmojiModels but uses Emoji as the element
     * type, then keeps each element's getEmoji() value in order. For example, stored JSON with two
     * elements gives two strings in the same order. An exception from the parse or from the loop
     * returns a new empty list rather than a partly filled one.
     */
    @Deprecated
    public List<String> getRecentEmojiStrings() {
        try {
            List<Emoji> list = BobbleApp.getInstance().getGson().fromJson(getRecentEmojisJson(), new TypeToken<List<Emoji>>() {
            }.getType());
            List<String> result = new ArrayList<>();
            // An empty stored string parses to null, which ends here with an empty list.
            if (list == null) {
                return new ArrayList<>();
            }
            for (Emoji emoji : list) {
                result.add(emoji.getEmoji());
            }
            return result;
        } catch (Exception r) {
            return new ArrayList<>();
        }
    }

    /**
     * Serializes the list with the app-wide Gson into recent_emojis; staged only. A null argument
     * is written as the text null, which the readers above parse back to null and return as an
     * empty list.
     */
    @Deprecated
    public void setRecentEmojis(List<DeprecatedModels.EmojiOld> recentEmojis) {
        editor.putString("recent_emojis", BobbleApp.getInstance().getGson().toJson(recentEmojis));
    }

    /**
     * Removes five emoji keys, including both recent emoji keys, and applies at once. Because the
     * editor is shared, this apply also commits any unrelated edits staged earlier. Keys not
     * listed, such as word_suggested_loader_emojis, are kept.
     */
    public void clearEmojiPreferences() {
        editor.remove("suggested_loader_emojis");
        editor.remove("emoji_category");
        editor.remove("unicode_loader_emojis");
        editor.remove("recentEmoticons");
        editor.remove("recent_emojis");
        editor.apply();
    }

    /**
     * Returns the stored JSON text unparsed, or an empty string when the key is absent.
     */
    @Deprecated
    public String getSuggestedLoaderEmojis() {
        return preferences.getString("suggested_loader_emojis", "");
    }

    /**
     * Builds its own Gson instead of the app-wide one. enableComplexMapKeySerialization writes
     * maps with object keys as arrays of key and value pairs instead of using each key's toString.
     * disableHtmlEscaping keeps characters such as < and & literal instead of replacing them with
     * unicode escapes. The TypeToken makes serialization follow the declared type. Staged only.
     */
    @Deprecated
    public void setSuggestedLoaderEmojis(DeprecatedModels.EmojiByFrequencyMapOld emojiMap) {
        Type emojiMapType = new TypeToken<DeprecatedModels.EmojiByFrequencyMapOld>() {
        }.getType();

        String emojiMapString = new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(emojiMap, emojiMapType);
        editor.putString("suggested_loader_emojis", emojiMapString);
    }

    /**
     * Raw JSON for the word-to-emoji map, or an empty string when absent.
     */
    private String getWordSuggestedLoaderEmojisJson() {
        return preferences.getString("word_suggested_loader_emojis", "");
    }

    /**
     * Staged only; written with the app-wide Gson, and getWordSuggestedLoaderEmojis reads it back
     * with that same instance.
     */
    public void setWordSuggestedLoaderEmojis(WordToEmojiSuggestionResultMap suggestionResultMap) {
        editor.putString("word_suggested_loader_emojis",
                BobbleApp.getInstance().getGson().toJson(suggestionResultMap));
    }

    /**
     * Empty stored text parses to null and is replaced by a new empty map, so the result is never
     * null. There is no try here, so malformed stored JSON passes Gson's exception on to the
     * caller, unlike the recent emoji readers.
     */
    public WordToEmojiSuggestionResultMap getWordSuggestedLoaderEmojis() {
        WordToEmojiSuggestionResultMap suggestionEmojiMap = BobbleApp.getInstance().getGson()
                .fromJson(getWordSuggestedLoaderEmojisJson(), new TypeToken<WordToEmojiSuggestionResultMap>() {
                }.getType());

        return suggestionEmojiMap == null ? new WordToEmojiSuggestionResultMap() : suggestionEmojiMap;
    }

    /**
     * Stored under recentMicLanguageChooser, a key that does not match the method name, so any
     * code reading that key directly must use this exact string.
     */
    public void setIsMicViewAccessedOnce(boolean isMicViewAccessedOnce) {
        Logger.log("KeyboardPref", "KeyboardPref putIsMicViewAccessedOnce");
        editor.putBoolean("recentMicLanguageChooser", isMicViewAccessedOnce);
    }

    /**
     * Defaults to true, unlike the other mic flags, so it reads as accessed until false is stored
     * and applied.
     */
    public boolean isMicViewAccessedOnce() {
        Logger.log("KeyboardPref", "KeyboardPref isMicViewAccessedOnce");
        return preferences.getBoolean("recentMicLanguageChooser", true);
    }

    public void setIsMicClickedOnce(boolean isMicClickedOnce) {
        Logger.log("KeyboardPref", "KeyboardPref putIsMicClickedOnce");
        editor.putBoolean("recentMicClicked", isMicClickedOnce);
    }

    /**
     * Defaults to false until a click has been recorded and applied.
     */
    public boolean isMicClickedOnce() {
        Logger.log("KeyboardPref", "KeyboardPref isMicClickedOnce");
        return preferences.getBoolean("recentMicClicked", false);
    }

    public void setIsMicEducationShownOnce(boolean isMicEducationShownOnce) {
        Logger.log("KeyboardPref", "KeyboardPref putIsMicEducationShownOnce");
        editor.putBoolean("recentMicEducationShown", isMicEducationShownOnce);
    }

    /**
     * Defaults to false, so the mic education counts as not shown until true is applied.
     */
    public boolean isMicEducationShownOnce() {
        Logger.log("KeyboardPref", "KeyboardPref isMicEducationShownOnce");
        return preferences.getBoolean("recentMicEducationShown", false);
    }

    /**
     * Staged only; the name is stored as given and getSelectedVoiceLanguage returns it after the
     * next apply.
     */
    public void setSelectedVoiceLanguage(String languageName) {
        Logger.log("KeyboardPref", "KeyboardPref putSelectedVoiceLanguage");
        editor.putString("recentMicSelectedLanguage", languageName);
    }

    /**
     * When nothing is stored, returns the fixed literal shown instead of null.
     */
    public String getSelectedVoiceLanguage() {
        Logger.log("KeyboardPref", "KeyboardPref getSelectedVoiceLanguage");
        return preferences.getString("recentMicSelectedLanguage", "සිංහල");
    }

    /**
     * Staged only; the string is stored as given, with no check on how it splits.
     */
    public void setMultipleSelectionVoiceLanguage(String languageNames) {
        Logger.log("KeyboardPref", "KeyboardPref putMultipleSelectionVoiceLanguage");
        editor.putString("recentMicMultipleSelectedLanguage", languageNames);
    }

    /**
     * The default is one string of three comma-separated names. Splitting it is left to the
     * caller.
     */
    public String getMultipleSelectionVoiceLanguage() {
        Logger.log("KeyboardPref", "KeyboardPref getMultipleSelectionVoiceLanguage");
        return preferences.getString("recentMicMultipleSelectedLanguage",
                "English,සිංහල,தமிழ்");
    }

    /**
     * Returns the stored JSON text, or else a built-in JSON array of 13 objects. Each object has
     * the same twelve fields: description, latinLanguage, liveaiIdentifier, longName, noInternet,
     * pause, processing, retry, shortName, speak, googleSpeechIdentifier and speakNow. The two
     * identifier fields are separate and differ in some entries; for example, HI is paired with EN
     * in the only entry whose latinLanguage is true. Nothing is parsed here, so a stored value
     * comes back as it was written.
     */
    public String getLivAiConfigLanguages() {
        Logger.log("KeyboardPref", "KeyboardPref getLivAiConfigLanguages");
        return preferences.getString("LIV_AI_CONFIG_LANGUAGES", "[\n" +
                "        {\n" +
                "            \"description\": \"How are you?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"EN\",\n" +
                "            \"longName\": \"English\",\n" +
                "            \"noInternet\": \"Please connect to internet\",\n" +
                "            \"pause\": \"Tap to pause\",\n" +
                "            \"processing\": \"Processing\",\n" +
                "            \"retry\": \"Try again\",\n" +
                "            \"shortName\": \"English\",\n" +
                "            \"speak\": \"Tap to speak\",\n" +
                "            \"googleSpeechIdentifier\": \"EN\",\n" +
                "            \"speakNow\": \"Speak now\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0d94\u0db6\u0da7 \u0d9a\u0dd9\u0dc3\u0dda\u0daf?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"si-LK\",\n" +
                "            \"longName\": \"\u0dc3\u0dd2\u0d82\u0dc4\u0dbd\",\n" +
                "            \"noInternet\": \"\u0d9a\u0dbb\u0dd4\u0dab\u0dcf\u0d9a\u0dbb \u0d85\u0db1\u0dca\u0dad\u0dbb\u0dca\u0da2\u0dcf\u0dbd\u0dba\u0da7 \u0dc3\u0db8\u0dca\u0db6\u0db1\u0dca\u0db0 \u0dc0\u0db1\u0dca\u0db1\",\n" +
                "            \"pause\": \"\u0dc0\u0dd2\u0dbb\u0dcf\u0db8\u0dba\u0d9a\u0dca \u0d9c\u0dd0\u0db1\u0dd3\u0db8\u0da7 \u0dad\u0da7\u0dca\u0da7\u0dd4 \u0d9a\u0dbb\u0db1\u0dca\u0db1\",\n" +
                "            \"processing\": \"\u0dc3\u0dd0\u0d9a\u0dc3\u0dd3\u0db8\",\n" +
                "            \"retry\": \"\u0db1\u0dd0\u0dc0\u0dad \u0d8b\u0dad\u0dca\u0dc3\u0dc4\u0dcf \u0d9a\u0dbb\u0db1\u0dca\u0db1\",\n" +
                "            \"shortName\": \"\u0dc3\u0dd2\u0d82\u0dc4\u0dbd\",\n" +
                "            \"speak\": \"\u0d9a\u0dad\u0dcf \u0d9a\u0dd2\u0dbb\u0dd3\u0db8\u0da7 \u0dad\u0da7\u0dca\u0da7\u0dd4 \u0d9a\u0dbb\u0db1\u0dca\u0db1\",\n" +
                "            \"googleSpeechIdentifier\": \"si-LK\",\n" +
                "            \"speakNow\": \"\u0daf\u0dd0\u0db1\u0dca \u0d9a\u0dad\u0dcf \u0d9a\u0dbb\u0db1\u0dca\u0db1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0b8e\u0baa\u0bcd\u0baa\u0b9f\u0bbf \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0bc0\u0bb0\u0bcd\u0b95\u0bb3\u0bcd?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"ta-LK\",\n" +
                "            \"longName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"noInternet\": \"\u0b87\u0ba3\u0bc8\u0baf \u0b87\u0ba3\u0bc8\u0baf\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"pause\": \"\u0b87\u0b9f\u0bc8\u0ba8\u0bbf\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4 \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"processing\": \"\u0b9a\u0bc6\u0baf\u0bb2\u0bbe\u0b95\u0bcd\u0b95\",\n" +
                "            \"retry\": \"\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf \u0b9a\u0bc6\u0baf\u0bcd\",\n" +
                "            \"shortName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"speak\": \"\u0baa\u0bc7\u0b9a \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"googleSpeechIdentifier\": \"ta-LK\",\n" +
                "            \"speakNow\": \"\u0b87\u0baa\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc1 \u0baa\u0bc7\u0b9a\u0bc1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0915\u094d\u092f\u093e \u0939\u093e\u0932 \u0939\u0948?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"HI\",\n" +
                "            \"longName\": \"\u0939\u093f\u0928\u094d\u0926\u0940\",\n" +
                "            \"noInternet\": \"\u0915\u0943\u092a\u092f\u093e \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0938\u0947 \u0915\u0928\u0947\u0915\u094d\u091f \u0915\u0930\u0947\u0902\",\n" +
                "            \"pause\": \"\u0930\u094b\u0915\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u091f\u0948\u092a \u0915\u0930\u0947\u0902\",\n" +
                "            \"processing\": \"\u092a\u094d\u0930\u0915\u094d\u0930\u093f\u092f\u093e \u091a\u0932 \u0930\u0939\u0940 \u0939\u0948\",\n" +
                "            \"retry\": \"\u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\",\n" +
                "            \"shortName\": \"\u0939\u093f\u0928\u094d\u0926\u0940\",\n" +
                "            \"speak\": \"\u092c\u094b\u0932\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u091f\u0948\u092a \u0915\u0930\u0947\u0902\",\n" +
                "            \"googleSpeechIdentifier\": \"HI\",\n" +
                "            \"speakNow\": \"\u0905\u092c \u092c\u094b\u0932\u0947\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"kya haal hai?\",\n" +
                "            \"latinLanguage\": true,\n" +
                "            \"liveaiIdentifier\": \"HI\",\n" +
                "            \"longName\": \"Hinglish\",\n" +
                "            \"noInternet\": \"kripaya internet se Connect karen\",\n" +
                "            \"pause\": \"Rokne ke liye tap karen\",\n" +
                "            \"processing\": \"Prakriya chal rahi hai\",\n" +
                "            \"retry\": \"Punah prayaas karen\",\n" +
                "            \"shortName\": \"Hinglish\",\n" +
                "            \"speak\": \"Bolne ke liye tap karen\",\n" +
                "            \"googleSpeechIdentifier\": \"EN\",\n" +
                "            \"speakNow\": \"Ab bole\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0c2e\u0c40\u0c30\u0c41 \u0c0e\u0c32\u0c3e \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c30\u0c41?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"TE\",\n" +
                "            \"longName\": \"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41\",\n" +
                "            \"noInternet\": \"\u0c26\u0c2f\u0c1a\u0c47\u0c38\u0c3f \u0c07\u0c02\u0c1f\u0c30\u0c4d\u0c28\u0c46\u0c1f\u0c4d\u0c15\u0c41 \u0c15\u0c28\u0c46\u0c15\u0c4d\u0c1f\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f\",\n" +
                "            \"pause\": \"\u0c2a\u0c3e\u0c1c\u0c4d \u0c1a\u0c47\u0c2f\u0c21\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c28\u0c4a\u0c15\u0c4d\u0c15\u0c02\u0c21\u0c3f\",\n" +
                "            \"processing\": \"\u0c2a\u0c4d\u0c30\u0c4b\u0c38\u0c46\u0c38\u0c3f\u0c02\u0c17\u0c4d\",\n" +
                "            \"retry\": \"\u0c2e\u0c33\u0c4d\u0c33\u0c40 \u0c2a\u0c4d\u0c30\u0c2f\u0c24\u0c4d\u0c28\u0c3f\u0c02\u0c1a\u0c02\u0c21\u0c3f\",\n" +
                "            \"shortName\": \"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41\",\n" +
                "            \"speak\": \"\u0c2e\u0c3e\u0c1f\u0c4d\u0c32\u0c3e\u0c21\u0c1f\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c28\u0c4a\u0c15\u0c4d\u0c15\u0c02\u0c21\u0c3f\",\n" +
                "            \"googleSpeechIdentifier\": \"TE\",\n" +
                "            \"speakNow\": \"\u0c07\u0c2a\u0c4d\u0c2a\u0c41\u0c21\u0c41 \u0c2e\u0c3e\u0c1f\u0c4d\u0c32\u0c3e\u0c21\u0c41\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0ca8\u0cc0\u0cb5\u0cc1 \u0cb9\u0cc7\u0c97\u0cc6?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"KA\",\n" +
                "            \"longName\": \"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1\",\n" +
                "            \"noInternet\": \"\u0c87\u0c82\u0c9f\u0cb0\u0ccd\u0ca8\u0cc6\u0c9f\u0ccd\u0c97\u0cc6 \u0cb8\u0c82\u0caa\u0cb0\u0ccd\u0c95\u0cbf\u0cb8\u0cbf\",\n" +
                "            \"pause\": \"\u0cb5\u0cbf\u0cb0\u0cbe\u0cae\u0c97\u0cc6\u0cc2\u0cb3\u0cbf\u0cb8\u0cb2\u0cc1 \u0c9f\u0ccd\u0caf\u0cbe\u0caa\u0ccd\",\n" +
                "            \"processing\": \"\u0cb8\u0c82\u0cb8\u0ccd\u0c95\u0cb0\u0ca3\",\n" +
                "            \"retry\": \"\u0cae\u0ca4\u0ccd\u0ca4\u0cc6 \u0caa\u0ccd\u0cb0\u0caf\u0ca4\u0ccd\u0ca8\u0cbf\u0cb8\u0cc1\",\n" +
                "            \"shortName\": \"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1\",\n" +
                "            \"speak\": \"\u0cae\u0cbe\u0ca4\u0ca8\u0cbe\u0ca1\u0cb2\u0cc1 \u0c9f\u0ccd\u0caf\u0cbe\u0caa\u0ccd\",\n" +
                "            \"googleSpeechIdentifier\": \"KN\",\n" +
                "            \"speakNow\": \"\u0c88\u0c97 \u0cae\u0cbe\u0ca4\u0cbe\u0ca1\u0cc1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0a24\u0a41\u0a38\u0a40 \u0a15\u0a3f\u0a35\u0a47\u0a02 \u0a39\u0a4b?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"PB\",\n" +
                "            \"longName\": \"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40\",\n" +
                "            \"noInternet\": \"\u0a07\u0a70\u0a1f\u0a30\u0a28\u0a48\u0a71\u0a1f \u0a28\u0a3e\u0a32 \u0a15\u0a41\u0a28\u0a48\u0a15\u0a1f \u0a15\u0a30\u0a4b \u0a1c\u0a40\",\n" +
                "            \"pause\": \"\u0a30\u0a4b\u0a15\u0a23 \u0a32\u0a08 \u0a1f\u0a48\u0a2a \u0a15\u0a30\u0a4b\",\n" +
                "            \"processing\": \"\u0a2a\u0a4d\u0a30\u0a4b\u0a38\u0a48\u0a38\u0a3f\u0a70\u0a17\",\n" +
                "            \"retry\": \"\u0a2b\u0a3f\u0a30 \u0a15\u0a4b\u0a38\u0a3c\u0a3f\u0a38\u0a3c \u0a15\u0a30\u0a4b\",\n" +
                "            \"shortName\": \"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40\",\n" +
                "            \"speak\": \"\u0a17\u0a71\u0a32 \u0a15\u0a30\u0a28 \u0a32\u0a08 \u0a1f\u0a48\u0a2a \u0a15\u0a30\u0a4b\",\n" +
                "            \"googleSpeechIdentifier\": \"PA\",\n" +
                "            \"speakNow\": \"\u0a39\u0a41\u0a23 \u0a2c\u0a4b\u0a32\u0a4b\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u09a4\u09c1\u09ae\u09bf \u0995\u09c7\u09ae\u09a8 \u0986\u099b?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"BN\",\n" +
                "            \"longName\": \"\u09ac\u09be\u0982\u09b2\u09be\",\n" +
                "            \"noInternet\": \"\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f\u09c7\u09b0 \u09b8\u09be\u09a5\u09c7 \u09b8\u0982\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8\",\n" +
                "            \"pause\": \"\u09ac\u09bf\u09b0\u09a4\u09bf\u09a4\u09c7 \u0986\u09b2\u09a4\u09cb \u099a\u09be\u09aa\u09c1\u09a8\",\n" +
                "            \"processing\": \"\u09aa\u09cd\u09b0\u09b8\u09c7\u09b8\u09bf\u0982\",\n" +
                "            \"retry\": \"\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\",\n" +
                "            \"shortName\": \"\u09ac\u09be\u0982\u09b2\u09be\",\n" +
                "            \"speak\": \"\u0995\u09a5\u09be \u09ac\u09b2\u09a4\u09c7 \u0986\u09b2\u09a4\u09cb \u099a\u09be\u09aa\u09c1\u09a8\",\n" +
                "            \"googleSpeechIdentifier\": \"BN\",\n" +
                "            \"speakNow\": \"\u098f\u0996\u09a8 \u09ac\u09b2\u09cb\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0aa4\u0aae\u0ac7 \u0a95\u0ac7\u0aae \u0a9b\u0acb?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"GU\",\n" +
                "            \"longName\": \"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0\",\n" +
                "            \"noInternet\": \"\u0a87\u0aa8\u0acd\u0a9f\u0ab0\u0aa8\u0ac7\u0a9f \u0ab8\u0abe\u0aa5\u0ac7 \u0a95\u0aa8\u0ac7\u0a95\u0acd\u0a9f \u0a95\u0ab0\u0acb\",\n" +
                "            \"pause\": \"\u0aa5\u0acb\u0aad\u0acb \u0aae\u0abe\u0a9f\u0ac7 \u0a9f\u0ac7\u0aaa \u0a95\u0ab0\u0acb\",\n" +
                "            \"processing\": \"\u0aaa\u0acd\u0ab0\u0a95\u0acd\u0ab0\u0abf\u0aaf\u0abe\",\n" +
                "            \"retry\": \"\u0aab\u0ab0\u0ac0 \u0aaa\u0acd\u0ab0\u0aaf\u0abe\u0ab8 \u0a95\u0ab0\u0acb\",\n" +
                "            \"shortName\": \"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0\",\n" +
                "            \"speak\": \"\u0aac\u0acb\u0ab2\u0ab5\u0abe \u0aae\u0abe\u0a9f\u0ac7 \u0a9f\u0ac7\u0aaa \u0a95\u0ab0\u0acb\",\n" +
                "            \"googleSpeechIdentifier\": \"GU\",\n" +
                "            \"speakNow\": \"\u0ab9\u0ab5\u0ac7 \u0aac\u0acb\u0ab2\u0acb\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0924\u0942 \u0915\u0938\u093e \u0906\u0939\u0947\u0938?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"MR\",\n" +
                "            \"longName\": \"\u092e\u0930\u093e\u0920\u0940\",\n" +
                "            \"noInternet\": \"\u0915\u0943\u092a\u092f\u093e \u0907\u0902\u091f\u0930\u0928\u0947\u091f\u0936\u0940 \u0915\u0928\u0947\u0915\u094d\u091f \u0915\u0930\u093e\",\n" +
                "            \"pause\": \"\u0935\u093f\u0930\u093e\u092e \u0926\u0947\u0923\u094d\u092f\u093e\u0938\u093e\u0920\u0940 \u091f\u0945\u092a \u0915\u0930\u093e\",\n" +
                "            \"processing\": \"\u092a\u094d\u0930\u0915\u094d\u0930\u093f\u092f\u093e\",\n" +
                "            \"retry\": \"\u092a\u0941\u0928\u094d\u0939\u093e \u092a\u094d\u0930\u092f\u0924\u094d\u0928 \u0915\u0930\u093e\",\n" +
                "            \"shortName\": \"\u092e\u0930\u093e\u0920\u0940\",\n" +
                "            \"speak\": \"\u092c\u094b\u0932\u0923\u094d\u092f\u093e\u0938\u093e\u0920\u0940 \u091f\u0945\u092a \u0915\u0930\u093e\",\n" +
                "            \"googleSpeechIdentifier\": \"MR\",\n" +
                "            \"speakNow\": \"\u092c\u094b\u0932 \u0906\u0924\u093e\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0b8e\u0baa\u0bcd\u0baa\u0b9f\u0bbf \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0bc0\u0bb0\u0bcd\u0b95\u0bb3\u0bcd?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"TA\",\n" +
                "            \"longName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"noInternet\": \"\u0b87\u0ba3\u0bc8\u0baf \u0b87\u0ba3\u0bc8\u0baf\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"pause\": \"\u0b87\u0b9f\u0bc8\u0ba8\u0bbf\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4 \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"processing\": \"\u0b9a\u0bc6\u0baf\u0bb2\u0bbe\u0b95\u0bcd\u0b95\",\n" +
                "            \"retry\": \"\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf \u0b9a\u0bc6\u0baf\u0bcd\",\n" +
                "            \"shortName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"speak\": \"\u0baa\u0bc7\u0b9a \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"googleSpeechIdentifier\": \"TA\",\n" +
                "            \"speakNow\": \"\u0b87\u0baa\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc1 \u0baa\u0bc7\u0b9a\u0bc1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0d38\u0d41\u0d16\u0d2e\u0d3e\u0d23\u0d47\u0d3e?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"ML\",\n" +
                "            \"longName\": \"\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02\",\n" +
                "            \"noInternet\": \"\u0d07\u0d28\u0d4d\u0d31\u0d7c\u0d28\u0d46\u0d31\u0d4d\u0d31\u0d4d \u0d15\u0d23\u0d15\u0d4d\u0d1f\u0d4d \u0d26\u0d2f\u0d35\u0d3e\u0d2f\u0d3f\",\n" +
                "            \"pause\": \"\u0d24\u0d3e\u0d7d\u0d15\u0d4d\u0d15\u0d3e\u0d32\u0d3f\u0d15\u0d2e\u0d3e\u0d2f\u0d3f \u0d28\u0d3f\u0d7c\u0d24\u0d4d\u0d24\u0d3e\u0d7b \u0d1f\u0d3e\u0d2a\u0d4d\u0d2a\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d15\",\n" +
                "            \"processing\": \"\u0d2a\u0d4d\u0d30\u0d4b\u0d38\u0d38\u0d4d\u0d38\u0d4d \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d28\u0d4d\u0d28\u0d41\",\n" +
                "            \"retry\": \"\u0d35\u0d40\u0d23\u0d4d\u0d1f\u0d41\u0d02 \u0d36\u0d4d\u0d30\u0d2e\u0d3f\u0d15\u0d4d\u0d15\u0d4d\",\n" +
                "            \"shortName\": \"\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02\",\n" +
                "            \"speak\": \"\u0d38\u0d02\u0d38\u0d3e\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d3e\u0d7b \u0d1f\u0d3e\u0d2a\u0d4d\u0d2a\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d15\",\n" +
                "            \"googleSpeechIdentifier\": \"ML\",\n" +
                "            \"speakNow\": \"\u0d07\u0d2a\u0d4d\u0d2a\u0d47\u0d3e\u0d33\u0d4d \u0d38\u0d02\u0d38\u0d3e\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d15\"\n" +
                "        }\n" +
                "    ]");
    }

    /**
     * Keeps one counter per message: the text is appended to the key prefix, so a message Saved
     * uses toastDisplayCount_Saved, and a null message uses toastDisplayCount_null. Staged only.
     * The catch logs any exception from putInt and drops it.
     */
    public void setToastDisplayCount(String message, int count) {
        Logger.log("keyboardPref putToastDisplayCount");
        try {
            editor.putInt("toastDisplayCount_" + message, count);
        } catch (Exception e) {
            Logger.log("exception thrown in putToastDisplayCount");
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both for a message never counted and when getInt throws, for example a
     * ClassCastException when the key holds a non-int value, so a caller cannot tell the two
     * apart.
     */
    public int getToastDisplayCount(String message) {
        Logger.log("keyboardPref getToastDisplayCount");
        try {
            return preferences.getInt("toastDisplayCount_" + message, 0);
        } catch (Exception e) {
            Logger.log("exception thrown in getToastDisplayCount");
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Staged only; the new count shows in the getter after the next apply.
     */
    public void setLivAiEducationSessionCount(int sessionCount) {
        Logger.log("KeyboardPref", "KeyboardPref putLivAiEducationSessionCount");
        editor.putInt("LIV_AI_EDUCATION_SESSION_COUNT", sessionCount);
    }

    /**
     * Defaults to 3, not 0, so with no stored value the count reads as 3.
     */
    public int getLivAiEducationSessionCount() {
        Logger.log("KeyboardPref", "KeyboardPref getLivAiEducationSessionCount");
        return preferences.getInt("LIV_AI_EDUCATION_SESSION_COUNT", 3);
    }

    /**
     * Reads only KEYBOARD_SESSIONS, a counter separate from KEYBOARD_SESSIONS_VERSION_SPECIFIC.
     */
    public int getKeyboardSessions() {
        Logger.log("KeyboardPref", "KeyboardPref getKeyboardSessions");
        return preferences.getInt("KEYBOARD_SESSIONS", 0);
    }

    /**
     * Reads the applied count, stages it plus one and applies, so a stored 0 or a missing key
     * becomes 1. A value staged for this key but not yet applied is missed by the read and
     * overwritten.
     */
    public void incrementKeyboardSessionCount() {
        Logger.log("KeyboardPref", "KeyboardPref incrementKeyboardSessionCount");
        editor.putInt("KEYBOARD_SESSIONS", preferences.getInt("KEYBOARD_SESSIONS", 0) + 1);
        editor.apply();
    }

    //Quoted, comma-separated package names
    public String getSuggestionDrawerEnabledApps() {
        Logger.log("KeyboardPref", "KeyboardPref getSuggestionDrawerEnabledApps");
        // The default is five quoted entries joined by a comma and a newline, so a parser of this
        // value has to handle both the quotes and the line breaks. A stored value replaces the
        // default whole.
        return preferences.getString("SUGGESTION_DRAWER_ENABLED_APPS",
                "\"com.whatsapp\",\n" +
                        "\"com.bsb.hike\",\n" +
                        "\"com.google.android.talk\",\n" +
                        "\"com.facebook.orca\",\n" +
                        "\"com.tencent.mm\"");
    }

    /**
     * Stores the string as given, with no format check; staged only.
     */
    public void setSuggestionDrawerEnabledApps(String suggestionDrawerEnabledAppsString) {
        Logger.log("KeyboardPref", "KeyboardPref putsuggestionDrawerEnabledApps");
        editor.putString("SUGGESTION_DRAWER_ENABLED_APPS", suggestionDrawerEnabledAppsString);
    }

    /**
     * Defaults to 8 when no limit has been applied.
     */
    public int getMaxEmojiCount() {
        Logger.log("KeyboardPref", "KeyboardPref getMaxEmojiCount");
        return preferences.getInt("max_emoji_count", 8);
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        Logger.log("KeyboardPref", "KeyboardPref putMaxEmojiCount");
        editor.putInt("max_emoji_count", maxEmojiCount);
    }

    /**
     * Looks up one flag for each combination of version, width, height and locale, joined by
     * underscores. For example, 3, 1080, 720 and en_US read proximity_synced_3_1080_720_en_US.
     * Defaults to false, so a combination never recorded counts as not synced.
     */
    public boolean isProximityInfoSynced(int version, int width, int height, String locale) {
        Logger.log("KeyboardPref", "KeyboardPref isProximityInfoSynced");
        return preferences.getBoolean("proximity_synced_"
                + version + "_" + width + "_" + height + "_" + locale, false);
    }

    /**
     * Builds the same key as isProximityInfoSynced; both must keep the same order and separators,
     * or a stored flag will not be found. Staged only.
     */
    public void setProximityInfoSynced(int version, int width, int height, String locale,
                                       boolean success) {
        Logger.log("KeyboardPref", "KeyboardPref putProximityInfoSynced");
        editor.putBoolean("proximity_synced_"
                + version + "_" + width + "_" + height + "_" + locale, success);
    }

    /**
     * Defaults to 0 when no session number has been applied.
     */
    public int getAnyLastPromptSessionNumber() {
        return preferences.getInt("any_last_prompt_session_number", 0);
    }

    /**
     * Applies at once through applyEdits, which also commits anything else staged on the shared
     * editor.
     */
    public void setAnyLastPromptSessionNumber(int value) {
        editor.putInt("any_last_prompt_session_number", value);
        applyEdits();
    }

    /**
     * Stages the set under backwardCompatibleEmojiApps; it is stored as a set of Strings.
     */
    public void setBackwardCompatibleEmojiApps(HashSet<String> apps) {
        editor.putStringSet("backwardCompatibleEmojiApps", apps);
    }

    /**
     * Copies the result into a new HashSet because Android does not allow changes to the instance
     * getStringSet returns, so callers may change the copy. An absent key gives an empty set.
     */
    public Set<String> getBackwardCompatibleEmojiApps() {
        return new HashSet<>(
                preferences.getStringSet("backwardCompatibleEmojiApps",
                        new HashSet<>()));
    }

    /**
     * Defaults to false until the setter below has applied true.
     */
    public boolean isFirstKeyboardOpenLogged() {
        return preferences.getBoolean("is_first_keyboard_open_logged", false);
    }

    /**
     * Applies at once, so the flag is kept even if no later applyEdits follows.
     */
    public void setFirstKeyboardOpenLogged(boolean value) {
        editor.putBoolean("is_first_keyboard_open_logged", value);
        applyEdits();
    }
}
