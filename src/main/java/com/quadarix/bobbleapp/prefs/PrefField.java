package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

/**
 * One typed value of a SharedPreferences file: its key, its default, and how it is read and
 * written. A subclass reads its type in get(Object) or in getValue(Object) and writes it in put or
 * in setValue; the other form of each answers through the one it overrides. Writes are applied
 * at once.
 */
public abstract class PrefField {

    protected final SharedPreferences preferences;
    protected final SharedPreferences sharedPreferences;
    protected final String key;
    protected final Object defaultValue;

    PrefField(SharedPreferences preferences, String key, Object defaultValue) {
        this.preferences = preferences;
        this.sharedPreferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Object get(Object defaultValue) {
        return getValue(defaultValue);
    }

    public Object getValue(Object defaultValue) {
        return get(defaultValue);
    }

    protected void put(Object value) {
        setValue(value);
    }

    protected void setValue(Object value) {
        put(value);
    }

    protected SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    protected SharedPreferences.Editor getEditor() {
        return edit();
    }

    protected void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
