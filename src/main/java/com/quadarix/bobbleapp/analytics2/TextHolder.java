/*
 * Mutable holder for one string value, null until setValue is called.
 */
package com.quadarix.bobbleapp.analytics2;

public class TextHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
