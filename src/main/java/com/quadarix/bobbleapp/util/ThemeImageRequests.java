package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.model.Theme;

import java.util.HashMap;

/**
 * The key images of an image theme that ThemeDownloader fetches, by the name under which it
 * stores each file back on the theme ("keyBackgroundImageURL" and the others). Images without
 * an address are left out.
 */
public class ThemeImageRequests {

    public static HashMap<String, String> buildRequestParams(Theme theme) {
        HashMap<String, String> requests = new HashMap<>();
        put(requests, "keyBackgroundImageURL", theme.getKeyBackgroundImageURL());
        put(requests, "spaceKeyBackgroundImageURL", theme.getSpaceKeyBackgroundImageURL());
        put(requests, "spaceKeyLogoImageURL", theme.getSpaceKeyLogoImageURL());
        put(requests, "languagesIconImageURL", theme.getFunctionalLanguageSwitcherKeyBackgroundImageURL());
        put(requests, "functionalEmojiIconURL", theme.getFunctionalEmojiPanelKeyBackgroundImageURL());
        put(requests, "enterKeyBackgroundImageURL", theme.getEnterKeyBackgroundImageURL());
        put(requests, "backspaceKeyBackgroundImageURL", theme.getBackspaceKeyBackgroundImageURL());
        put(requests, "functionalKeyBackgroundImageURL", theme.getFunctionalKeyBackgroundImageURL());
        put(requests, "shiftKeyBackgroundImageURL", theme.getShiftKeyBackgroundImageURL());
        return requests;
    }

    public static HashMap<String, String> getImageRequests(Theme theme) {
        return buildRequestParams(theme);
    }

    private static void put(HashMap<String, String> requests, String key, String url) {
        if (url != null && !url.isEmpty()) {
            requests.put(key, url);
        }
    }
}
