package com.quadarix.bobbleapp.util;

public class Constant {

    /** The built-in black keyboard theme, which takes over when the selected theme is deleted. */
    public static final int BLACK_THEME_ID = 461;
}
