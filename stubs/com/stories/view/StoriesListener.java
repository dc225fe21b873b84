// Stand-in for the listener of com.stories.view.StoriesView (story player library, not served by
// any registry).
package com.stories.view;

import android.view.View;

public interface StoriesListener {
    void onComplete();

    void onDismiss(int position);

    void onStoryStateChanged(boolean paused, int position);

    void onStoryChanged(int position, StoriesView.CalledFrom calledFrom, boolean byUser);

    void onStoriesStarted();

    void onLoadStory(View view, StoriesView storiesView, int position);

    void onStoryPaused(View view, int position);

    void onStoryResumed(View view, int position);
}
