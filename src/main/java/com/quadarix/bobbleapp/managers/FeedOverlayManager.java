package com.quadarix.bobbleapp.managers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.R;

/**
 * The overlay over the first page that the story screen's pager builds. Once the feed has loaded,
 * a tip laid over the page points the user to the trending stories; a tap on it, or the search
 * key, takes it away. The tip shows at most once for each manager.
 */
public class FeedOverlayManager {

    private final View layout;
    private final Context context;
    private TextView overlayView;
    private boolean shown;

    public FeedOverlayManager(View layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    /** Lays the tip over the page the first time the feed loads. */
    public void onFeedLoaded() {
        if (shown || !(layout instanceof ViewGroup)) {
            return;
        }
        shown = true;
        overlayView = new TextView(context);
        overlayView.setText(R.string.checkout_trending_stories);
        overlayView.setGravity(Gravity.CENTER);
        overlayView.setTextColor(ContextCompat.getColor(context, R.color.white));
        overlayView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_transparent_60));
        overlayView.setOnClickListener(v -> hideOverlay());
        ((ViewGroup) layout).addView(overlayView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The search key takes the tip away. */
    public void onSearchKeyPressed() {
        hideOverlay();
    }

    private void hideOverlay() {
        if (overlayView != null) {
            ((ViewGroup) layout).removeView(overlayView);
            overlayView = null;
        }
    }
}
