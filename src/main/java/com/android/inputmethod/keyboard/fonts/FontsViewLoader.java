/*
 * Builds the font panel inside a caller's FrameLayout. loadView reads the font names and fills a
 * vertical RecyclerView whose rows show the captured text styled by FontsMapper. A row tap saves
 * that font in the settings and reports the styled text to the FontChangedListener. selfDestroy
 * takes the list back out; mList is the only state the two share.
 */
package com.android.inputmethod.keyboard.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;

import java.util.List;

/**
 * The font panel: a list of the fonts, each showing the field's text (or the font's name when
 * the field is empty) in that font. Picking one makes it the current font and hands the text in
 * it to the listener.
 */
public class FontsViewLoader {

    /**
     * Of these callbacks, this class calls only onFontChanged and then updateFont, both from
     * onFontPicked on a row tap.
     */
    public interface FontChangedListener {
        void onFontChanged(CharSequence textInFont);

        void onKeyboardClickFromFontAndGif();

        void onTellAFriend();

        void updateFont();
    }

    private final Context mContext;
    private final FontChangedListener mListener;
    /**
     * Read once at construction, so later edits to the field aren't seen until a new loader is
     * made.
     */
    private final CharSequence mText;
    private RecyclerView mList;

    public FontsViewLoader(final Context context, final FontChangedListener listener,
                           final CharSequence text) {
        mContext = context;
        mListener = listener;
        mText = text;
    }

    /**
     * Reads the names on the calling thread and clears the container first, so calling it again
     * replaces the old list rather than stacking a second one.
     */
    public void loadView(final FrameLayout container) {
        final List<String> fonts = FontsMapper.getInstance().getAllFontNames();
        mList = new RecyclerView(mContext);
        mList.setLayoutManager(new LinearLayoutManager(mContext));
        mList.setAdapter(new FontsAdapter(fonts));
        container.removeAllViews();
        container.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(FrameLayout.VISIBLE);
    }

    /**
     * Removes mList only while it is still set; after one call mList is null, so a second call
     * changes nothing.
     */
    public void selfDestroy(final FrameLayout container) {
        if (container != null && mList != null) container.removeView(mList);
        mList = null;
    }

    /**
     * The font is stored before the listener runs, so getCurrentFont already returns it inside the
     * callbacks. A null or empty mText becomes "", and for Basic the text passes through
     * unchanged.
     */
    private void onFontPicked(final String font) {
        BobbleApp.getInstance().getSettings().selectedFont().put(font);
        final String text = TextUtils.isEmpty(mText) ? "" : mText.toString();
        mListener.onFontChanged(FontsMapper.getInstance().getNameWithFont(text, font));
        mListener.updateFont();
    }

    private final class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.Holder> {
        private final List<String> mFonts;

        FontsAdapter(final List<String> fonts) {
            mFonts = fonts;
        }

        final class Holder extends RecyclerView.ViewHolder {
            final TextView mTextView;

            Holder(final TextView textView) {
                super(textView);
                mTextView = textView;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final TextView textView = new TextView(mContext);
            // 12dp in pixels, truncated to an int: at a density of 2.0 this gives 24.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(mContext.getResources().getColor(R.color.keyboard_key_text));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            final String font = mFonts.get(position);
            // With an empty field each row shows its own font name in that font; a row for font F
            // reads "F" written in F.
            final String sample = TextUtils.isEmpty(mText) ? font : mText.toString();
            holder.mTextView.setText(FontsMapper.getInstance().getNameWithFont(sample, font));
            holder.mTextView.setOnClickListener(v -> onFontPicked(font));
        }

        @Override
        public int getItemCount() {
            return mFonts.size();
        }
    }
}
