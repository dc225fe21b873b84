package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The stats cards in one scrolling row of fixed-width cards, as the heads screen shows them.
 */
public class HorizontalStatView extends StatCardVertical {

    public HorizontalStatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, true, "heads");
    }
}
