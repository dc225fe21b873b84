/*
 * Reports that a theme has downloaded, or that it failed with the networking library's ANError.
 */
package com.quadarix.bobbleapp.callbacks;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.model.Theme;

public interface ThemeCallback {

    void onThemeDownloaded(Theme theme);

    void onThemeError(Theme theme, ANError networkError);
}
