package com.quadarix.bobbleapp.api;

/**
 * A theme as older app versions stored it, read once to migrate it to Theme.
 */
public class OldTheme {

    private int themeId;
    private String themeType;
    private String backgroundImagePath;
    private String enterKeyCircleBackgroudColor;

    public int getThemeId() {
        return themeId;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public String getEnterKeyCircleBackgroudColor() {
        return enterKeyCircleBackgroudColor;
    }
}
