// Stand-in for com.stories.ui.StoriesView of the story player library (not served by any
// registry): the story deck (com.stories.StoryDeck) reporting to a StoriesCallback.
package com.stories.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.stories.StoryDeck;

import java.util.List;

public class StoriesView extends StoryDeck {

    public enum Direction { NEXT, PREVIOUS }

    private final StoriesCallback callback;

    public StoriesView(Context context, List<StoryItem> items, ViewGroup container, StoriesCallback callback,
                       int startIndex, boolean autoAdvance) {
        super(context, viewsOf(items), secondsOf(items), container, startIndex, autoAdvance);
        this.callback = callback;
    }

    @Override
    protected void onStarted() {
    }

    @Override
    protected void onShown(View view, int position, boolean forward, boolean byUser) {
        if (!forward) callback.onPreviousStory(view, position);
        callback.onStoryDisplayed(position, forward ? Direction.NEXT : Direction.PREVIOUS, byUser);
        callback.onStoryStarted(view, this, position);
    }

    @Override
    protected void onPageCompleted(int position) {
    }

    @Override
    protected void onPageTapped(View view, int direction) {
    }

    @Override
    protected void onFinished(int position) {
        callback.onStoriesClosed();
    }

    @Override
    protected void onPaused(View view, int position, boolean byUser) {
        callback.onStoryStateChanged(byUser, position);
        callback.onStoriesPaused();
    }

    @Override
    protected void onResumed(View view, int position) {
        callback.onStoryResumed(view, position);
    }

    @Override
    protected void onCloseClicked(int position) {
        callback.onCloseClicked(position);
    }
}
