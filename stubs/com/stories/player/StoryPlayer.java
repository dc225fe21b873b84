// Stand-in for com.stories.player.StoryPlayer of the story player library (not served by any
// registry): the story deck (com.stories.StoryDeck) reporting to a StoryPlayerListener.
package com.stories.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.stories.StoryDeck;

import java.util.List;

public class StoryPlayer extends StoryDeck {

    public enum Direction { NEXT, PREVIOUS }

    private final StoryPlayerListener listener;

    public StoryPlayer(Context context, List<StoryItem> items, ViewGroup container, StoryPlayerListener listener,
                       int startIndex, boolean autoAdvance) {
        super(context, viewsOf(items), secondsOf(items), container, startIndex, autoAdvance);
        this.listener = listener;
    }

    @Override
    protected void onStarted() {
        listener.onStoriesStarted();
    }

    @Override
    protected void onShown(View view, int position, boolean forward, boolean byUser) {
        listener.onStoryChanged(position, forward ? Direction.NEXT : Direction.PREVIOUS, forward);
        listener.onStoryShown(view, position);
    }

    @Override
    protected void onPageCompleted(int position) {
        listener.onStoryCompleted(true, position);
    }

    @Override
    protected void onPageTapped(View view, int direction) {
        listener.onStoryClicked(view, direction);
        listener.onStoryAction(view, this, direction);
    }

    @Override
    protected void onFinished(int position) {
        listener.onStoriesFinished(position);
    }

    @Override
    protected void onPaused(View view, int position, boolean byUser) {
    }

    @Override
    protected void onResumed(View view, int position) {
    }

    @Override
    protected void onCloseClicked(int position) {
        close();
        listener.onStoriesStopped();
    }
}
