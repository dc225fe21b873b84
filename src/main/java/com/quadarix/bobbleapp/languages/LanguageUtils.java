package com.quadarix.bobbleapp.languages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's languages as the rest of the app asks for them: the default (English) language
 * and layout, the active layout's language, the languages on the keyboard and the languages
 * merged into one dictionary (their ids joined by "_" in the merged file id).
 */
public final class LanguageUtils {
    /** English, the language the keyboard starts with. */
    static final int ENGLISH_LANGUAGE_ID = 1;
    static final long DEFAULT_LAYOUT_ID = 269;

    private LanguageUtils() {
    }

    public static int getDefaultLanguageId() {
        return ENGLISH_LANGUAGE_ID;
    }

    public static int defaultLanguageId() {
        return ENGLISH_LANGUAGE_ID;
    }

    public static int getEnglishLanguageId() {
        return ENGLISH_LANGUAGE_ID;
    }

    public static int getEnglishLanguageUid() {
        return ENGLISH_LANGUAGE_ID;
    }

    public static int getDefaultRegionalLanguageUid() {
        return ENGLISH_LANGUAGE_ID;
    }

    public static long getDefaultLayoutId() {
        return DEFAULT_LAYOUT_ID;
    }

    private static LayoutsModel active() {
        return ActiveLanguagesHolder.getInstance().getActiveLayout();
    }

    public static long getCurrentLanguageId() {
        LayoutsModel layout = active();
        return layout == null ? ENGLISH_LANGUAGE_ID : layout.getLanguageId();
    }

    public static long getLanguageId() {
        return getCurrentLanguageId();
    }

    public static long getLayoutId() {
        LayoutsModel layout = active();
        return layout == null ? DEFAULT_LAYOUT_ID : layout.getId();
    }

    public static String getCurrentLanguageCode() {
        LayoutsModel layout = active();
        return layout == null || layout.getLanguageCode() == null ? "en" : layout.getLanguageCode();
    }

    public static String getCurrentLanguage() {
        return getCurrentLanguageCode();
    }

    /** The app language the user chose, or null when none is chosen. */
    public static String getPreferredLanguage() {
        String code = BobbleApp.getInstance().getSettings().appLanguageCode().get();
        return code == null || code.isEmpty() ? null : code;
    }

    /** The language part of a code: "en_LK" and "en-LK" give "en". */
    public static String resolveLanguage(String code) {
        if (code == null) return null;
        int cut = code.indexOf('_');
        if (cut < 0) cut = code.indexOf('-');
        return (cut < 0 ? code : code.substring(0, cut)).toLowerCase(Locale.ENGLISH);
    }

    public static String getLanguageKey(String code) {
        return resolveLanguage(code);
    }

    /** The language's English name: "si_LK" gives "Sinhala". */
    public static String getLanguageName(String code) {
        String language = resolveLanguage(code);
        if (language == null || language.isEmpty()) return "";
        return new Locale(language).getDisplayLanguage(Locale.ENGLISH);
    }

    public static int getDictionaryVersion() {
        LayoutsModel layout = active();
        return layout == null ? 0 : layout.getLocalVersion();
    }

    /** The layout's version on the server and the one on the device. */
    public static Pair<Integer, Integer> getVersionInfo(LayoutsModel layout) {
        return layout == null ? new Pair<>(0, 0) : new Pair<>(layout.getCurrentVersion(), layout.getLocalVersion());
    }

    private static List<LayoutsModel> keyboardLayouts() {
        List<LayoutsModel> layouts = ActiveLanguagesHolder.getInstance().getLayouts();
        return layouts == null ? new ArrayList<>() : layouts;
    }

    /** The codes of the languages on the keyboard, each once. */
    public static List<String> getLanguageCodes() {
        List<String> codes = new ArrayList<>();
        for (LayoutsModel layout : keyboardLayouts()) {
            if (layout.getLanguageCode() != null && !codes.contains(layout.getLanguageCode())) codes.add(layout.getLanguageCode());
        }
        return codes;
    }

    public static List<Long> getLanguageIds() {
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel layout : keyboardLayouts()) {
            if (!ids.contains(layout.getLanguageId())) ids.add(layout.getLanguageId());
        }
        return ids;
    }

    /** The ids of the languages merged into the one dictionary; none when nothing is merged. */
    public static String[] getMergedLanguageIds() {
        String fileId = LanguagePrefs.getInstance().getMergedLatinFileId();
        if (fileId == null || fileId.isEmpty()) return new String[0];
        return fileId.split("_");
    }

    /** The codes of the keyboard's languages that are merged. */
    public static List<String> getMergedLanguageCodes() {
        List<String> ids = java.util.Arrays.asList(getMergedLanguageIds());
        List<String> codes = new ArrayList<>();
        for (LayoutsModel layout : keyboardLayouts()) {
            if (ids.contains(String.valueOf(layout.getLanguageId())) && !codes.contains(layout.getLanguageCode())) codes.add(layout.getLanguageCode());
        }
        return codes;
    }

    /** The language the merged dictionary is recorded on: the active one. */
    public static long getMergedLanguageId() {
        return getCurrentLanguageId();
    }

    /** The drawable named after the language and layout type ("si_lk_inscript"), or 0. */
    public static int getIconResId(Context context, String code, String type) {
        if (code == null || type == null) return 0;
        String name = (code + "_" + type).toLowerCase(Locale.ENGLISH).replace('-', '_');
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Integer getLayoutIcon(Context context, String code, String type) {
        return getIconResId(context, code, type);
    }

    public static Bitmap getLayoutBitmap(Context context, String code, String type) {
        int id = getIconResId(context, code, type);
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
