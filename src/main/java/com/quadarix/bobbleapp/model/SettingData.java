/*
 * Holds one settings row. The type, icon names and texts are fixed when the row is built, and only
 * the value can change afterwards.
 */
package com.quadarix.bobbleapp.model;

/**
 * One row of the settings screen: its type, on and off icon names, texts and current value
 * (1 on, 0 off).
 */
public class SettingData {

    /**
     * There are two kinds of row, so any code that switches on Type has to handle both.
     */
    public enum Type {
        LINK_SHARE,
        NOTIFICATION
    }

    private final Type type;
    private final String iconOnName;
    private final String iconOffName;
    private final String title;
    private final String description;
    /**
     * This field is not final, unlike the rest. setDefaultValue overwrites it in place, so
     * getDefaultValue returns the last value set, not the one passed to the constructor.
     */
    private int defaultValue;

    public SettingData(Type type, String iconOnName, String iconOffName, String title, String description, int defaultValue) {
        this.type = type;
        this.iconOnName = iconOnName;
        this.iconOffName = iconOffName;
        this.title = title;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    public Type getType() {
        return type;
    }

    public String getIconOnName() {
        return iconOnName;
    }

    public String getIconOffName() {
        return iconOffName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}
