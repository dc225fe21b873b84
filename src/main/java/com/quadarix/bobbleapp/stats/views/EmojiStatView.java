package com.quadarix.bobbleapp.stats.views;

import android.content.Context;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.ModelClasses.EmojiUsage;
import com.quadarix.bobbleapp.stats.ModelClasses.Stat;

import java.util.List;

/**
 * The emoji usage page of the stats story: the emojis in the order given, with their counts when
 * showCounts is set.
 */
public class EmojiStatView extends StatStoryView {

    public EmojiStatView(Context context, List<EmojiUsage.Emojis> emojis, Stat.Type type, boolean showCounts) {
        super(context, R.string.stats_emoji_usage);
        for (EmojiUsage.Emojis item : emojis) {
            addLine(showCounts ? context.getString(R.string.stats_count_line, item.getEmoji(), item.getCount()) : item.getEmoji(), 28);
        }
    }
}
