/*
 * Mutable holder for one Theme reference, null until setTheme assigns it.
 */
package com.quadarix.bobbleapp.analytics2;

import com.quadarix.bobbleapp.model.Theme;

public class ThemeHolder {
    private Theme theme;

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
