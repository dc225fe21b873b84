/*
 * Shows feature banners as rounded images in a RecyclerView. Each banner's image URL is picked by
 * the user's language with en as fallback and loaded through Glide over a coloured placeholder. A
 * failed load removes that banner from the list and a successful one logs a display event. A tap
 * marks the banner type through BannerManager, hands the item to the click listener and logs a
 * click. setBanners supplies the list to show.
 */
package com.quadarix.bobbleapp.banners;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    boolean loaded = false;
    private BannerClickListener listener;
    private static int viewType;
    private List<BannerItem> banners;

    /**
     * Placeholder colours come from resources and are shuffled once per adapter. Row n uses
     * colors[n % size], so with 5 colours row 7 takes colors[2].
     */
    private List<Integer> colors;

    public BannerAdapter(Context context, BannerClickListener listener) {
        this.context = context;
        this.listener = listener;
        banners = new ArrayList<>();
        colors = ShareUtils2.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        Collections.shuffle(colors);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

            view = inflater.inflate(R.layout.item_app_banner, parent, false);
            return new BannerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindBanner((BannerViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    private void bindBanner(BannerViewHolder holder, int position) {
        // The tinted placeholder is prepared before the item lookup. SRC_IN keeps the drawable's
        // shape and replaces its colour with the chosen one.
        final int myColor = colors.get(position % colors.size());
        Drawable myDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_shape);
        if (myDrawable != null) {
            myDrawable.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);
        }

        BannerItem item = null;
        // A position past the end of the list leaves the row unbound.
        if (position < banners.size()) {
            item = banners.get(position);
        }
        if (item == null) {
            return;
        }
        // The language preference is cut at its first underscore, so hi_IN becomes hi, and that
        // key is looked up in the banner's URL map. A missing or empty entry falls back to the en
        // key, and if that is empty too no image load starts.
        String language = BobbleApp.getInstance().getSettings().getLanguagePref().get();
        if (StringUtils2.isNotEmpty(language)) {
            language = language.split("_")[0];
        }
        String bannerUrl = item.getBannerUrls().get(language);
        String bannerIdentifier = item.getIdentifier();
        if (StringUtils2.isEmpty(bannerUrl)) {
            bannerUrl = item.getBannerUrls().get("en");
        }

        if (StringUtils2.isNotEmpty(bannerUrl)) {
            Glide.with(context)
                    .load(bannerUrl)
                    .centerCrop()
                    .placeholder(myDrawable)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Removal uses the holder's current adapter position. The range check
                            // skips removal when the holder is no longer bound to a position
                            // (getAdapterPosition returns -1) or when the position is past the end
                            // of the list.
                            if (holder.getAdapterPosition() < banners.size() && holder.getAdapterPosition() >= 0) {
                                banners.remove(holder.getAdapterPosition());
                                notifyItemRemoved(holder.getAdapterPosition());
                            }
                            // Returning false lets Glide finish the failure path itself, so the
                            // target still gets its error handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            logBannerShown(bannerIdentifier);
                            return false;
                        }
                    })
                    .transform(new RoundedCorners(DimensionUtils.dpToPx(9,context)))
                    .into(holder.bannerImage);
        }
        // item is assigned twice and so cannot be captured by the anonymous listener; this
        // single-assignment copy can be.
        BannerItem clickedItem = item;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner type is marked whether or not a listener is set, which excludes it
                // from later getActiveBanners results. The click event is logged only when a
                // listener exists.
                BannerManager.markBannerShown(clickedItem);
                if (listener != null) {
                    listener.onBannerClick(clickedItem);
                    logBannerClicked(bannerIdentifier);
                }
            }
        });
    }

    /**
     * The shown and clicked events share category and origin and both carry the identifier as
     * card_type; only the event name differs.
     */
    private void logBannerShown(String bannerIdentifier){
        EventTracker.eventBuilder().setEventCategory("app_home_banner")
                .setEventOrigin("feature")
                .setEventName("feature_banner_displayed")
                .setRealTime(false)
                .addLabelParam("card_type", bannerIdentifier).log();
    }

    private void logBannerClicked(String bannerIdentifier){
        EventTracker.eventBuilder().setEventCategory("app_home_banner")
                .setEventOrigin("feature")
                .setEventName("feature_banner_clicked")
                .setRealTime(false)
                .addLabelParam("card_type", bannerIdentifier).log();
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            bannerImage = view.findViewById(R.id.iv_banner);
        }
    }


    /**
     * The old list is emptied and the adapter then keeps the caller's list itself. Removals after
     * a failed image load therefore change that caller-owned list.
     */
    public void setBanners(List<BannerItem> banners) {
        this.banners.clear();
        this.banners = banners;
        this.notifyDataSetChanged();
    }

    public interface BannerClickListener {
        void onBannerClick(BannerItem banner);
    }
}
