/*
 * Turns the layouts held by ActiveLanguagesHolder into keyboard settings and loads the on-disk
 * resources that go with them. buildLanguageLayout maps a language code to layout strings, a one-
 * or two-character identifier, a vocabulary type and a theme-dependent transliteration image.
 * applyKeyboardLanguage writes that result to shared preferences. The other methods read files for
 * the active layout or for all enabled layouts: keyword-to-emoji JSON, which loadKeywordEmojiJson
 * merges into the static BobbleKeyboard.keywordEmojiMap, and the TFLite models, dictionary and
 * vocabulary used for emoji and word prediction. hasIshLanguage decides which folder all three
 * emoji prediction loaders read from, so the three stay consistent.
 */
package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.model.KeyboardLanguageLayout;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.reader.ModelFileReader;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.analytics2.ModelEventTracker;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageManager {
    /**
     * Tag passed to Logger and ShareUtils2.logException. It holds the simple class name,
     * "LanguageManager".
     */
    private final String logTag = LanguageManager.class.getSimpleName();

    /**
     * The single shared object handed out by getInstance. It is created on the first request and
     * is not replaced afterwards.
     */
    private static LanguageManager instance;

    /**
     * Private, so getInstance is the only way to get an object. The class keeps no per-instance
     * state except logTag, so every caller works through the same holders and preferences.
     */
    private LanguageManager() {
    }

    /**
     * Returns the lazily created singleton. The first call builds it inside a lock on the class
     * object, and later calls return the stored reference without taking the lock.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                instance = new LanguageManager();
            }
        }
        return instance;
    }

    /**
     * The layout the keyboard is typing with.
     */
    public LayoutsModel getCurrentLanguage() {
        // Delegates to ActiveLanguagesHolder on every call, so the result follows the holder's
        // active layout as soon as it changes. Nothing is cached here.
        return ActiveLanguagesHolder.getInstance().getActiveLayout();
    }

    /**
     * True when an enabled layout other than the active one is not macaronic, so the user has a
     * layout to switch to.
     */
    public boolean getHasNonMacaronicLayout() {
        // The active layout is read once before the loop, so every enabled layout is compared
        // against the same value.
        LayoutsModel active = getCurrentLanguage();
        for (LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) {
            // Layouts are matched by id, not by reference, so a separate object with the active
            // layout's id still counts as active. When no layout is active, every non-macaronic
            // layout qualifies. Example: for [A active and macaronic, B non-macaronic] the loop
            // returns true at B. For [A active and non-macaronic] alone it returns false.
            if (!layout.isMacaronian() && (active == null || layout.getId() != active.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new KeyboardLanguageLayout for one language code. The code is matched exactly and
     * case-sensitively, so "hi" and "hi_IN" are different inputs and only the spellings listed
     * below are recognised. isVarnamalaModeActive picks the varnamala layout set for the languages
     * that have one. isIndicModeActive is read only for "bn". Nothing is stored, so repeated calls
     * with the same inputs and the same current theme produce the same field values.
     */
    public KeyboardLanguageLayout buildLanguageLayout(String languageCode, boolean isVarnamalaModeActive, boolean isIndicModeActive) {
        KeyboardLanguageLayout keyboardLanguageLayout = new KeyboardLanguageLayout();
        // These defaults apply to every case. No case changes layoutValue, so it is "qwerty" for
        // every code. A transliterationImageIdentifier of -1 means no image. The vocabulary type
        // stays OTHERS unless a case overrides it.
        keyboardLanguageLayout.layoutValue = "qwerty";
        keyboardLanguageLayout.transliterationImageIdentifier = -1;
        keyboardLanguageLayout.languageVocabType = AppConstants2.Language.OTHERS;

        // A null code, or any code starting with "en" such as "en_IN", returns here. It gets the
        // ASCII-capable layout string for both layout fields and the ENGLISH vocabulary type. A
        // null code is reported as "en_US", while other English codes are kept as given. The theme
        // is not consulted on this path, so the transliteration image stays -1.
        if (languageCode == null || languageCode.startsWith("en")) {
            keyboardLanguageLayout.languageCode = languageCode == null ? "en_US" : languageCode;
            keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            keyboardLanguageLayout.languageIdentifier = "A";
            keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
            return keyboardLanguageLayout;
        }
        // Only non-null codes that do not start with "en" reach this switch. An unmatched code
        // falls to default. It keeps the three defaults set above and leaves languageCode,
        // layoutType, transliterationLayoutType and languageIdentifier as the new
        // KeyboardLanguageLayout holds them.
        switch (languageCode) {
            // Most Indic cases share one pattern. Each sets a region-suffixed locale, a varnamala
            // or standard layout set, a qwerty layout with a named TransliterationMethod, a
            // single-character identifier and a pair of transliteration images. Assamese reuses
            // the Bengali images.
            case "as":
                keyboardLanguageLayout.languageCode = "as_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_assamese,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=as-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0985";
                // A light theme takes the "_dark" drawable. Any other case, including no current
                // theme, takes "_light", and the null check keeps a missing theme from throwing.
                // The same test is repeated in every case that sets an image.
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_light;
                }
                break;
            // Bengali is the only case with three layout choices. Varnamala is tested first, so
            // isIndicModeActive matters only when varnamala is off. Example: (false, true) gives
            // "bengali_indic", (true, true) gives "varnamala_bengali", and (false, false) gives
            // "bengali".
            case "bn":
                keyboardLanguageLayout.languageCode = "bn_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_bengali,EmojiCapable";
                } else if (isIndicModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali_indic,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=bn-avro";
                keyboardLanguageLayout.languageIdentifier = "\u0985";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_light;
                }
                break;
            case "gu":
                keyboardLanguageLayout.languageCode = "gu_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_gujarati,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=gujarati,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=gu-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0a95";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_light;
                }
                break;
            // Hindi sets the HINDI vocabulary type. The cases below that borrow the "hindi" layout
            // set and "hi-transliteration" do the same: mr, sa, sd/sn, bho, brx, doi, kok, mwr and
            // raj. "ne" and the inscript-based mai, mni and sat keep OTHERS.
            case "hi":
                keyboardLanguageLayout.languageCode = "hi_IN";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                }
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                break;
            // Indonesian and "it" repeat the English early-return values: the same layout strings,
            // the "A" identifier and ENGLISH vocabulary. They keep their own locale. pt_BR, pt_PT,
            // fi_FI, bs_BA and tr_TR below do the same. "it" stays "it" with no region, while
            // "it_IT" is a separate case with the common_qwerty set and OTHERS vocabulary.
            case "in":
                keyboardLanguageLayout.languageCode = "in_ID";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "it":
                keyboardLanguageLayout.languageCode = "it";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "kn":
                keyboardLanguageLayout.languageCode = "kn_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_kannada,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kannada,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=kn-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0c85";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.kannada_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.kannada_transliteration_light;
                }
                break;
            case "ml":
                keyboardLanguageLayout.languageCode = "ml_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_malayalam,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=malayalam,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ml-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0d05";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_light;
                }
                break;
            case "mr":
                keyboardLanguageLayout.languageCode = "mr_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_marathi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.marathi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.marathi_transliteration_light;
                }
                break;
            case "ne":
                keyboardLanguageLayout.languageCode = "ne";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_nepali,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=nepali_traditional,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ne-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                }
                break;
            case "or":
                keyboardLanguageLayout.languageCode = "or_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_oriya,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=oriya_inscript,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=or-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0b05";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.odia_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.odia_transliteration_light;
                }
                break;
            case "pa":
                keyboardLanguageLayout.languageCode = "pa_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_punjabi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=punjabi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=pa-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0a05";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_light;
                }
                break;
            // Sanskrit, Sindhi and the Hindi-based regional cases (bho, brx, doi, kok, mwr, raj)
            // set no transliteration image. For them it stays -1 even under a light theme.
            case "sa":
                keyboardLanguageLayout.languageCode = "sa_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sanskrit,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // "sd" and "sn" produce identical results with locale "sd_IN", so the returned object
            // does not show which of the two codes was passed.
            case "sd":
            case "sn":
                keyboardLanguageLayout.languageCode = "sd_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sindhi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "ta":
                keyboardLanguageLayout.languageCode = "ta_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0b85";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                }
                break;
            case "te":
                keyboardLanguageLayout.languageCode = "te_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_telugu,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=telugu,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=te-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0c05";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.telugu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.telugu_transliteration_light;
                }
                break;
            // Urdu ignores isVarnamalaModeActive and always uses "urdu_in". Its identifier has two
            // characters rather than one; "ks", "ar" and "ur_PK" use the same two characters.
            case "ur":
                keyboardLanguageLayout.languageCode = "ur_IN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_in,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                }
                break;
            // Kashmiri uses the "arabic" set without EmojiCapable and sets no transliteration
            // image. The varnamala flag is not read.
            case "ks":
                keyboardLanguageLayout.languageCode = "ks_IN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=arabic";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ks-Kbd";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                break;
            case "bho":
                //Bhojpuri
                keyboardLanguageLayout.languageCode = "bho_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_bhojpuri,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "brx":
                //Bodo
                keyboardLanguageLayout.languageCode = "brx_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "doi":
                //Dogri
                keyboardLanguageLayout.languageCode = "doi_IN";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_dogri,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                break;
            case "kok":
                //Konkani
                keyboardLanguageLayout.languageCode = "kok_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_konkani,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // Maithili, like "mni" and "sat", uses the same inscript set for layoutType and
            // transliterationLayoutType. Varnamala mode changes only layoutType, so a layout of
            // type "transliteration" still gets the inscript set. These three set no image and
            // keep OTHERS vocabulary.
            case "mai":
                //Maithili
                keyboardLanguageLayout.languageCode = "mai_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_maithili,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                break;
            case "mni":
                //Manipuri
                keyboardLanguageLayout.languageCode = "mni_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_manipuri,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u09ae";
                break;
            case "mwr":
                //Marwari
                keyboardLanguageLayout.languageCode = "mwr_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_marwari,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "raj":
                //Rajasthani
                keyboardLanguageLayout.languageCode = "raj_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "sat":
                //Santhali
                keyboardLanguageLayout.languageCode = "sat_IN";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_santali,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                break;
            // Most region-suffixed cases below set a named layout set, or the ASCII-capable
            // string, and use the ASCII-capable string as the transliteration layout. For them a
            // "transliteration" layout stores a plain layout. The exceptions that name a
            // TransliterationMethod are si_LK, ta_LK, ja_JP, zh_CN and ur_PK.
            case "ha_NG":
                keyboardLanguageLayout.languageCode = "ha_NG";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hausa";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // "sk_SK" and "sl_SI" both end with locale "sl_SI" and the common_qwerty set. The
            // locale stored for an "sk_SK" layout is therefore "sl_SI".
            case "sk_SK":
            case "sl_SI":
                keyboardLanguageLayout.languageCode = "sl_SI";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "uz_UZ":
                keyboardLanguageLayout.languageCode = "uz_UZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=uzbek";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "kk_KZ":
                keyboardLanguageLayout.languageCode = "kk_KZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kazakh";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ro_RO":
                keyboardLanguageLayout.languageCode = "ro_RO";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // si_LK and ta_LK follow the Indic pattern, with varnamala support and themed images.
            // ta_LK differs from "ta" only in its locale and in using the tamil_lanka images.
            case "si_LK":
                keyboardLanguageLayout.languageCode = "si_LK";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sinhala,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=sinhala,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=si-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0d92";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.sinhala_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.sinhala_transliteration_light;
                }
                break;
            case "ta_LK":
                keyboardLanguageLayout.languageCode = "ta_LK";
                if (isVarnamalaModeActive) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0b85";
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_lanka_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_lanka_transliteration_light;
                }
                break;
            case "fr_FR":
                keyboardLanguageLayout.languageCode = "fr_FR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "sv_SE":
                keyboardLanguageLayout.languageCode = "sv_SE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "pt_BR":
                keyboardLanguageLayout.languageCode = "pt_BR";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "pt_PT":
                keyboardLanguageLayout.languageCode = "pt_PT";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "es_ES":
                keyboardLanguageLayout.languageCode = "es_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=spanish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "es_US":
                keyboardLanguageLayout.languageCode = "es_US";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=spanish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ar":
                keyboardLanguageLayout.languageCode = "ar";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=arabic";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                break;
            case "iw_IL":
                keyboardLanguageLayout.languageCode = "iw_IL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hebrew";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ko_KR":
                keyboardLanguageLayout.languageCode = "ko_KR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=korean_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ja_JP":
                keyboardLanguageLayout.languageCode = "ja_JP";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=japanese";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ja-transliteration";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "zh_CN":
                keyboardLanguageLayout.languageCode = "zh_CN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=pinin";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=zh-transliteration";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.OTHERS;
                break;
            case "zh_TW":
                keyboardLanguageLayout.languageCode = "zh_TW";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=zhuyin";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "zh_HK":
                keyboardLanguageLayout.languageCode = "zh_HK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=cangjie";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "km_KH":
                keyboardLanguageLayout.languageCode = "km_KH";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=khmer";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ka_GE":
                keyboardLanguageLayout.languageCode = "ka_GE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=georgian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "mt_MT":
                keyboardLanguageLayout.languageCode = "mt_MT";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=maltese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ms_MY":
                keyboardLanguageLayout.languageCode = "ms_MY";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "bn_BD":
                keyboardLanguageLayout.languageCode = "bn_BD";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u0985";
                break;
            case "cs_CZ":
                keyboardLanguageLayout.languageCode = "cs_CZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "pl_PL":
                keyboardLanguageLayout.languageCode = "pl_PL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "hr_HR":
                keyboardLanguageLayout.languageCode = "hr_HR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=croation";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "el_GR":
                keyboardLanguageLayout.languageCode = "el_GR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=greek";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "da_DK":
                keyboardLanguageLayout.languageCode = "da_DK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=danish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "nb_NO":
                keyboardLanguageLayout.languageCode = "nb_NO";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=norwegian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "sq_AL":
                keyboardLanguageLayout.languageCode = "sq_AL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=albanian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "fi_FI":
                keyboardLanguageLayout.languageCode = "fi_FI";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "de_DE":
                keyboardLanguageLayout.languageCode = "de_DE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "nl_NL":
                keyboardLanguageLayout.languageCode = "nl_NL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "hy_AM":
                keyboardLanguageLayout.languageCode = "hy_AM";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=armenian_phonetic";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "bg_BG":
                keyboardLanguageLayout.languageCode = "bg_BG";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bulgarian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "et_EE":
                keyboardLanguageLayout.languageCode = "et_EE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=estonian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "bs_BA":
                keyboardLanguageLayout.languageCode = "bs_BA";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "hu_HU":
                keyboardLanguageLayout.languageCode = "hu_HU";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hungarian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "az_AZ":
                keyboardLanguageLayout.languageCode = "az_AZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=azerbaijani";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // ur_PK matches "ur" apart from its locale and the "urdu_pk" set. It shares the Urdu
            // images and assigns OTHERS explicitly, which is the same value as the default.
            case "ur_PK":
                keyboardLanguageLayout.languageCode = "ur_PK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_pk,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.OTHERS;
                if (CurrentKeyboardTheme.getInstance().getCurrentTheme() != null && CurrentKeyboardTheme.getInstance().getCurrentTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                }
                break;
            case "th_TH":
                keyboardLanguageLayout.languageCode = "th_TH";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=thai";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "my_MM":
                keyboardLanguageLayout.languageCode = "my_MM";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=burmese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "sr_RS":
                keyboardLanguageLayout.languageCode = "sr_RS";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=serbian_cyrillic";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "lt_LT":
                keyboardLanguageLayout.languageCode = "lt_LT";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "lv_LV":
                keyboardLanguageLayout.languageCode = "lv_LV";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ca_ES":
                keyboardLanguageLayout.languageCode = "ca_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=catalan";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "gl_ES":
                keyboardLanguageLayout.languageCode = "gl_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "mk_MK":
                keyboardLanguageLayout.languageCode = "mk_MK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=macedonian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "be_BY":
                keyboardLanguageLayout.languageCode = "be_BY";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=belarusian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "en_GB":
                keyboardLanguageLayout.languageCode = "en_GB";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "en_US":
                keyboardLanguageLayout.languageCode = "en_US";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "eu_ES":
                keyboardLanguageLayout.languageCode = "eu_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "fa_IR":
                keyboardLanguageLayout.languageCode = "fa_IR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=persian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "it_CH":
                keyboardLanguageLayout.languageCode = "it_CH";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=swedish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "it_IT":
                keyboardLanguageLayout.languageCode = "it_IT";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // ne_NP differs from "ne" in four ways. It has no varnamala option or image, it puts
            // one string carrying both TrySuppressingImeSwitcher and KeyboardLayoutSet=hindi into
            // both layout fields, and it sets HINDI vocabulary where "ne" keeps OTHERS.
            case "ne_NP":
                keyboardLanguageLayout.languageCode = "ne_NP";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,KeyboardLayoutSet=hindi,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,KeyboardLayoutSet=hindi,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u0915";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "ru_RU":
                keyboardLanguageLayout.languageCode = "ru_RU";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=russian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "tr_TR":
                keyboardLanguageLayout.languageCode = "tr_TR";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "uk_UA":
                keyboardLanguageLayout.languageCode = "uk_UA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=ukrainian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "vi_VN":
                keyboardLanguageLayout.languageCode = "vi_VN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            default:
                break;
        }
        // Each matched case breaks to here. Any field a case left alone still carries the default
        // set at the top of the method.
        return keyboardLanguageLayout;
    }

    /**
     * Stores the result of buildLanguageLayout in the app's shared preferences under three keys:
     * the locale, the extra value and the layout value. layoutsModel and its type are dereferenced
     * without checks, so both must be non-null. Nothing here reloads the keyboard; the new values
     * take effect only where these keys are read.
     */
    public void applyKeyboardLanguage(LayoutsModel layoutsModel) {
        Context appContext = BobbleApp.getInstance().getApplicationContext();
        // Logs under the literal tag "ActiveLanguagesHolder" rather than logTag, so these lines
        // appear under that tag in the log.
        Logger.log("ActiveLanguagesHolder", "setKeyboardLanguage:" + layoutsModel.getLanguageCode());
        SharedPreferences.Editor editor = AppPreferences2.getSharedPreferences(appContext).edit();

        // buildLanguageLayout also reads the current theme, but no image field is written here.
        // Only the locale and the layout strings leave this method.
        KeyboardLanguageLayout keyboardLanguageLayout = buildLanguageLayout(layoutsModel.getLanguageCode(), layoutsModel.isVarnmalaMode(), layoutsModel.isIndicMode());
        editor.putString("pref_key_locale_value", keyboardLanguageLayout.languageCode);

        // The type is compared ignoring case, so "Transliteration" also selects the
        // transliteration string. Any other type, including an empty one, stores layoutType.
        // Example: a "hi" layout of type "transliteration" stores
        // "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration".
        if(layoutsModel.getType().equalsIgnoreCase("transliteration")) {
            editor.putString("pref_key_extra_value", keyboardLanguageLayout.transliterationLayoutType);
        } else {
            editor.putString("pref_key_extra_value", keyboardLanguageLayout.layoutType);
        }
        // buildLanguageLayout never changes layoutValue, so this key always receives "qwerty".
        editor.putString("pref_key_layout_value", keyboardLanguageLayout.layoutValue);

        // The three keys come from one editor, so apply() makes them visible together in memory at
        // once. It writes them to disk in the background and reports no failure to this method.
        editor.apply();
    }


    /**
     * Reads the active layout directly, so ActiveLanguagesHolder must have one; a null active
     * layout throws NullPointerException here. The URI is returned as stored.
     */
    public String getTransliterationMappingUri2() {
        return ActiveLanguagesHolder.getInstance().getActiveLayout().getTransliterationMappingUri();
    }

    /**
     * Returns the active layout's transliteration model URI as stored, with the same active-layout
     * requirement. Unlike loadEmojiMapping, no existence check is done, so a caller that opens the
     * file has to handle its absence.
     */
    public String getTransliterationModelUri() {
        return ActiveLanguagesHolder.getInstance().getActiveLayout().getTransliterationModelURI();
    }

    /**
     * Returns the keyword-to-emoji JSON text for the active layout. It prefers the layout's own
     * file and otherwise falls back to the emoji_mapping raw resource bundled with the app. The
     * text is returned unparsed, and a read failure on either path returns null. This method
     * requires an active layout.
     */
    public String loadEmojiMapping(Context context) {
        String emojiMappingUri = ActiveLanguagesHolder.getInstance().getActiveLayout().getKeywordEmojiMappingUri();
        // The file is used only when both checks pass. An empty URI or a missing file both send
        // control to the bundled resource rather than returning null.
        if (StringUtils2.isNotEmpty(emojiMappingUri) && FileUtils2.fileExists(context, emojiMappingUri)) {

            String jsonString = null;
            try {
                File file = new File(emojiMappingUri);
                FileInputStream fs = new FileInputStream(file);
                FileChannel channel = fs.getChannel();
                // The whole file is memory-mapped read-only and decoded in one step with the
                // platform default charset. The mapping stays valid after fs.close(), because a
                // mapped buffer does not depend on its channel staying open.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                jsonString = Charset.defaultCharset().decode(byteBuffer).toString();
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the file exists but mapping or decoding throws, jsonString is still null. The
            // method then returns null rather than falling back to the bundled resource.
            return jsonString;
        } else {
            try {
                // The bundled resource is read as UTF-8, one line at a time. readLine drops line
                // breaks, so the lines are joined with nothing between them. JSON still parses,
                // because line breaks between tokens are only whitespace: the three lines {,
                // "a":["x"], } become {"a":["x"]}.
                InputStream is = context.getResources().openRawResource(R.raw.emoji_mapping);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder jsonBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                String jsonString = jsonBuilder.toString();
                reader.close();
                is.close();
                return jsonString;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads a whole file as text with the same memory-mapping approach as loadEmojiMapping. It
     * returns null when FileUtils2.fileExists reports the path missing, or when opening, mapping
     * or decoding throws. An existing empty file yields an empty string.
     */
    public String readFileText(String path) {
        if (FileUtils2.fileExists(BobbleApp.getInstance().getApplicationContext(), path)) {
            String fileText = null;
            try {
                File file = new File(path);
                FileInputStream fs = new FileInputStream(file);
                FileChannel channel = fs.getChannel();
                // Decoding uses the platform default charset, whereas the bundled-resource path in
                // loadEmojiMapping names UTF-8 explicitly.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                fileText = Charset.defaultCharset().decode(byteBuffer).toString();
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileText;
        } else {
            return null;
        }
    }

    /**
     * Adds each keyword and its emoji list to the shared static BobbleKeyboard.keywordEmojiMap.
     * Existing entries for other keywords are left in place, so calling this for several files
     * merges them.
     */
    public void loadKeywordEmojiJson(String jsonString) {
        try {
            // A malformed string throws here. The exception is only logged through ShareUtils2,
            // and the map is left unchanged.
            JSONObject keywordEmojis = new JSONObject(jsonString);
            Iterator<String> keyIterator = keywordEmojis.keys();
            while (keyIterator.hasNext()) {
                String centralWord = keyIterator.next();
                // The cast fails for any keyword whose value is not an array. The catch sits
                // outside the loop, so keywords already stored stay in the map and the remaining
                // keywords are skipped.
                JSONArray emojis = (JSONArray) keywordEmojis.get(centralWord);
                ArrayList<String> emojiList = new ArrayList<>();
                for (int i = 0; i < emojis.length(); i++) {
                    // Each element is stored as its toString(), so numbers or nested JSON values
                    // become their text form.
                    emojiList.add(emojis.get(i).toString());
                }
                // Keywords with empty arrays are skipped, so they never overwrite an existing
                // entry. A non-empty list replaces any earlier list for the same lower-cased
                // keyword. Example: {"Happy":["a","b"],"sad":[]} stores "happy" -> [a, b] and
                // leaves "sad" as it was.
                if (StringUtils2.isFalse(emojiList.isEmpty()))
                    BobbleKeyboard.keywordEmojiMap.put(centralWord.toLowerCase(), emojiList);
            }
        } catch (Exception ex) {
            ShareUtils2.logException(logTag, ex);
        }
    }

    /**
     * Collects the Latin keyword-emoji mapping URIs of enabled layouts whose language code does
     * not start with "en". Only URIs that are non-empty and whose file exists are kept, at most
     * three of them. The list follows the holder's layout order, so earlier layouts win when more
     * than three qualify.
     */
    public ArrayList<String> getLatinKeywordEmojiMappingUris() {
        ArrayList<String> emojiMappingUris = new ArrayList<>();
        Context context = BobbleApp.getInstance().getApplicationContext();
        int englishLayouts = 0;
        for (LayoutsModel layoutsModel : ActiveLanguagesHolder.getInstance().getLayouts()) {
            // English-prefixed layouts are passed over without being counted. getLanguageCode must
            // be non-null for every layout.
            if (StringUtils2.isFalse(layoutsModel.getLanguageCode().startsWith("en"))) {
                // englishLayouts is the number of URIs added so far, and layouts without a usable
                // file do not raise it. The loop breaks at the first further non-"en" layout after
                // three URIs are added. Example: [en_IN, hi with a file, bn without, ta with, te
                // with, mr] gives [hi, ta, te] and breaks at mr.
                if (englishLayouts < 3) {
                    if (StringUtils2.isNotEmpty(layoutsModel.getLatinKeywordEmojiMappingUri()) && FileUtils2.fileExists(context, layoutsModel.getLatinKeywordEmojiMappingUri())) {
                        emojiMappingUris.add(layoutsModel.getLatinKeywordEmojiMappingUri());
                        englishLayouts++;
                    }
                } else
                    break;
            }
        }
        return emojiMappingUris;
    }

    /**
     * Builds a label from LanguageUtils.getLanguageCodes. It starts with "En", then adds each
     * code's part before the first underscore, capitalised and joined with "/". Example: ["hi_IN",
     * "bn"] gives "En/Hi/Bn", and an empty list gives "English". "En" always comes first, so
     * ["en_US"] gives "En/En".
     */
    public String getLanguageLabel() {
        List<String> languages = LanguageUtils.getLanguageCodes();
        String langLabel;
        if (StringUtils2.isFalse(languages.isEmpty())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("En");
            for (String language : languages) {
                // split("_")[0] is the whole code when the code has no underscore. An empty code
                // adds an empty segment, so ["", "hi"] gives "En//Hi".
                stringBuilder.append("/").append(capitalize(language.split("_")[0]));
            }
            langLabel = stringBuilder + "";
        } else {
            langLabel = "English";
        }
        return langLabel;
    }

    /**
     * Upper-cases only the first character and leaves the rest as they are, so "hI" becomes "HI".
     * Empty input gives "".
     */
    private String capitalize(String str) {
        if (StringUtils2.isNotEmpty(str)) {
            StringBuilder stringBuilder = new StringBuilder(str);
            stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.charAt(0)));
            return stringBuilder + "";
        } else {
            return "";
        }
    }

    /**
     * Folder of the single-language emoji prediction files inside the app's internal files
     * directory. loadEmojiPredictionModel, loadEmojiDict and loadVocab build this same path
     * inline, so a change here must be repeated in each of them.
     */
    public String getEmojiPredictionDir() {
        return BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                File.separator + "bobble_keyboard_language_1" + File.separator + "emoji_prediction";
    }

    /**
     * Folder used instead when hasIshLanguage() is true. The three loaders also build this path
     * inline.
     */
    public String getMergedEmojiPredictionDir() {
        return BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                File.separator + "bobble_keyboard_language_merged" + File.separator + "emoji_prediction";
    }

    /**
     * Loads model.tflite from the folder chosen by hasIshLanguage into a new direct ByteBuffer in
     * native byte order. It returns null when the file is missing or reading fails. Each outcome
     * is reported to ModelEventTracker under "emoji_prediction_model" as "load_success" or
     * "load_failed", with a reason on failure.
     */
    public ByteBuffer loadEmojiPredictionModel() {
        // fileId only labels the tracking events and does not affect which file is read. The
        // merged Latin file id is used when set; otherwise the active layout's language id is
        // used, which requires an active layout.
        String fileId = LanguagePrefs.getInstance().getMergedLatinFileId();
        if (StringUtils2.isEmpty(fileId)) {
            fileId = String.valueOf(ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageId());
        }
        String modelPath;
        // The merged folder is used whenever any enabled layout passes hasIshLanguage, even if the
        // active layout does not. loadEmojiDict and loadVocab make the same choice, so the model,
        // dictionary and vocabulary come from one folder.
        if (hasIshLanguage()) {
            modelPath = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "bobble_keyboard_language_merged" +
                    File.separator + "emoji_prediction";
        } else {
            modelPath = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "bobble_keyboard_language_1" +
                    File.separator + "emoji_prediction";
        }
        // model.tflite sits in the same folder as the dict.json and vocab.json read by the loaders
        // below.
        modelPath = modelPath + File.separator + "model.tflite";
        File modelFile = new File(modelPath);
        ByteBuffer modelBuffer;
        try {
            if (FileUtils2.fileExists(modelFile)) {
                byte[] modelBytes = new ModelFileReader().readModelBytes(BobbleApp.getInstance().getAppContext(), modelFile);
                // The bytes from ModelFileReader are copied into a direct buffer of exactly their
                // length, so the returned buffer lives outside the Java heap with capacity equal
                // to the file size.
                modelBuffer = ByteBuffer.allocateDirect(modelBytes.length);
                modelBuffer.order(ByteOrder.nativeOrder());
                modelBuffer.put(modelBytes);
                ModelEventTracker.INSTANCE.trackModelLoad(fileId, "emoji_prediction_model", "load_success", null);
                return modelBuffer;
            } else {
                // A missing file is reported as "load_failed" with its absolute path in the
                // message. An exception is reported with its message instead. Both paths return
                // null.
                ModelEventTracker.INSTANCE.trackModelLoad(fileId, "emoji_prediction_model", "load_failed", modelFile.getAbsolutePath() + " file doesnt exists");
            }
        } catch (Exception e) {
            ModelEventTracker.INSTANCE.trackModelLoad(fileId, "emoji_prediction_model", "load_failed", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the word prediction model.tflite for the active layout, preferring the merged model
     * when the layout has a merged resources URI. Events go to ModelEventTracker under
     * "merged_model" or "word_prediction_model". "load_requested" is sent first, then one of
     * "load_success", "load_failed" or "exception". Any failure returns null, and an active layout
     * is required.
     */
    public ByteBuffer loadWordPredictionModel() {
        String path;
        String fileId;
        String model;
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
        // The merged resources URI takes priority. When it is set, fileId is the merged Latin id
        // from LanguagePrefs rather than the layout's own language id.
        if (StringUtils2.isNotEmpty(layoutsModel.getMergedWordPredictionModelResourcesFileUri())) {
            fileId = LanguagePrefs.getInstance().getMergedLatinFileId();
            model = "merged_model";
            path = layoutsModel.getMergedWordPredictionModelResourcesFileUri();
            ModelEventTracker.INSTANCE.trackModelLoad(fileId, "merged_model", "load_requested", null);
        } else {
            fileId = String.valueOf(layoutsModel.getLanguageId());
            model = "word_prediction_model";
            ModelEventTracker.INSTANCE.trackModelLoad(fileId, "word_prediction_model", "load_requested", null);
            path = layoutsModel.getWordPredictionModelResourcesFileUri();
        }
        // An empty path is reported and returns null before any file access. The event uses the
        // model name chosen above.
        if (StringUtils2.isEmpty(path)) {
            Logger.log(logTag, "Word Prediction Model path is null");
            ModelEventTracker.INSTANCE.trackModelLoad(fileId,model, "load_failed", "file path is null");
            return null;
        }
        // The model is looked for next to the resources file: everything up to the last '/' is
        // kept and "model.tflite" is appended. Example: "/files/lang_3/resources.zip" becomes
        // "/files/lang_3/model.tflite". A path with no '/' makes substring throw here, outside the
        // try, so the exception reaches the caller.
        path = path.substring(0, path.lastIndexOf('/')) + File.separator + "model.tflite";
        Logger.log(logTag, "Trying to load word prediction model from " + path);

        File modelFile = new File(path);
        ByteBuffer modelBuffer;
        try {
            if (FileUtils2.fileExists(modelFile)) {
                byte[] modelBytes = new ModelFileReader().readModelBytes(BobbleApp.getInstance().getAppContext(), modelFile);
                modelBuffer = ByteBuffer.allocateDirect(modelBytes.length);
                modelBuffer.order(ByteOrder.nativeOrder());
                modelBuffer.put(modelBytes);
                ModelEventTracker.INSTANCE.trackModelLoad(fileId,model, "load_success", null);
                return modelBuffer;
            } else {
                ModelEventTracker.INSTANCE.trackModelLoad(fileId, model, "load_failed", path + " file doesnt exists");
                Logger.log(logTag, path + " does not exist");
            }
        } catch (Exception e) {
            // Exceptions are tracked with status "exception" here, while loadEmojiPredictionModel
            // reports them as "load_failed". Anything that groups these events must accept both
            // values.
            ModelEventTracker.INSTANCE.trackModelLoad(fileId,model, "exception", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads dict.json from the folder chosen by hasIshLanguage and maps each numeric key to its
     * emoji string. The map is created before reading, so the method never returns null. A missing
     * file gives an empty map, and an error partway through gives the entries read up to that
     * point.
     */
    public LinkedHashMap<Float, String> loadEmojiDict() {
        String path;
        if (hasIshLanguage()) {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "bobble_keyboard_language_merged" +
                    File.separator + "emoji_prediction";
        } else {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "bobble_keyboard_language_1" +
                    File.separator + "emoji_prediction";
        }
        path = path + File.separator + "dict.json";
        File file = new File(path);
        LinkedHashMap<Float, String> dict = new LinkedHashMap<>();
        if (file.exists()) {
            try {
                //read file
                FileInputStream fs = new FileInputStream(file);
                FileChannel channel = fs.getChannel();
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                String jsonString = Charset.defaultCharset().decode(byteBuffer).toString();
                fs.close();
                //decode json string into LinkedHashMap
                JSONObject dictJson = new JSONObject(jsonString);
                Iterator<String> keyIterator = dictJson.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // Values must be JSON strings. Any other type throws ClassCastException, which
                    // ends the loop and keeps the entries added so far.
                    String value = (String) dictJson.get(key);
                    // Empty strings are dropped. Keys go through Float.parseFloat, so "1" and
                    // "1.0" become the same key and the later value wins. A non-numeric key throws
                    // NumberFormatException and stops the loop the same way. Example:
                    // {"0":"a","2.5":"b","3":""} gives {0.0=a, 2.5=b}.
                    if (StringUtils2.isFalse(value.isEmpty()))
                        dict.put(Float.parseFloat(key), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dict;
    }

    /**
     * Reads vocab.json from the same folder as loadEmojiDict and maps the first character of each
     * key to its integer index. Like loadEmojiDict, it returns an empty map when the file is
     * missing and a partial map when parsing stops on an error.
     */
    public LinkedHashMap<Character, Integer> loadVocab() {
        String path;
        if (hasIshLanguage()) {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "bobble_keyboard_language_merged" +
                    File.separator + "emoji_prediction";
        } else {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() +
                    File.separator + "bobble_keyboard_language_1" +
                    File.separator + "emoji_prediction";
        }
        path = path + File.separator + "vocab.json";
        File file = new File(path);
        LinkedHashMap<Character, Integer> vocab = new LinkedHashMap<>();
        if (file.exists()) {
            try {
                //read file
                FileInputStream fs = new FileInputStream(file);
                FileChannel channel = fs.getChannel();
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                String jsonString = Charset.defaultCharset().decode(byteBuffer).toString();
                fs.close();
                //decode json string into LinkedHashMap
                JSONObject vocabJson = new JSONObject(jsonString);
                Iterator<String> keyIterator = vocabJson.keys();
                while (keyIterator.hasNext()) {
                    String char_ = keyIterator.next();
                    // The value must be a JSON integer held as Integer. A decimal such as 3.0, or
                    // a string, fails the cast and stops the loop.
                    Integer idx = (Integer) vocabJson.get(char_);
                    // Only charAt(0) of each key is kept, so longer keys are cut to one character
                    // and keys that share a first character overwrite one another. Example:
                    // {"a":1,"ab":2} ends as {a=2}. A character outside the Basic Multilingual
                    // Plane keeps only its first UTF-16 unit, and an empty key throws and stops
                    // the loop.
                    vocab.put(char_.charAt(0), (int) idx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vocab;
    }

    /**
     * Scans every enabled layout on each call, with no caching, and logs the outcome under the
     * "Ish" tag. Every layout's full name must be non-null. The result decides which folder all
     * three emoji prediction loaders read.
     */
    public boolean hasIshLanguage() {
        for (LayoutsModel layoutsModel : ActiveLanguagesHolder.getInstance().getLayouts()) {
            // The name "English (India)" is excluded ignoring case, but the "ish" test is
            // case-sensitive. Example: "English (India)" is skipped, while "English (US)" matches
            // because it contains "ish". A name containing only "ISH" does not match.
            if (!layoutsModel.getFullName().equalsIgnoreCase("English (India)") && layoutsModel.getFullName().contains("ish")) {
                Logger.log("Ish", "contains");
                return true;
            }
        }
        Logger.log("Ish", "absent");
        return false;
    }

    /**
     * Reads firstIntSetting from the app's settings object on every call, so the current stored
     * value is always returned; nothing is cached here.
     */
    public int getFirstIntSetting() {
        return BobbleApp.getInstance().getSettings().firstIntSetting().getValue();
    }

    /**
     * Reads secondIntSetting the same way, fresh on every call.
     */
    public int getSecondIntSetting() {
        return BobbleApp.getInstance().getSettings().secondIntSetting().getValue();
    }
}
