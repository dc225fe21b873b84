/*
 * Builds each pager page on demand as an 8-column RecyclerView grid of emoji TextViews. Page 0
 * comes from the personalised emoji list for the adapter's emoji type; the other pages enumerate
 * code point ranges. mPages holds live pages by position from instantiateItem until destroyItem.
 * That lets updateAdapter swap in a fresh grid adapter and selfDestroy detach them all. Cell taps
 * go to KeyboardSwitcher, then to the select listener.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the emoji panel: page 0 the emojis sent before (most sent first), then one page per
 * emoji block of Unicode. A tapped emoji is committed like one from the emoji row, and the select
 * listener hears of it.
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private static final int COLUMNS = 8;
    /** Title emoji and code point ranges (inclusive pairs) of each page after the recent one. */
    private static final String[] TITLES = {"\uD83D\uDD58", "\uD83D\uDE00", "\uD83D\uDC36", "\uD83C\uDF54", "\u26BD", "\uD83D\uDE97", "\uD83D\uDCA1", "\u2764"};
    /**
     * Row i belongs to page i and must stay as long as TITLES, since getCount is TITLES.length.
     * Row 0 is empty because page 0 comes from recent emojis instead. Example: {0x1F345, 0x1F37F}
     * yields 0x1F37F - 0x1F345 + 1 = 59 emojis.
     */
    private static final int[][] RANGES = {
            {},
            {0x1F600, 0x1F64F, 0x1F910, 0x1F92F},
            {0x1F400, 0x1F43F, 0x1F330, 0x1F344},
            {0x1F345, 0x1F37F},
            {0x1F380, 0x1F3CA, 0x26BD, 0x26BE},
            {0x1F680, 0x1F6C5},
            {0x1F4A0, 0x1F4FC},
            {0x2764, 0x2764, 0x1F493, 0x1F49F},
    };

    private Context mContext;
    private final int mEmojiType;
    private OnEmojiSelectListener mSelectListener;
    /**
     * Holds only the pages the ViewPager currently has; a missing position means that page isn't
     * built.
     */
    private final SparseArray<RecyclerView> mPages = new SparseArray<>();

    public EmojiPagerAdapter(Context context, StickerEmojiPrefs stickerEmojiPrefs, KeyboardActionListener listener,
                             int emojiType, OnEmojiSelectListener selectListener) {
        mContext = context;
        mEmojiType = emojiType;
        mSelectListener = selectListener;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(mContext);
        page.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        page.setAdapter(new EmojiGridAdapter(emojisOf(position)));
        container.addView(page);
        // Recorded so that updateAdapter and selfDestroy can reach this page later.
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mPages.remove(position);
    }

    /** Reloads the page that was selected, so the recent page shows the emojis just sent. */
    public void updateAdapter(int pageNo) {
        RecyclerView page = mPages.get(pageNo);
        // A page that isn't instantiated is skipped; it reads fresh data when it is next built.
        if (page != null) {
            page.setAdapter(new EmojiGridAdapter(emojisOf(pageNo)));
        }
    }

    /**
     * Detaches every grid adapter, then drops the tracked pages, the select listener and the
     * context.
     */
    public void selfDestroy() {
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).setAdapter(null);
        }
        mPages.clear();
        mSelectListener = null;
        mContext = null;
    }

    private List<String> emojisOf(int position) {
        if (position == 0) {
            // A copy, so the grid shows the recent list as it was when built, until updateAdapter
            // rebuilds it.
            return new ArrayList<>(EmojiPersonalizationUtils.getEmojis(mEmojiType));
        }
        List<String> emojis = new ArrayList<>();
        int[] ranges = RANGES[position];
        // Steps through inclusive start/end pairs; the i + 1 bound makes an odd trailing value be
        // ignored.
        for (int i = 0; i + 1 < ranges.length; i += 2) {
            for (int codePoint = ranges[i]; codePoint <= ranges[i + 1]; codePoint++) {
                // Character.toChars gives a surrogate pair above 0xFFFF, so 0x1F600 becomes a
                // two-char string while 0x2764 stays one char.
                emojis.add(new String(Character.toChars(codePoint)));
            }
        }
        return emojis;
    }

    private void onEmojiTapped(String emoji) {
        KeyboardSwitcher.getInstance().onEmojiTap(emoji);
        // The listener is null after selfDestroy, so only the KeyboardSwitcher call happens then.
        if (mSelectListener != null) {
            mSelectListener.onEmojiSelect(emoji);
        }
    }

    private class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> mEmojis;

        EmojiGridAdapter(List<String> emojis) {
            mEmojis = emojis;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, parent.getResources().getDisplayMetrics())));
            // Text colour follows the current theme: black on light themes, white otherwise.
            view.setTextColor(CurrentKeyboardTheme.getInstance().isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String emoji = mEmojis.get(position);
            ((TextView) holder.itemView).setText(emoji);
            // The emoji is captured at each bind, so a recycled holder gets the listener for its
            // new position.
            holder.itemView.setOnClickListener(v -> onEmojiTapped(emoji));
        }

        @Override
        public int getItemCount() {
            return mEmojis.size();
        }
    }
}
