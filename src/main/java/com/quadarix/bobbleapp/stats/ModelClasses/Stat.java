package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * One section of the stored stats; Type tells where a stat view is shown.
 */
public class Stat {
    public enum Type {
        STORY
    }
}
