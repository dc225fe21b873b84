// Stand-in for the story player library com.stories (not served by any registry); the three
// names the code uses for it (ui.StoriesView, view.StoriesView, player.StoryPlayer) all run on
// this deck. It lays a row of progress bars over the container, shows one page at a time for
// its duration, moves on by itself when asked to, steps back or on when the left or right of the
// page is tapped, and can be paused, resumed or closed; each name reports that to its listener.
package com.stories;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class StoryDeck {

    private static final long TICK_MILLIS = 50;

    protected final Context context;
    private final List<View> views = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();
    private final ViewGroup container;
    private final boolean autoAdvance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ProgressBar> bars = new ArrayList<>();
    private FrameLayout page;
    private FrameLayout root;
    private int index;
    private long elapsed;
    private boolean paused = true;
    private boolean completed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (paused) return;
            elapsed += TICK_MILLIS;
            long total = durations.get(index) * 1000L;
            bars.get(index).setProgress((int) Math.min(1000, elapsed * 1000 / Math.max(1, total)));
            if (elapsed < total) {
                handler.postDelayed(this, TICK_MILLIS);
                return;
            }
            completed = true;
            onPageCompleted(index);
            if (autoAdvance) next(false);
        }
    };

    /** Pages are (view, seconds) pairs; a missing view is shown as an empty page. */
    protected StoryDeck(Context context, List<View> views, List<Integer> seconds, ViewGroup container,
                        int startIndex, boolean autoAdvance) {
        this.context = context;
        this.views.addAll(views);
        this.durations.addAll(seconds);
        this.container = container;
        this.index = Math.max(0, Math.min(startIndex, views.size() - 1));
        this.autoAdvance = autoAdvance;
    }

    /** Adds the pages' frame, the progress row and a close control to the container. */
    public void setup() {
        if (root != null) return;
        root = new FrameLayout(context);
        page = new FrameLayout(context);
        root.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = dp(2);
        row.setPadding(gap * 4, gap * 4, gap * 24, 0);
        for (int i = 0; i < views.size(); i++) {
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(1000);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(3), 1f);
            params.setMargins(gap, 0, gap, 0);
            row.addView(bar, params);
            bars.add(bar);
        }
        root.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setPadding(gap * 4, 0, gap * 4, 0);
        close.setOnClickListener(v -> onCloseClicked(index));
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && !views.isEmpty()) {
                boolean back = event.getX() < v.getWidth() / 3f;
                onPageTapped(views.get(index), back ? -1 : 1);
                if (back) previous(true);
                else next(true);
            }
            return true;
        });
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start() {
        setup();
        onStarted();
        show(index, true, false);
    }

    public void pause(boolean byUser) {
        if (paused) return;
        paused = true;
        handler.removeCallbacks(tick);
        onPaused(views.get(index), index, byUser);
    }

    public void resume() {
        if (!paused || root == null || views.isEmpty()) return;
        paused = false;
        onResumed(views.get(index), index);
        if (!completed) handler.postDelayed(tick, TICK_MILLIS);
    }

    /** Takes the deck out of its container; nothing more is reported. */
    public void close() {
        paused = true;
        handler.removeCallbacks(tick);
        if (root != null) container.removeView(root);
    }

    public int getCurrentIndex() {
        return index;
    }

    public void next(boolean byUser) {
        if (index + 1 < views.size()) {
            show(index + 1, true, byUser);
        } else {
            paused = true;
            handler.removeCallbacks(tick);
            onFinished(index);
        }
    }

    public void previous(boolean byUser) {
        show(Math.max(0, index - 1), false, byUser);
    }

    private void show(int position, boolean forward, boolean byUser) {
        if (views.isEmpty()) return;
        handler.removeCallbacks(tick);
        index = position;
        elapsed = 0;
        completed = false;
        for (int i = 0; i < bars.size(); i++) bars.get(i).setProgress(i < position ? 1000 : 0);
        page.removeAllViews();
        View view = views.get(position);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        paused = false;
        onShown(view, position, forward, byUser);
        handler.postDelayed(tick, TICK_MILLIS);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    protected abstract void onStarted();

    protected abstract void onShown(View view, int position, boolean forward, boolean byUser);

    protected abstract void onPageCompleted(int position);

    protected abstract void onPageTapped(View view, int direction);

    protected abstract void onFinished(int position);

    protected abstract void onPaused(View view, int position, boolean byUser);

    protected abstract void onResumed(View view, int position);

    protected abstract void onCloseClicked(int position);

    /** The pages' views and durations of a list of items of any of the three names. */
    public interface Item {
        View view();

        int seconds();
    }

    protected static List<View> viewsOf(List<? extends Item> items) {
        List<View> result = new ArrayList<>();
        for (Item item : items) result.add(item == null ? null : item.view());
        return result;
    }

    protected static List<Integer> secondsOf(List<? extends Item> items) {
        List<Integer> result = new ArrayList<>();
        for (Item item : items) result.add(item == null ? 10 : item.seconds());
        return result;
    }
}
