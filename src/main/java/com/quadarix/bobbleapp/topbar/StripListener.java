package com.quadarix.bobbleapp.topbar;

/**
 * Callbacks for an icon chosen by integer id and strip list switches.
 */
public interface StripListener {

    void onIconSelected(int iconId);

    void onSuggestionsShown();

    void onDefaultIconsShown();

}
