/*
 * Rescales every attached child after each layout pass and each scroll step, along the manager's
 * orientation, shrinking a child by up to 15% as its centre moves from the list's middle to an
 * edge.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that scales its items by their distance from the middle of the list: the
 * item in the middle shows at full size, the ones at the edges smaller.
 */
public class ZoomLinearLayoutManager extends LinearLayoutManager {

    private static final float SHRINK_AMOUNT = 0.15f;

    public ZoomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Scaling after layout covers the first display and data changes, before any scroll has
        // happened.
        scaleChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The superclass scroll runs first so the children's positions are final when they are
        // measured and scaled.
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        boolean vertical = getOrientation() == VERTICAL;
        float middle = (vertical ? getHeight() : getWidth()) / 2f;
        // Before the RecyclerView has a size there is no middle to measure from, and dividing by
        // it would fail.
        if (middle <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = vertical
                    ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
                    : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // Distance is the offset over the half-size, capped at 1; in a 1000px list a child
            // centred at 250 gets 0.5 and scale 0.925, one at or past an edge gets 0.85.
            float distance = Math.min(1f, Math.abs(middle - childMiddle) / middle);
            float scale = 1f - SHRINK_AMOUNT * distance;
            // Only the view's scale properties change, not its layout bounds, so neighbouring
            // items don't move.
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
