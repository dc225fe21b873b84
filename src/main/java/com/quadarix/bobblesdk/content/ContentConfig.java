/*
 * Holds mutable static defaults: two item limits and a white placeholder color.
 */
package com.quadarix.bobblesdk.content;

public class ContentConfig {

    public static int limitSmall = 10;

    public static int limitLarge = 50;
    public static String placeholderColor = "#FFFFFF";

}
