package com.quadarix.bobbleapp.prompts;

import android.content.Context;
import android.graphics.Color;

import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.AppLanguageItem;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The languages offered as the app language. Onboarding adds one item per offered language;
 * the app-language screen, opened without a list, takes the languages of the keyboard's layouts.
 * Each language keeps the card colour it was first given, so a language looks the same wherever
 * it is offered.
 */
public class AppLanguageProvider {

    public final List<AppLanguageItem> languages = new ArrayList<>();

    private final HashMap<Integer, Integer> colors = new HashMap<>();
    private final HashMap<Integer, Integer> icons = new HashMap<>();

    /**
     * Takes the colours and icons of the languages already offered.
     */
    public void init(Context context) {
        for (AppLanguageItem item : languages) {
            colors.put(item.languageId, item.color);
            icons.put(item.languageId, item.placeholderResId);
        }
    }

    /**
     * -1 when the language has no colour yet.
     */
    public int getColor(int languageId) {
        Integer color = colors.get(languageId);
        return color == null ? -1 : color;
    }

    /**
     * -1 when the language has no bundled icon; its icon URL is shown instead.
     */
    public int getIcon(int languageId) {
        Integer icon = icons.get(languageId);
        return icon == null ? -1 : icon;
    }

    public void addLanguage(AppLanguageItem item) {
        languages.add(item);
        colors.put(item.languageId, item.color);
        icons.put(item.languageId, item.placeholderResId);
    }

    public void reset() {
        languages.clear();
    }

    /**
     * One item per language among the keyboard's layouts, in layout order, named by the native
     * part of the layout's name ("Sinhala / සිංහල" gives "සිංහල").
     */
    public void loadLanguages(Context context) {
        reset();
        List<Integer> seen = new ArrayList<>();
        for (LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) {
            int languageId = (int) layout.getLanguageId();
            if (seen.contains(languageId)) {
                continue;
            }
            seen.add(languageId);
            String name = layout.getLanguageName() == null ? "" : layout.getLanguageName();
            String[] parts = name.split("/");
            String nativeName = (parts.length > 1 ? parts[1] : parts[0]).trim();
            int color = getColor(languageId);
            if (color == -1) {
                color = Color.rgb(0x3F, 0x51, 0xB5);
            }
            addLanguage(new AppLanguageItem(languageId, layout.getLanguageCode(), nativeName,
                    getIcon(languageId), "", color));
        }
    }
}
