/*
 * Maps each AppBarLayout offset to one of three states, passing every raw offset to the subclass
 * first and reporting a state only when it differs from the last one reported.
 */
package com.quadarix.bobbleapp.custom;

import com.google.android.material.appbar.AppBarLayout;

/** Turns an AppBarLayout's offsets into its state: expanded, collapsed or in between (idle). */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        onOffsetChanged(verticalOffset);
        AppBarState state;
        // Offset 0 is fully expanded; with a scroll range of 300, an offset of -300 or beyond is
        // collapsed and -120 is idle.
        if (verticalOffset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        // Repeated offsets in the same state are dropped, so subclasses get one call per
        // transition; since the start state is IDLE, a bar first seen mid-way reports nothing
        // until it reaches an end.
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);

    public abstract void onOffsetChanged(int offset);
}
