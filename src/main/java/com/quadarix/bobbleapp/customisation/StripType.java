package com.quadarix.bobbleapp.customisation;

/** The icon strips of the keyboard's top bar that icons can be dragged between. */
public enum StripType {
    LEFT_STIRP,
    RIGHT_STRIP,
    DRAG_VIEW
}
