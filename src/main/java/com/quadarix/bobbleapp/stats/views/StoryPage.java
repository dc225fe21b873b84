package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.stats.ModelClasses.Stat;

/**
 * One page of a stats story: the stat's own view, with a close button in the corner that tells
 * the callback the story is closed.
 */
public class StoryPage extends FrameLayout {

    /** The screen that plays the pages: closing, and pausing or resuming the story timer. */
    public interface Callback {
        void onStoryClosed();

        void pauseStory();

        void resumeStory();
    }

    /** Told when a story page has been opened. */
    public interface PlaybackListener {
        void onStoryOpened();
    }

    private Callback callback;

    public StoryPage(Context context, View statView, Stat stat, Callback callback, boolean isFromKeyboard, String screenName) {
        super(context);
        this.callback = callback;
        if (statView != null) {
            addView(statView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.icon_gif_close_selected);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        close.setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onStoryClosed();
            }
        });
    }

    /** Replaces the callback given at construction; cardType and storyType name the card shown. */
    public void setCallback(Callback callback, String cardType, String storyType) {
        this.callback = callback;
    }
}
