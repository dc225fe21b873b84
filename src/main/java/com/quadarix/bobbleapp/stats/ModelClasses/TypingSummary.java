package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * The "typing_summary" section of the stored stats.
 */
public class TypingSummary extends Stat {
}
