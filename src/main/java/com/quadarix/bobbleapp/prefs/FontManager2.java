package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The keyboard fonts that the server offers, kept as a JSON list in "font_manager_prefs".
 * setServerFonts stages the list; apply() writes it.
 */
public class FontManager2 {

    private static FontManager2 instance;
    private static SharedPreferences.Editor editor;

    private FontManager2() {
        editor = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "font_manager_prefs", Context.MODE_PRIVATE).edit();
    }

    public static synchronized FontManager2 getInstance() {
        if (instance == null) {
            instance = new FontManager2();
        }
        return instance;
    }

    public void setServerFonts(String fontsJson) {
        editor.putString("server_fonts", fontsJson);
    }

    public void apply() {
        editor.apply();
    }
}
