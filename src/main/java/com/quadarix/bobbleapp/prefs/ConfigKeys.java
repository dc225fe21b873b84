package com.quadarix.bobbleapp.prefs;

/**
 * Defaults of the keyboard settings that the server may set, used until it has.
 */
public class ConfigKeys {

    /**
     * Search suggestions in search fields are on unless the server or the user turns them off.
     */
    public static final boolean DEFAULT_SEARCH_SUGGESTIONS = true;
    public static final boolean SEARCH_SUGGESTIONS_VALUE = DEFAULT_SEARCH_SUGGESTIONS;

    /**
     * Recommended apps in the emoji row are on unless the server or the user turns them off.
     */
    public static final boolean DEFAULT_SHOW_RECOMMENDED_APPS = true;
    public static final boolean RECOMMENDED_APPS_VALUE = DEFAULT_SHOW_RECOMMENDED_APPS;

    /**
     * Key press vibration length in milliseconds (1 to 100) when none is stored.
     */
    public static final int DEFAULT_VIBRATION_DURATION = 25;
}
