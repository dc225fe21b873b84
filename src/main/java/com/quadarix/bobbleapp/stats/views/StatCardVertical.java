package com.quadarix.bobbleapp.stats.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.adapters.StatCardAdapter;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;

/**
 * The stats cards (login, stories, yearly cards) one under the other, as the yearly stats screen
 * shows them.
 */
public class StatCardVertical extends RecyclerView {
    private final StatCardAdapter adapter;

    public StatCardVertical(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, false, "yearly_stats");
    }

    /** A horizontal list holds fixed-width cards; screenName is the page the card events name. */
    protected StatCardVertical(Context context, @Nullable AttributeSet attrs, boolean horizontal, String screenName) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        adapter = new StatCardAdapter(context, horizontal, false, screenName, null, true, -1);
        setAdapter(adapter);
    }

    /** The listener that the login, edit-profile and sync cards report their taps to. */
    public void setExpressionViewInterface(ProfileActionListener listener) {
        adapter.setListener(listener);
    }

    /** Reloads the cards, e.g. after a login or a profile change. */
    public void refresh() {
        adapter.refresh();
    }
}
