package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.analytics.EventTracker;

/**
 * Analytics of the language screen.
 */
public class AnalyticsUtils {

    /**
     * Sent on each visit, with the last search typed and whether the keyboard opened the screen.
     */
    public static void logLanguageScreen(String searchText, boolean fromKeyboard) {
        EventTracker.newBuilder()
                .screen(fromKeyboard ? "kb_language_screen" : "app_language_screen")
                .category("languages")
                .event("language_screen_landed")
                .param("search_text", searchText == null ? "" : searchText)
                .send();
    }
}
