package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * The "head_usage" section of the stored stats: the sticker that shows the most used head.
 */
public class HeadUsage extends Stat {
    private long releventStickerId;

    public long getReleventStickerId() {
        return releventStickerId;
    }
}
