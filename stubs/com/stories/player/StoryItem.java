// Stand-in for the StoryItem of the story player library com.stories.player (not served by any
// registry): one page of a story, its view and how many seconds it stays up.
package com.stories.player;

import android.view.View;

import com.stories.StoryDeck;

public class StoryItem implements StoryDeck.Item {

    private final View view;
    private final int seconds;

    public StoryItem(View view, int seconds) {
        this.view = view;
        this.seconds = seconds;
    }

    @Override
    public View view() {
        return view;
    }

    @Override
    public int seconds() {
        return seconds;
    }
}
