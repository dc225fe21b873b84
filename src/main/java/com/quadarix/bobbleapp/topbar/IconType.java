/*
 * Kinds of top-bar icon; the strip views parse resource string arrays into these constants and
 * branch taps on them.
 */
package com.quadarix.bobbleapp.topbar;

public enum IconType {

    SETTINGS,

    VOICE,

    YOU_MOJI,

    THEME,

    CAMPAIGN,

    CLIPBOARD,

    UPDATE_KEYBOARD,

    CANCEL_RATING,

    RATING_STAR,

    FONT,

    STICKERS,

    GIFS,

    SECURE_VIEW,

    BRAND,

    JOKES,

    SHAYARIS,

    SHORTCUTS,

    LANGUAGE_SWITCH,

    QUOTES,

    EMOJIS,

    CUSTOMISE,


    SEE_MORE,

    DUMMY,

    SOTD,

    LOCATION,

    MORE
}
