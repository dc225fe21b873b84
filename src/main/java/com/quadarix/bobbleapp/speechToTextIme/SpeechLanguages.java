package com.quadarix.bobbleapp.speechToTextIme;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The languages voice input offers, by the name the user picks them under, with the language tag
 * the speech service takes for each.
 */
public final class SpeechLanguages {
    /** Name shown to the user, to language tag. Filled by {@link #load()}. */
    public static final LinkedHashMap<String, String> languageNames = new LinkedHashMap<>();

    private static final String[][] LANGUAGES = {
            {"English", "en-US"},
            {"\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "si-LK"},
            {"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "ta-LK"},
    };

    private SpeechLanguages() {
    }

    public static synchronized void load() {
        if (!languageNames.isEmpty()) return;
        for (final String[] language : LANGUAGES) {
            languageNames.put(language[0], language[1]);
        }
    }

    /** The language tag for a name, or null for a name voice input doesn't offer. */
    public static String getLocale(final String name) {
        load();
        return languageNames.get(name);
    }

    /** The English name of a language given by its shown name, for the event logs. */
    public static String getLanguageName(final String name) {
        final String tag = getLocale(name);
        return tag == null ? name : Locale.forLanguageTag(tag).getDisplayLanguage(Locale.ENGLISH);
    }

    /** "default" while no voice language is set, "multiple" for several, else "single". */
    public static String typeOf(final String voiceLanguages) {
        if (voiceLanguages == null || voiceLanguages.isEmpty()) return "default";
        return voiceLanguages.contains(",") ? "multiple" : "single";
    }
}
