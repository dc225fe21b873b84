/*
 * Callback that receives the list of themes once they are loaded.
 */
package com.quadarix.bobbleapp.callbacks;

import com.quadarix.bobbleapp.model.Theme;

import java.util.List;

public interface ThemesLoadedListener {

    void onThemesLoaded(List<Theme> themeList);
}
