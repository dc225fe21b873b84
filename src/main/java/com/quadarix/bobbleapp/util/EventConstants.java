package com.quadarix.bobbleapp.util;

public class EventConstants {

    /** The screen name of the expression stats story opened from the keyboard. */
    public static final String SCREEN_MY_EXPRESSION_STATS_KB = "my_expression_stats_kb";
}
