// Stand-in for the listener of com.stories.ui.StoriesView (story player library, not served by
// any registry).
package com.stories.ui;

import android.view.View;

public interface StoriesCallback {
    void onStoryStateChanged(boolean isUserAction, int index);

    void onPreviousStory(View storyView, int index);

    void onStoriesClosed();

    void onStoriesPaused();

    void onStoryDisplayed(int position, StoriesView.Direction direction, boolean isUserAction);

    void onStoryStarted(View storyView, StoriesView stories, int position);

    void onStoryResumed(View storyView, int index);

    void onCloseClicked(int index);
}
