package com.android.inputmethod.latin.utils;

import java.util.Locale;

public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** A locale from its string form: "si", "si_LK" or "en_US_POSIX" (language, country, variant). */
    public static Locale constructLocaleFromString(final String localeString) {
        if (localeString == null) return null;
        final String[] parts = localeString.split("_", 3);
        if (parts.length == 1) return new Locale(parts[0]);
        if (parts.length == 2) return new Locale(parts[0], parts[1]);
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
