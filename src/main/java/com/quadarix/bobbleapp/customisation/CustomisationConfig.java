package com.quadarix.bobbleapp.customisation;

import com.quadarix.bobbleapp.topbar.IconType;

/** The state of the top bar's customisation (icons dragged between the strips), shared by its views. */
public class CustomisationConfig {

    public static boolean isEnabled = true;
    public static boolean isActive = false;
    public static boolean isEditMode = false;
    public static boolean isCustomisationActive = false;
    public static boolean dragActive = false;
    public static boolean suggestionsWereShown = false;
    public static boolean needsStripRefresh = false;
    public static boolean forceLeftVisible = false;
    public static boolean forceSuggestionReload = false;
    public static boolean refreshKeyboardOnThemeChange = false;
    public static boolean stripsUpdated = false;

    /** The icons that keep their place: the strips count them as forbidden slots. */
    public static boolean isFixed(IconType icon) {
        return icon == IconType.CUSTOMISE || icon == IconType.STICKERS || icon == IconType.LANGUAGE_SWITCH;
    }

    /** An icon on its way from one strip to another. */
    public static class DragItem {
        public IconType icon;
        public StripType origin;
        public int originalIndex = -1;
        public DropAdapter owner;
        public IconType targetIcon;
        public boolean placed;
        public boolean shifted;
        public int x;
        public int y;

        public DragItem(IconType icon, StripType origin, int originalIndex) {
            this.icon = icon;
            this.origin = origin;
            this.originalIndex = originalIndex;
        }
    }
}
