/*
 * Adapts emoji/image pairs for a RecyclerView. updateData replaces the list, getItemViewType picks
 * the holder kind per item, and onBindViewHolder fills it: an ImageView loaded by Glide, or a
 * TextView with the emoji text. Every cell is a 64dp square. Taps go to the keyboard's emoji
 * number row. A boolean flag makes the end-of-list callback fire once, until
 * setScrollEndReachedForStaticBigMojiSuggestions(false) rearms it.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The row of big emojis above the emoji panel: each shows its server image when one is cached, else
 * the emoji itself, large. A tap sends it as a big emoji sticker, as a long press on the emoji row
 * does. Binding the last item tells the listener once, until the flag is reset.
 */
public class BigmojiSuggestionsAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;

    public interface OnStaticBigMojiSuggestionScrollEndReachedListener {
        void onStaticBigMojiSuggestionScrollEndReached();
    }

    private final Context mContext;
    private final OnStaticBigMojiSuggestionScrollEndReachedListener mListener;
    /**
     * Each pair holds the emoji text first and, second, an image path or another value, possibly
     * null. Only a String naming an existing file is drawn as an image.
     */
    private final List<Pair<String, Object>> mItems = new ArrayList<>();
    /**
     * Keeps repeated binds of the last row from firing the listener more than once.
     */
    private boolean mScrollEndReached;

    public BigmojiSuggestionsAdaptor(Context context, OnStaticBigMojiSuggestionScrollEndReachedListener listener,
                                     int emojiType) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list don't
     * show until the next call; then every row is rebound.
     */
    public void updateData(List<Pair<String, Object>> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setScrollEndReachedForStaticBigMojiSuggestions(boolean reached) {
        mScrollEndReached = reached;
    }

    @Override
    public int getItemViewType(int position) {
        Object image = mItems.get(position).second;
        // The file is checked on every call, so a path whose file is missing falls back to showing
        // the emoji as text.
        return image instanceof String && new File((String) image).exists() ? TYPE_IMAGE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 64dp converted to pixels for this display, e.g. 128 px at density 2.0; both view kinds
        // use this square size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, parent.getResources().getDisplayMetrics());
        if (viewType == TYPE_IMAGE) {
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Pair<String, Object> item = mItems.get(position);
        // The view class reveals which kind getItemViewType chose, so casting the second value to
        // a String path only happens in the image case.
        if (holder.itemView instanceof ImageView) {
            if (ShareUtils2.isValidContextForGlide(mContext)) {
                Glide.with(mContext).load(new File((String) item.second)).into((ImageView) holder.itemView);
            }
        } else {
            ((TextView) holder.itemView).setText(item.first);
        }
        holder.itemView.setOnClickListener(v -> {
            EmojiNumberRowView emojiRow = KeyboardSwitcher.getInstance().getEmojiNumberRowView();
            // With no emoji row available, the tap does nothing.
            if (emojiRow != null) {
                emojiRow.sendBigMoji(item.first, "bigmoji_suggestion");
            }
        });
        // The last row is bound as it scrolls into view, so this reports reaching the end; the
        // flag must be cleared before the next end is reported.
        if (position == mItems.size() - 1 && !mScrollEndReached && mListener != null) {
            mScrollEndReached = true;
            mListener.onStaticBigMojiSuggestionScrollEndReached();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
