/*
 * A string preference field that reads its key from the given SharedPreferences with a fallback
 * default, and writes through the parent's editor and save step.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.util.Logger;

public final class StringPrefField extends PrefField {
    StringPrefField(SharedPreferences preferences, String key,
                           String defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected void setValue(Object value) {
        setString((String) value);
    }

    /**
     * The stored value, or the field's default.
     */
    public String get() {
        return getString((String) defaultValue);
    }

    public String getValue() {
        return get();
    }

    public String getString(String defaultValue) {
        // The log call does its own lookup, so each read queries the preferences twice.
        Logger.log("StringPrefField GET called : key = "+this.key+", value = "+this.sharedPreferences.getString(this.key, defaultValue));
        return this.sharedPreferences.getString(this.key, defaultValue);
    }

    /**
     * Ignores the field's own default and uses the one the caller passes.
     */
    @Override
    public Object getValue(Object defaultValue) {
        return getString((String) defaultValue);
    }

    public void setString(final String newValue) {
        save(getEditor().putString(key, newValue));
    }
}
