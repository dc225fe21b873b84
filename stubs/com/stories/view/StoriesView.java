// Stand-in for com.stories.view.StoriesView of the story player library (not served by any
// registry): the story deck (com.stories.StoryDeck) reporting to a StoriesListener.
package com.stories.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.stories.StoryDeck;

import java.util.List;

public class StoriesView extends StoryDeck {

    /** What moved the deck to a page: its own timer or a tap. */
    public enum CalledFrom { AUTO, NEXT, PREVIOUS }

    private final StoriesListener listener;

    public StoriesView(Context context, List<StoryItem> items, ViewGroup container, StoriesListener listener,
                       int startIndex, boolean autoAdvance) {
        super(context, viewsOf(items), secondsOf(items), container, startIndex, autoAdvance);
        this.listener = listener;
    }

    public void prepare() {
        setup();
    }

    @Override
    protected void onStarted() {
        listener.onStoriesStarted();
    }

    @Override
    protected void onShown(View view, int position, boolean forward, boolean byUser) {
        CalledFrom from = !byUser ? CalledFrom.AUTO : forward ? CalledFrom.NEXT : CalledFrom.PREVIOUS;
        listener.onStoryChanged(position, from, byUser);
        listener.onLoadStory(view, this, position);
    }

    @Override
    protected void onPageCompleted(int position) {
    }

    @Override
    protected void onPageTapped(View view, int direction) {
    }

    @Override
    protected void onFinished(int position) {
        listener.onComplete();
    }

    @Override
    protected void onPaused(View view, int position, boolean byUser) {
        listener.onStoryStateChanged(true, position);
        listener.onStoryPaused(view, position);
    }

    @Override
    protected void onResumed(View view, int position) {
        listener.onStoryStateChanged(false, position);
        listener.onStoryResumed(view, position);
    }

    @Override
    protected void onCloseClicked(int position) {
        listener.onDismiss(position);
    }
}
