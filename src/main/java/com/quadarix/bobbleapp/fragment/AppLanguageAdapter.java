/*
 * Shows the language choices as cards in a RecyclerView and reports taps to a selection listener.
 * onCreateViewHolder hands off to createItemViewHolder, which inflates a card and, when the list
 * holds exactly three or two items, gives it a fixed square size and margins. onBindViewHolder
 * hands off to bindItem, which fills in the text, colour and icon and attaches the click handler.
 * The last position gets view type 0. The click handler stores in UserPrefs whether the tapped
 * card had that type.
 */
package com.quadarix.bobbleapp.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.model.AppLanguageItem;

import java.util.List;

public class AppLanguageAdapter extends RecyclerView.Adapter {

    private final List<AppLanguageItem> items;

    private final Context context;
    private final AppLanguageFragment.AppLanguageSelectionListener listener;

    public AppLanguageAdapter(List<AppLanguageItem> items, AppLanguageFragment.AppLanguageSelectionListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the "others" entry (type 0) and every other position is type 1. For
        // example, with 5 items position 4 gets 0 and positions 0 to 3 get 1. With an empty list,
        // size() - 1 is -1, so no position matches.
        if (position == items.size() - 1) {
            return 0; // TYPE_OTHERS
        }
        return 1; // TYPE_REGULAR
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_app_language, parent, false);

        // The size of each card depends only on how many items the list holds, not on viewType.
        // For any count other than 3 or 2, the layout params from inflation are kept.
        if (items != null) {
            // With three cards, each is 148dp square with 15dp on every side. For example, on a 2x
            // density screen that gives 296px plus 30px margins.
            if (items.size() == 3) {
                // 3 items: use 148dp + 15dp margins
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        DimensionUtils.dpToPx(148, context),
                        DimensionUtils.dpToPx(148, context));
                int margin = DimensionUtils.dpToPx(15, context);
                params.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(params);
            } else if (items.size() == 2) {
                // 2 items: use 192dp + 30dp margins
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        DimensionUtils.dpToPx(192, context),
                        DimensionUtils.dpToPx(192, context));
                int margin = DimensionUtils.dpToPx(30, context);
                params.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(params);

                // Set image view size to 100dp
                ImageView imageView = view.findViewById(R.id.app_language_item_image);
                // This cast requires the image view's parent in the layout to be a LinearLayout.
                // Any other parent type would throw ClassCastException here.
                LinearLayout.LayoutParams imageLayoutParams = 
                        (LinearLayout.LayoutParams) imageView.getLayoutParams();
                imageLayoutParams.width = DimensionUtils.dpToPx(100, context);
                imageLayoutParams.height = DimensionUtils.dpToPx(100, context);
                imageView.setLayoutParams(imageLayoutParams);
            }
        }

        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        AppLanguageItem item = items.get(position);
        holder.languageText.setText(item.language);
        holder.backgroundCard.setCardBackgroundColor(item.color);

        // A non-empty iconUrl is loaded with Glide, and placeholderResId is shown while it loads
        // and if it fails. Otherwise a placeholder other than -1 is loaded directly, and with
        // neither the icon is hidden. Visibility is set in every branch because recycled holders
        // may still carry GONE from a previous item.
        if (StringUtils2.isNotEmpty(item.iconUrl)) {
            ((RequestBuilder<?>) ((RequestBuilder<?>) Glide.with(context)
                    .load(item.iconUrl)
                    .error(item.placeholderResId))
                    .placeholder(item.placeholderResId))
                    .into(holder.iconImage);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else if (item.placeholderResId != -1) {
            Glide.with(context)
                    .load(Integer.valueOf(item.placeholderResId))
                    .into(holder.iconImage);
            holder.iconImage.setVisibility(View.VISIBLE);
        } else {
            holder.iconImage.setVisibility(View.GONE);
        }

        // Only the two-card layout gets 18sp text. Other counts keep the size set in the layout.
        if (items != null && items.size() == 2) {
            holder.languageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // The listener is set again on every bind so that a recycled holder reports the item it
        // now shows, not the one it was first bound to.
        holder.itemView.setOnClickListener(v -> onItemClicked(item, holder, v));
    }

    /**
     * Looks up the card, label and icon once per inflated view so that binding does not search the
     * view tree each time.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final CardView backgroundCard;
        final TextView languageText;
        final ImageView iconImage;

        public ItemViewHolder(View view) {
            super(view);
            itemView = view;
            backgroundCard = view.findViewById(R.id.app_language_item_background);
            languageText = view.findViewById(R.id.app_language_item_language);
            iconImage = view.findViewById(R.id.app_language_item_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + languageText.getText() + "'";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Passes the tapped language to the listener and records whether the last ("other") item was chosen.
     */
    private void onItemClicked(AppLanguageItem item, ItemViewHolder holder, View view) {
        // With a null listener a tap does nothing at all, and the preference is not written
        // either. getItemViewType() == 0 means the holder was bound at the last position.
        if (listener != null) {
            listener.onLanguageSelected(item);
            UserPrefs.getInstance().setHaveUserSelectedOtherLanguage(holder.getItemViewType() == 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
