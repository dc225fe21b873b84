/*
 * Turns a list of LayoutsModel rows into RecyclerView items, each with a title, a "popular" label,
 * a rounded keyboard preview image and a check toggle. onCreateViewHolder inflates the item view
 * and LayoutViewHolder caches its child views; onBindViewHolder hands off to bindItem, which fills
 * those views and wires the click handlers. The initial check state comes from the downloaded
 * flag, the auto-select flag or the item's position, depending on the mode and the list size. Each
 * user toggle is reported to the LayoutSelectionListener with the item's model, and the toggle's
 * background drawable is swapped by hand to match its new state.
 */
package com.quadarix.bobbleapp.languages.layoutpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.List;

class LayoutAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor overwrites the initial 6 with DimensionUtils.dpToPx(6, context), and that
     * pixel value is used as the RoundedCorners radius for every preview image.
     */
    private int padding = 6;
    private List<LayoutsModel> layouts;
    /**
     * When true, each toggle shows whether its layout is downloaded instead of its auto-select
     * flag.
     */
    private final boolean downloadedOnly;
    private LayoutSelectionListener listener;

    LayoutAdapter(Context context, List<LayoutsModel> layoutList, LayoutSelectionListener listener, boolean downloadedOnly) {
        this.context = context;
        this.layouts = layoutList;
        this.listener = listener;
        this.downloadedOnly = downloadedOnly;
        this.padding = DimensionUtils.dpToPx(6, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_layout_item, parent, false);

        return new LayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((LayoutViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no item is bound.
        return layouts != null ? layouts.size() : 0;
    }

    /**
     * Returns the tangerine check icon when checked and the unchecked icon otherwise. On API 21
     * and above it loads through Resources; below that it goes through DimensionUtils.getDrawable
     * with the context's theme.
     */
    private Drawable getCheckDrawable(boolean isChecked) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? context.getResources().getDrawable(!isChecked ? R.drawable.ic_selected_unchecked : R.drawable.ic_selected_tangerine)
                : DimensionUtils.getDrawable(context, !isChecked ? R.drawable.ic_selected_unchecked : R.drawable.ic_selected_tangerine,
                        context.getTheme());
    }

    /**
     * The click handlers below capture position at bind time and read layouts.get(position) only
     * when a click happens, so they act on whatever sits at that index in the list by then.
     */
    private void bindItem(final LayoutViewHolder holder, final int position) {
        if (layouts.get(position).isPopular()) {
            holder.popularLabel.setVisibility(View.VISIBLE);
        } else {
            holder.popularLabel.setVisibility(View.INVISIBLE);
        }
        // Runs on every bind, including rebinds while scrolling, so the listener hears each
        // visible item's id, possibly many times.
        listener.onLayoutIdChanged(layouts.get(position).getId());

        String fullName = layouts.get(position).getFullName();
        // An empty full name falls back to the description.
        if (StringUtils2.isEmpty(fullName)) {
            fullName = layouts.get(position).getDescription();
        }
        holder.titleView.setText(fullName);
        // In downloaded-only mode the toggle mirrors isDownloaded; otherwise a list of two or more
        // mirrors isAutoSelect. A single-item list always shows its item checked (position 0),
        // even if that item's auto-select flag is false.
        if (downloadedOnly) {
            holder.toggleButton.setChecked(layouts.get(position).isDownloaded());
        } else if (layouts.size() > 1) {
            holder.toggleButton.setChecked(layouts.get(position).isAutoSelect());
        } else {
            holder.toggleButton.setChecked(position == 0);
        }

        // Set after setChecked so the icon matches the state chosen above, because a recycled
        // holder may still carry the previous item's drawable.
        holder.toggleButton.setBackground(getCheckDrawable(holder.toggleButton.isChecked()));

        // The bitmap is looked up by the item's language code and layout type. The request
        // listener only logs, and returning false from both callbacks leaves Glide to place the
        // resource or failure on the target as usual.
        Bitmap inscriptLangImage = LanguageUtils.getLayoutBitmap(context, layouts.get(position).getLanguageCode(), layouts.get(position).getType());
        if (inscriptLangImage != null) {
            Glide.with(context).load(inscriptLangImage).placeholder(R.drawable.en_us_inscript).apply(new RequestOptions()
                    .transform(new RoundedCorners(padding))).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Logger.log("Glide Language", "Resource Ready");
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Logger.log("Glide Langauge", "Load Failed " + e.getMessage());
                    return false;
                }
            }).into(holder.keyboardImage);
        } else {
            // With no bitmap for this language and type, the en_us_inscript drawable is shown
            // directly, using the same corner rounding.
            Glide.with(context).load(R.drawable.en_us_inscript)
                    .apply(new RequestOptions().transform(new RoundedCorners(padding))).into(holder.keyboardImage);
        }


        // On ACTION_DOWN the parent is kept from intercepting the gesture. The listener is told
        // the new state once the ToggleButton has flipped itself on click.
        holder.toggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.toggleButton.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the ToggleButton's own handling, so the tap
                // still reaches the click listener below.
                return false;
            }
        });

        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked state read here is already the new one, so the listener gets the
                // state the user just chose, and the background is updated to match.
                if (holder.toggleButton.isChecked()) {
                    listener.onLayoutChecked(layouts.get(position), true);

                    holder.toggleButton.setBackground(getCheckDrawable(true));
                } else {
                    listener.onLayoutChecked(layouts.get(position), false);

                    holder.toggleButton.setBackground(getCheckDrawable(false));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap elsewhere on the row flips the toggle in code. setChecked does not fire
                // the toggle's click listener, so the listener is called here directly with the
                // new state and the background is refreshed.
                if (holder.toggleButton.isChecked()) {
                    holder.toggleButton.setChecked(false);
                    listener.onLayoutChecked(layouts.get(position), false);
                    holder.toggleButton.setBackground(getCheckDrawable(holder.toggleButton.isChecked()));
                } else {
                    holder.toggleButton.setChecked(true);
                    listener.onLayoutChecked(layouts.get(position), true);
                    holder.toggleButton.setBackground(getCheckDrawable(holder.toggleButton.isChecked()));
                }
            }
        });
    }

    /**
     * Looks up the four child views once, when the holder is created, so binds reuse them without
     * searching the view tree again.
     */
    private static class LayoutViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView popularLabel;
        private AppCompatImageView keyboardImage;
        private ToggleButton toggleButton;

        LayoutViewHolder(View itemView) {
            super(itemView);
            popularLabel = itemView.findViewById(R.id.most_popular_lang);
            keyboardImage = itemView.findViewById(R.id.keyboardImageView);
            titleView = itemView.findViewById(R.id.layout_title);
            toggleButton = itemView.findViewById(R.id.layout_toggle_btn);
        }
    }

    /**
     * onLayoutIdChanged receives each item's id whenever it is bound; onLayoutChecked receives the
     * model and its new checked state on every user toggle, whether from the button or from the
     * row.
     */
    public interface LayoutSelectionListener {
        void onLayoutIdChanged(long id);

        void onLayoutChecked(LayoutsModel languagesList, boolean selectedToDownload);
    }
}
