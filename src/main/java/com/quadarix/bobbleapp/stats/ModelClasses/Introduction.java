package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * The "introduction" section of the stored stats: the review's opening page.
 */
public class Introduction extends Stat {
}
