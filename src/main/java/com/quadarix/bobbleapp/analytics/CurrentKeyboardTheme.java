package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The theme the keyboard draws with. The selected id lives in the app settings (selectedThemeId);
 * the theme itself is looked up among the saved themes, then among the built-in themes of
 * R.raw.themes. In secure mode (password fields) the built-in dark theme stands in for it.
 */
public class CurrentKeyboardTheme {

    public static final int DARK_THEME_ID = 461;
    public static final int LIGHT_THEME_ID = 462;

    private static CurrentKeyboardTheme instance;

    private Theme selectedTheme;
    private Theme secureTheme;
    private boolean secureMode;
    private Drawable campaignBackground;
    private Drawable campaignForeground;

    public static synchronized CurrentKeyboardTheme getInstance() {
        if (instance == null) {
            instance = new CurrentKeyboardTheme();
        }
        return instance;
    }

    /**
     * The theme in force, or null while none was loaded.
     */
    public Theme getTheme() {
        return secureMode && secureTheme != null ? secureTheme : selectedTheme;
    }

    /**
     * Like getTheme, but loads the selected theme first when none is loaded.
     */
    public Theme getCurrentTheme() {
        if (selectedTheme == null) {
            Context context = BobbleApp.getInstance().getApplicationContext();
            setCurrentTheme(context, BobbleApp.getInstance().getSettings().selectedThemeId().get());
        }
        return getTheme();
    }

    public boolean isLightTheme() {
        Theme theme = getCurrentTheme();
        return theme != null && theme.isLightTheme();
    }

    public boolean isDarkTheme() {
        return !isLightTheme();
    }

    /**
     * Makes the theme current and stores its id as the selected one.
     */
    public void saveTheme(Context context, int themeId) {
        BobbleApp.getInstance().getSettings().selectedThemeId().put(themeId);
        setCurrentTheme(context, themeId);
    }

    public void applyTheme(Context context, int themeId) {
        saveTheme(context, themeId);
    }

    public void setTheme(Context context, int themeId) {
        saveTheme(context, themeId);
    }

    /**
     * Loads the theme for the keyboard without touching the stored selection.
     */
    public void setCurrentTheme(Context context, int themeId) {
        Theme theme = findTheme(context, resolveThemeId(context, themeId));
        if (theme != null) {
            if (selectedTheme != null && selectedTheme.getThemeId() != theme.getThemeId()) {
                campaignBackground = null;
                campaignForeground = null;
            }
            selectedTheme = theme;
        }
    }

    /**
     * Loads a built-in theme when no theme is loaded yet.
     */
    public void applyDefaultTheme(Context context, int themeId) {
        if (selectedTheme == null) {
            selectedTheme = findTheme(context, themeId);
        }
    }

    /**
     * Switches secure mode; returns whether it changed.
     */
    public boolean applySecureMode(Context context, boolean secure) {
        if (secure && secureTheme == null) {
            secureTheme = findTheme(context, DARK_THEME_ID);
        }
        boolean changed = secure != secureMode;
        secureMode = secure;
        return changed;
    }

    public void setCampaignBackground(Drawable drawable) {
        campaignBackground = drawable;
    }

    public void setCampaignForeground(Drawable drawable) {
        campaignForeground = drawable;
    }

    /**
     * The id itself when a saved or built-in theme carries it, else the default light theme.
     */
    public static int resolveThemeId(Context context, int themeId) {
        return findTheme(context, themeId) != null ? themeId : LIGHT_THEME_ID;
    }

    /**
     * The built-in themes as a JSON list.
     */
    public static String getThemeJson(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.themes);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "[]";
        } catch (Exception e) {
            return "[]";
        }
    }

    private static Theme findTheme(Context context, int themeId) {
        List<Theme> themes = new ArrayList<>();
        List<Theme> saved = ShareUtils2.getSavedThemes();
        if (saved != null) {
            themes.addAll(saved);
        }
        List<Theme> builtIn = new Gson().fromJson(getThemeJson(context), new TypeToken<List<Theme>>() {
        }.getType());
        if (builtIn != null) {
            themes.addAll(builtIn);
        }
        for (Theme theme : themes) {
            // A theme without a type has nothing to draw with: it is not a theme the keyboard can take.
            if (theme != null && theme.getThemeType() != null && theme.getThemeId() == themeId) {
                return new Theme(theme);
            }
        }
        return null;
    }
}
