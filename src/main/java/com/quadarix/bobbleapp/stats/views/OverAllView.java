/*
 * Builds the closing page from the sections the stats hold. It shows the first emoji entry and the
 * mood with the highest percentage. A missing emoji section, or a mood section with no categories,
 * adds no line.
 */
package com.quadarix.bobbleapp.stats.views;

import android.content.Context;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.ModelClasses.EmojiUsage;
import com.quadarix.bobbleapp.stats.ModelClasses.MoodIndex;
import com.quadarix.bobbleapp.stats.ModelClasses.MyStat;

/**
 * The closing page of the yearly review: the top emoji and the top mood of the year, where the
 * stats hold them.
 */
public class OverAllView extends StatStoryView {

    public OverAllView(Context context, MyStat stats, boolean isFromKeyboard, String screenName) {
        super(context, R.string.stats_overall);
        if (stats.emojiUsage != null && !stats.emojiUsage.getEmojis().isEmpty()) {
            // The top emoji is taken from the list's position, not from its count.
            EmojiUsage.Emojis top = stats.emojiUsage.getEmojis().get(0);
            addLine(context.getString(R.string.stats_count_line, top.getEmoji(), top.getCount()), 28);
        }
        if (stats.moodIndex != null) {
            MoodIndex.MoodCategory top = null;
            for (MoodIndex.MoodCategory category : stats.moodIndex.getMoodCategories()) {
                // The comparison is strict, so on a tie the earlier mood wins. For example, happy
                // 40 and sad 40 gives happy.
                if (top == null || category.getPercentage() > top.getPercentage()) {
                    top = category;
                }
            }
            // top stays null when the mood list is empty.
            if (top != null) {
                addLine(context.getString(R.string.stats_percentage_line, top.getMood(), top.getPercentage()), 18);
            }
        }
    }
}
