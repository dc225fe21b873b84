package com.quadarix.bobbleapp.custom;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The grid of the theme and GIF pack screens. */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
