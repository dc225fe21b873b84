package com.quadarix.bobbleapp.stats.views;

import android.content.Context;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.ModelClasses.TypingSummary;

/**
 * The typing summary page of the stats story.
 */
public class TypingStatView extends StatStoryView {

    public TypingStatView(Context context, TypingSummary summary) {
        super(context, R.string.stats_typing_summary);
    }
}
