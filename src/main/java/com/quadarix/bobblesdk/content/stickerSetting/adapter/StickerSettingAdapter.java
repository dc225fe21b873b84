/*
 * Lays out a grid of recently used stickers, sizing each cell from the screen width, and lets the
 * user tap one to use it or long-press to enter a selection mode in which each cell shows a delete
 * button. All binding is driven by payload objects: a full bind applies listeners, selection state
 * and image in turn, while setSelectionMode sends only the selection payload so that just the
 * delete buttons change. A delete removes the item from the backing list before telling the
 * listener, and updateStickers replaces the list through a DiffUtil pass keyed on local id.
 */
package com.quadarix.bobblesdk.content.stickerSetting.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.events.ContentEventLogger;
import com.quadarix.bobblesdk.content.sdk.ContentClickListener;
import com.quadarix.bobblesdk.content.sdk.ContentOutput;
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;
import com.quadarix.bobblesdk.core.interfaces.content.Content;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.views.StressProofClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StickerSettingAdapter extends RecyclerView.Adapter<StickerSettingAdapter.StickerViewHolder> {

    /**
     * Backing list held by reference, so deletions edit the list passed in. updateStickers swaps
     * in the new list.
     */
    private List<RecentStickersModel> recentStickers;
    private final OnStickerActionListener listener;
    private final Context context;
    private int itemSize;
    private int itemMargin;
    private final List<Integer> placeholderColors;
    private final StickerPagerAdapter.StickerPagerConfig gridConfig;
    private final ContentEventLogger.StickerViewLogger impressionLogger;
    /**
     * When true every cell shows its delete button, and a tap leaves the mode instead of picking a
     * sticker.
     */
    private boolean selectionMode = false;
    private int spanCount;
    /**
     * Identity tokens: bindWithPayloads compares payloads with ==, so only these exact instances
     * select a bind step.
     */
    private final Object payloadBindListeners = new Object();
    private final Object payloadBindImage = new Object();
    private final Object payloadSelection = new Object();
    /**
     * Used when RecyclerView passes no payloads (a full bind), applying listeners, delete
     * visibility and image in this order.
     */
    private final List<Object> defaultPayloads = Arrays.asList(payloadBindListeners, payloadSelection, payloadBindImage);

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindSticker(holder, position);
    }

    /**
     * In portrait the column count is gridConfig.recycledPoolSize and the width is split evenly
     * after margins: a 1080px screen with margin 8 gives a panel of 1064, and with 4 columns
     * itemSize = (1064 - 64) / 4 = 250. In landscape the item size is fixed, the columns are as
     * many item-plus-margin cells as fit, and the margin is widened to spread the leftover: item
     * 200 gives floor(1064 / 216) = 4 columns and margin (1064 - 800) / 8 = 33.
     */
    StickerSettingAdapter(Context context, List<RecentStickersModel> recentStickers, OnStickerActionListener listener, final boolean checkAddedSticker, StickerPagerAdapter.StickerPagerConfig gridConfig, ContentEventLogger.StickerViewLogger logger) {
        super();
        this.recentStickers = recentStickers;
        this.listener = listener;
        this.context = context;
        placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        itemMargin = (int) context.getResources().getDimension(R.dimen.bobble_content_item_margin);
        impressionLogger = logger;
        int stickerPanelWidth = Resources.getSystem().getDisplayMetrics().widthPixels - itemMargin * 2;
        this.gridConfig = gridConfig;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = gridConfig.recycledPoolSize;
            itemSize = (stickerPanelWidth - itemMargin * gridConfig.recycledPoolSize * 2) / gridConfig.recycledPoolSize;
        } else {
            itemSize = (int) context.getResources().getDimension(R.dimen.bobble_content_item_size_landscape);
            spanCount = (int) Math.floor(stickerPanelWidth * 1.0f / (itemMargin * 2 + itemSize));
            itemMargin = (int) ((stickerPanelWidth - itemSize * spanCount) * 1.0f / (spanCount * 2));
        }
        // Shuffled once per adapter, so each index keeps the same placeholder color for the
        // adapter's lifetime.
        Collections.shuffle(placeholderColors);
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.bobble_content_single_pagger_sticker, parent, false);
        return new StickerViewHolder(layout);
    }

    public void bindSticker(StickerSettingAdapter.StickerViewHolder holder, int position) {
        // Not required, binding is done in the payload variant of onBindViewHolder.
    }

    /**
     * An empty payload list means a full bind and uses defaultPayloads. A payload that is itself a
     * List is walked recursively, and any other object is ignored.
     */
    public void bindWithPayloads(StickerSettingAdapter.StickerViewHolder holder, int index, List<Object> payloads) {
        payloads = payloads.isEmpty() ? defaultPayloads : payloads;
        for (Object payload : payloads) {
            if (payload == payloadBindListeners) {
                bindStickerItem(holder);
            } else if (payload == payloadBindImage) {
                bindStickerImage(holder, index);
            } else if (payload == payloadSelection) {
                updateDeleteVisibility(holder);
            } else if (payload instanceof List) {
                bindWithPayloads(holder, index, (List<Object>) payload);
            }
        }
    }

    private void updateDeleteVisibility(StickerViewHolder holder) {
        holder.deleteButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the cell's margins and square size from the constructor's values, and uses
     * gridConfig.iconSize as the card background color.
     */
    public void bindStickerItem(StickerViewHolder holder) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.cardView.setCardBackgroundColor(gridConfig.iconSize);

        holder.deleteButton.setOnClickListener(new StressProofClickListener() {
            @Override
            public void onHandleClick(View view) {
                if (listener != null) {
                    // The position is read at click time because earlier removals shift items; a
                    // negative value means the holder no longer has a position.
                    final int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition < 0) {
                        return;
                    }
                    // The item leaves the list before notifyItemRemoved so the count RecyclerView
                    // sees matches, and only then is the listener told.
                    final RecentStickersModel sticker = recentStickers.remove(adapterPosition);
                    if (sticker != null) {
                        notifyItemRemoved(adapterPosition);
                        listener.deleteRecentSticker(sticker);
                    }
                }
            }
        });

        holder.stickerPreview.setContentClickListener(new ContentClickListener() {
            @Override
            public void onClickedOnContent(Content content, ContentOutput output, boolean shouldSendToApp) {
                // A tap in selection mode only leaves the mode. Otherwise the sticker at the
                // holder's current position goes to the listener.
                if (holder.getAdapterPosition() >= 0) {
                    if (selectionMode) {
                        setSelectionMode(false);
                    } else {
                        listener.clickOnRecentSticker(recentStickers.get(holder.getAdapterPosition()), shouldSendToApp);
                    }
                }
            }

            @Override
            public void onLongClickedOnContent(Content content, ContentOutput output, boolean shouldSendToApp) {
                // A long press enters selection mode; if already in it, setSelectionMode returns
                // false and nothing is refreshed.
                setSelectionMode(true);
            }
        });
    }

    public void bindStickerImage(StickerViewHolder holder, int index) {
        final RecentStickersModel recentSticker = recentStickers.get(index);
        // The placeholder color is picked by index modulo the color count, for example index 7
        // with 5 colors uses entry 2; at least one color must exist. It is set before bind is
        // called.
        holder.stickerPreview.setImageDrawable(new ColorDrawable(placeholderColors.get(Long.valueOf(index % placeholderColors.size()).intValue())));
        holder.stickerPreview.setImpressionLogger(impressionLogger);
        holder.stickerPreview.bind(recentSticker, null, null);
    }

    /**
     * Returns false without notifying when the mode is unchanged. Otherwise every position gets
     * only the selection payload, so images and listeners are not rebound.
     */
    public boolean setSelectionMode(boolean selectionMode) {
        if (this.selectionMode == selectionMode) {
            // Already in same mode - skip.
            return false;
        }

        this.selectionMode = selectionMode;
        for (int i = 0; i < recentStickers.size(); ++i) {
            notifyItemChanged(i, payloadSelection);
        }

        return true;
    }

    @Override
    public int getItemCount() {
        return recentStickers.size();
    }

    public void updateStickers(List<RecentStickersModel> newStickers) {
        // The diff is computed against the old list before the field is swapped. With detectMoves
        // false, reordered items are reported as removals and insertions.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(recentStickers, newStickers), false);
        recentStickers = newStickers;
        diffResult.dispatchUpdatesTo(this);
    }

    public interface OnStickerActionListener {
        void deleteRecentSticker(RecentStickersModel sticker);

        void clickOnRecentSticker(RecentStickersModel sticker, boolean shouldSendToApp);
    }

    static class DiffCallback extends DiffUtil.Callback {
        private final List<RecentStickersModel> oldStickers;
        private final List<RecentStickersModel> newStickers;

        DiffCallback(List<RecentStickersModel> oldStickers, List<RecentStickersModel> newStickers) {
            this.oldStickers = oldStickers;
            this.newStickers = newStickers;
        }

        @Override
        public int getOldListSize() {
            return oldStickers.size();
        }

        @Override
        public int getNewListSize() {
            return newStickers.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            // Old and new items are matched by their local id.
            return oldStickers.get(oldPosition).getLocalId() == (newStickers.get(newPosition).getLocalId());
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            // Contents are always reported equal, so an item matched by id is never rebound by the
            // diff even if its other fields changed.
            return true;
        }
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ContentPreviewView stickerPreview;
        private final ImageButton deleteButton;

        StickerViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.sticker_cardView);
            stickerPreview = (ContentPreviewView) itemView.findViewById(R.id.sticker_images);
            deleteButton = (ImageButton) itemView.findViewById(R.id.delete);
        }
    }
}
