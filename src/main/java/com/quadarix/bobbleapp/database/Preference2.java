/*
 * A string key with a string value, both nullable here; PreferencesDao uses the key as the table's
 * primary key, so a stored pair needs a non-null key.
 */
package com.quadarix.bobbleapp.database;

public class Preference2 {

    private String key;
    private String value;

    public Preference2() {
    }

    public Preference2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
