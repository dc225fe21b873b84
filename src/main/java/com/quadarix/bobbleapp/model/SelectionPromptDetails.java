package com.quadarix.bobbleapp.model;

import android.graphics.Color;

import java.util.HashMap;
import java.util.List;

/**
 * The prompt a theme shows when it is selected: text per language, colours, a logo and the
 * trackers to call when it is seen.
 */
public class SelectionPromptDetails {

    public HashMap<String, String> text = new HashMap<>();
    public int maxTextLines;
    public String textColor;
    public String backgroundColor;
    public String logoURL;
    public List<ImpressionTracker> impressionTrackers;

    /**
     * Tries the given code, then "en", then "".
     */
    public String getTextBasedOnLanguage(String languageCode) {
        String value = text == null ? null : text.get(languageCode);
        if (value == null && text != null) value = text.get("en");
        return value == null ? "" : value;
    }

    /**
     * White when textColor is missing or not a colour.
     */
    public int getNormalisedTextColor() {
        return parse(textColor, "#ffffff");
    }

    public int getNormalisedBackgroundColor() {
        return parse(backgroundColor, "#19398a");
    }

    public void logImpressions() {
        if (impressionTrackers != null) {
            ImpressionTracker.logMultiple(impressionTrackers, null);
        }
    }

    private static int parse(String color, String fallback) {
        if (color != null) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Color.parseColor(fallback);
    }
}
