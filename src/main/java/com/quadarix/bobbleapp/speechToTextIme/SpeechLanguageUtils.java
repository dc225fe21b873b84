package com.quadarix.bobbleapp.speechToTextIme;

import java.util.Locale;

public final class SpeechLanguageUtils {
    private SpeechLanguageUtils() {
    }

    /** The language of a speech locale ("si-LK"), named in that language ("සිංහල"). */
    public static String getLanguageName(final String speechLocale) {
        if (speechLocale == null || speechLocale.isEmpty()) return "";
        final Locale locale = Locale.forLanguageTag(speechLocale);
        return locale.getDisplayLanguage(locale);
    }
}
