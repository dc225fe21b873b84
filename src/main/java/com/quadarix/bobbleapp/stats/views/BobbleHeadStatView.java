package com.quadarix.bobbleapp.stats.views;

import android.content.Context;

import com.quadarix.bobbleapp.R;

/**
 * The head usage page of the stats story: the review sticker of the most used head.
 */
public class BobbleHeadStatView extends StatStoryView {

    public BobbleHeadStatView(Context context, long stickerId) {
        super(context, R.string.stats_head_usage);
        addReviewSticker(this, stickerId);
    }
}
