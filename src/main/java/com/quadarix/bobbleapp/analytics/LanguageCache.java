/*
 * Returns the app's language code, swapping a plain English code for the result of
 * LanguageUtils.resolveLanguage and keeping that result in one shared field. getEnglishLanguage
 * reads the current language and getLanguage the preferred one. Both clear the cache when the code
 * is not English, so a cached value lasts only while English stays selected.
 */
package com.quadarix.bobbleapp.analytics;

import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.util.StringUtils2;

public class LanguageCache {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LanguageCache instance = null;

    private String cachedLanguage = null;

    private LanguageCache() {

    }

    public static LanguageCache getInstance() {
        synchronized (LanguageCache.class) {
            if (instance == null) {
                instance = new LanguageCache();
            }

            return instance;
        }
    }

    /**
     * Any code starting with "en", such as "en_US", counts as English here, while getLanguage
     * accepts only the exact string "en".
     */
    public synchronized String getEnglishLanguage() {
        String s = LanguageUtils.getCurrentLanguage();
        if (s.startsWith("en")) {
            if (StringUtils2.isNotNull(cachedLanguage)) {
                return cachedLanguage;
            } else {
                s = LanguageUtils.resolveLanguage(s);
                cachedLanguage = s;
                return s;
            }
        } else {
            cachedLanguage = null;
            return s;
        }
    }

    public synchronized String getLanguage() {
        String s = "en";
        if (LanguageUtils.getPreferredLanguage() != null) {
            s = LanguageUtils.getPreferredLanguage();
        }
        if (StringUtils2.isNullOrEmpty(s)) {
            s = "en";
        }

        // The cache is shared with getEnglishLanguage, so a value resolved there from "en_US" is
        // also what this returns for a preferred "en".
        if (s.equals("en")) {
            if (StringUtils2.isNotNull(cachedLanguage)) {
                return cachedLanguage;
            } else {
                s = LanguageUtils.resolveLanguage(s);
                cachedLanguage = s;
                return s;
            }
        } else {
            cachedLanguage = null;
            return s;
        }
    }

}
