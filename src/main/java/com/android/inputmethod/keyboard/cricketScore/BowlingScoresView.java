/*
 * Turns a list of ball labels into a left-to-right row of chips, rebuilding the whole row from
 * scratch on each setData call.
 */
package com.android.inputmethod.keyboard.cricketScore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The balls of the current over on the score bar, one grey chip each. */
public class BowlingScoresView extends LinearLayout {

    public BowlingScoresView(Context context) {
        this(context, null);
    }

    public BowlingScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Drops the chips from the previous call first, so a null list leaves the row empty. Each
     * label then becomes one chip, in list order. Padding and the end margin are raw pixels, not
     * density-scaled.
     */
    public void setData(List<String> balls) {
        removeAllViews();
        if (balls == null) return;
        for (String ball : balls) {
            TextView chip = new TextView(getContext());
            chip.setText(ball);
            chip.setGravity(Gravity.CENTER);
            chip.setTextColor(Color.WHITE);
            chip.setPadding(8, 2, 8, 2);
            chip.setBackgroundColor(Color.GRAY);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(4);
            addView(chip, params);
        }
    }
}
