package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.ModelClasses.Stat;
import com.quadarix.bobbleapp.stats.ModelClasses.StickerUsage;

import java.util.List;

/**
 * The sticker usage page of the stats story: the review images of the stickers, in a row.
 */
public class StickerStatView extends StatStoryView {

    public StickerStatView(Context context, List<StickerUsage.Sticker> stickers, Stat.Type type) {
        super(context, R.string.stats_sticker_usage);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (StickerUsage.Sticker sticker : stickers) {
            addReviewSticker(row, sticker.getId());
        }
    }
}
