package com.android.inputmethod.indic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The root of the keyboard's input view (layout input_view). */
public class InputView extends LinearLayout {
    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
