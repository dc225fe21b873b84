package com.quadarix.bobbleapp.topbar;

/**
 * Identifies a tap's strip; LeftStripView always passes LEFT to IconMenuHelper.
 */
public enum StripPosition {

    LEFT,
    RIGHT,
    CENTER,
    None
}
