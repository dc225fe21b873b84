// Stand-in for the listener of com.stories.player.StoryPlayer (story player library, not served
// by any registry).
package com.stories.player;

import android.view.View;

public interface StoryPlayerListener {
    void onStoryChanged(int position, StoryPlayer.Direction direction, boolean isForward);

    void onStoriesStopped();

    void onStoriesStarted();

    void onStoriesFinished(int position);

    void onStoryShown(View view, int position);

    void onStoryCompleted(boolean isCompleted, int position);

    /** A tap on the page: direction -1 steps back, 1 goes on. */
    void onStoryClicked(View view, int direction);

    void onStoryAction(View view, StoryPlayer story, int direction);
}
