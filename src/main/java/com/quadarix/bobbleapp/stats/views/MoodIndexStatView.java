package com.quadarix.bobbleapp.stats.views;

import android.content.Context;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.ModelClasses.MoodIndex;

import java.util.List;

/**
 * The mood index page of the stats story: each mood with its percentage.
 */
public class MoodIndexStatView extends StatStoryView {

    public MoodIndexStatView(Context context, List<MoodIndex.MoodCategory> moodCategories) {
        super(context, R.string.stats_mood_index);
        for (MoodIndex.MoodCategory category : moodCategories) {
            addLine(context.getString(R.string.stats_percentage_line, category.getMood(), category.getPercentage()), 18);
        }
    }
}
