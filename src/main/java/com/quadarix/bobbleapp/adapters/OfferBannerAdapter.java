/*
 * Shows special-offer banners in a RecyclerView, or a single no-connection card when the device is
 * offline. updateViewType checks connectivity and sets one view type that every position shares,
 * so getItemCount and onCreateViewHolder switch together between the offer list and exactly one
 * NoInternetViewHolder. Binding a banner sizes its image from the offer, loads it through Glide
 * with a tinted placeholder and rounded corners, and wires a click that opens the offer link. IDs
 * of banners whose images finish loading collect in shownOfferIds and go out as one displayed
 * event once more than five gather, or when any row detaches.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.model.OfferModel;
import com.quadarix.bobbleapp.prefs.OfferPromptPrefs;
import com.quadarix.bobbleapp.ui.NoInternetViewHolder;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only in bindRequestView; while it is false and banner mode is on, the error title is
     * drawn white.
     */
    boolean hasError = false;
    private final Context context;
    /**
     * One view type for all rows, set only by updateViewType; getItemCount reads it too, so the
     * row count and the row kind always agree.
     */
    private int viewType;
    /**
     * Held by reference from setOffers; a position past its end makes bindBanner return early.
     */
    private ArrayList<OfferModel> offers;
    private RequestClickListener listener;
    private boolean fullWidth;
    private boolean showBanner;
    /**
     * Tint colors for the placeholder, shuffled once in the constructor so the order varies from
     * one adapter instance to the next.
     */
    private List<Integer> placeholderColors;
    /**
     * Replaced in the constructor by 9 dp converted to pixels before any bind uses it.
     */
    private int cornerRadius = 9;
    /**
     * IDs of offers whose images loaded since the last displayed event; the same ID can appear
     * twice if a row is bound again.
     */
    private List<String> shownOfferIds;

    public OfferBannerAdapter(Context context, boolean isFullWidth, boolean showBanner) {
        this.context = context;
        this.offers = new ArrayList<>();
        this.fullWidth = isFullWidth;
        this.showBanner = showBanner;
        // The color array must be non-empty, since bindBanner picks a color with the row index
        // modulo its size.
        this.placeholderColors = ShareUtils2.toIntegerList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        this.cornerRadius = DimensionUtils.dpToPx(9, context);
        this.listener = null;
        this.shownOfferIds = new ArrayList<>();
        // Sets the initial view type from current connectivity before any row is created.
        updateViewType();
        Collections.shuffle(placeholderColors);
    }

    public void setListener(RequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is the adapter-wide value from getItemViewType, 1 when online.
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BannerViewHolder(inflater.inflate(R.layout.item_offer, parent, false));
        } else {
            return NoInternetViewHolder.Factory.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder, position);
        } else if (holder instanceof NoInternetViewHolder) {
            bindRequestView((NoInternetViewHolder) holder, position);
        }
    }

    // 1 shows the offer list, 0 shows the no-connection view
    public void updateViewType() {
        if (NetworkInfoHelper.isNetworkConnected(context)) viewType = 1;
        else viewType = 0;
        // Every row's type changes at once, so the whole list is refreshed; the retry button calls
        // this again, so a restored connection swaps the card for the offers.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    private void bindBanner(BannerViewHolder holder, int index) {
        // Cycles through the shuffled colors: with four colors, the row at index 5 gets color 1.
        final int color = placeholderColors.get(index % placeholderColors.size());
        // A fresh drawable per bind carries this row's tint into the Glide placeholder.
        final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rounded_shape);
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        OfferModel offerModel = null;
        // Guards a bind for a position beyond the current list; such a row is left as it was.
        if (index < offers.size()) {
            offerModel = offers.get(index);
        }
        if (offerModel == null) return;
        final Configuration configuration = context.getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Three sizing cases: outside banner mode the image always takes the offer's size; in
        // banner mode only a non-portrait orientation does; banner mode in portrait keeps the
        // layout's own size.
        if (showBanner == false) {
            if (fullWidth) {
                ViewGroup.LayoutParams layoutParams = holder.bannerImage.getLayoutParams();
                // Width and height are treated as dp here, so 100 becomes 300 px at density 3.
                layoutParams.width = DimensionUtils.dpToPx(offerModel.getWidth(), context);
                layoutParams.height = DimensionUtils.dpToPx(offerModel.getHeight(), context);
                holder.bannerImage.setLayoutParams(layoutParams);
            }
            else {
                // This cast requires the banner image's parent in item_offer to be a
                // ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.bannerImage.getLayoutParams();
                // The offer's sizes are applied as raw pixels in this branch, with 6 dp margins on
                // every side and the row shrunk to wrap its content.
                layoutParams.width = offerModel.getWidth();
                layoutParams.height = offerModel.getHeight();
                layoutParams.leftMargin = DimensionUtils.dpToPx(6, context);
                layoutParams.rightMargin = DimensionUtils.dpToPx(6, context);
                layoutParams.topMargin = DimensionUtils.dpToPx(6, context);
                layoutParams.bottomMargin = DimensionUtils.dpToPx(6, context);
                holder.bannerImage.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(params);
            }
        } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (fullWidth) {
                ViewGroup.LayoutParams layoutParams = holder.bannerImage.getLayoutParams();
                layoutParams.width = DimensionUtils.dpToPx(offerModel.getWidth(), context);
                layoutParams.height = DimensionUtils.dpToPx(offerModel.getHeight(), context);
                holder.bannerImage.setLayoutParams(layoutParams);
            }
            else {
                // Same as the dp branch above, but the offer's sizes are used as given, in pixels.
                ViewGroup.LayoutParams layoutParams = holder.bannerImage.getLayoutParams();
                layoutParams.width = offerModel.getWidth();
                layoutParams.height = offerModel.getHeight();
                holder.bannerImage.setLayoutParams(layoutParams);
            }
        }
        // Captured as final so the Glide and click callbacks, which run later, report this row's
        // offer.
        final String offerId = offerModel.getId();
        Glide.with(context)
                .load(offerModel.getImageURL())
                .centerCrop()
                .placeholder(drawable)
                .error(R.drawable.add_button_language)
                .transform(new RoundedCorners(cornerRadius))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // An offer counts as displayed only once its image is actually ready.
                        shownOfferIds.add(offerId);
                        // The sixth loaded image triggers one event carrying all six IDs, then the
                        // batch starts over.
                        if (shownOfferIds.size() > 5) {
                            trackBannerDisplayed();
                            shownOfferIds.clear();
                        }
                        // Returning false lets Glide still put the image into the view.
                        return false;
                    }
                })
                .into(holder.bannerImage);
        // Skips both a null link and the literal string null.
        if (offerModel.getClickURL() != null && StringUtils2.isNotEqualTo(offerModel.getClickURL(), "null")) {
            Uri uri = Uri.parse(offerModel.getClickURL());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link that fails the URL check does nothing on tap: no intent, no prefs
                    // change, no event.
                    if (uri != null && StringUtils2.isValidUrl(uri.toString())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The keyboard's panel has no activity to start from.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starts the view only if some app can handle the link, since
                        // startActivity would otherwise throw ActivityNotFoundException.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                        // The prefs and the click event are updated even when no app could open
                        // the link.
                        OfferPromptPrefs.INSTANCE.setPromptSuspended(true);
                        OfferPromptPrefs.INSTANCE.setShowOfferRedDot(false);
                        trackBannerClicked(offerId);
                    }
                }
            });
        } else {
            // Clears any listener left from an earlier offer this recycled holder showed.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Sends one click event per tap, tagged with the tapped offer's ID.
     */
    private void trackBannerClicked(String offerId) {
        EventTracker.newBuilder()
                .setScreen("kb_banner")
                .setCategory("feature")
                .setAction("special_offer_banner_clicked")
                .setFlagA(true)
                .setFlagB(true)
                .addParam("offer_id", offerId)
                .send();
    }

    /**
     * Sends the batched IDs as one string built by List.toString, such as [a, b]; both callers
     * clear the list right after, so each ID goes out once per batch.
     */
    private void trackBannerDisplayed() {
        EventTracker.newBuilder().setScreen("kb_banner")
                .setCategory("feature")
                .setAction("special_offer_banner_displayed")
                .setFlagA(true)
                .setFlagB(true)
                .addParam("offer_ids", shownOfferIds.toString())
                .send();
    }

    private void bindRequestView(NoInternetViewHolder holder, int index) {
        AppCompatImageView view = holder.itemView.findViewById(R.id.imageView5);
        Button btnRequest = holder.itemView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.btn_request_for);
        final Configuration configuration = context.getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Retry rechecks connectivity first, then notifies the listener if one is set.
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateViewType();
                if (listener != null) listener.onRequestClicked();
            }
        });
        if (!hasError && showBanner) {
            TextView textView = holder.itemView.findViewById(com.quadarix.bobblesdk.content.R.id.error_title);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The illustration is hidden outside banner mode and in landscape.
        if (showBanner == false || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Offline always means exactly one row, the no-connection card, whatever offers are held.
        if (viewType == 0) return 1;
        else return offers.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Flushes a partial batch of fewer than six IDs whenever any row leaves the window, so
        // they still get reported.
        if(shownOfferIds.size() > 0) {
            trackBannerDisplayed();
            shownOfferIds.clear();
        }
    }

    public void setOffers(ArrayList<OfferModel> sampleBannerAds) {
        // Empties the previously held list object before dropping it; passing the same list back
        // skips the clear so it is not wiped.
        if (this.offers != sampleBannerAds) this.offers.clear();
        // The caller's list itself is kept, not a copy.
        this.offers = sampleBannerAds;
        notifyDataSetChanged();
    }

    public interface RequestClickListener{
        public void onRequestClicked();
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /**
     * Holds only the banner image; the click listener goes on the whole itemView.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner);
        }
    }
}
