/*
 * Shows one sticker pack as a grid list: a header with the pack name, the pack's stickers,
 * optional banners and in-grid items supplied by injectors, and an optional footer with delete and
 * next-pack buttons. A caller first calls setPack, which builds a mixed item list of marker
 * objects, Sticker objects and ItemInjector objects; nothing is shown until showContent, because
 * getItemCount returns 0 until then. View types and grid span sizes are both derived from the kind
 * of object at each list position. Injectors may answer canInject on a worker thread and be
 * inserted later, and they can ask to be removed through the InjectorCallbacks methods. Clicks are
 * forwarded to PackActionListener.
 */
package com.quadarix.bobblesdk.content.stickerSetting.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.events.ContentEventLogger;
import com.quadarix.bobblesdk.content.sdk.ContentClickListener;
import com.quadarix.bobblesdk.content.sdk.ContentMetaData;
import com.quadarix.bobblesdk.content.sdk.ContentOutput;
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView;
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.core.interfaces.content.Content;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.ViewUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*  This Adapter will be creating head as well as footer dynamically
 */
public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemInjector.InjectorCallbacks {

    /**
     * Holds the card that an injector's view is placed into at bind time.
     */
    private static class  InjectedItemHolder extends RecyclerView.ViewHolder {

        private final CardView frame;

        public InjectedItemHolder(CardView frame) {
            super(frame);
            this.frame = frame;
        }
    }

    /**
     * Sticker cell; the preview view is told it lives in a RecyclerView when the holder is
     * created.
     */
    private static class StickerItemHolder extends RecyclerView.ViewHolder {
        private final ContentPreviewView previewView;
        public CardView cardView;

        private StickerItemHolder(View view) {
            super(view);
            previewView = view.findViewById(R.id.sticker_images);
            previewView.setFromRecyclerView(true);
            cardView = view.findViewById(R.id.sticker_cardView);
        }
    }

    /**
     * Footer row holding the delete button, the next-pack button and the divider shown between
     * them.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        private final View deleteButton;
        private final View nextButton;
        private final View divider;

        FooterHolder(View view) {
            super(view);
            deleteButton = view.findViewById(R.id.delete_pack);
            nextButton = view.findViewById(R.id.next_pack);
            divider = view.findViewById(R.id.divider1);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.sticker_title);
        }
    }

    public interface PackActionListener {
        void clickOnDeleteButton(long pickId, int adapterPosition);

        void clickOnSticker(Sticker sticker, ContentOutput contentOutput, int positionInPack, boolean isAutoSuggest);

        void updateCurrentPackId(int packId);

        void createHead();

        void switchToNextPack();
    }

    /**
     * Identity sentinels for the header and footer rows. They are compared with == in
     * getItemViewType and getSpanSize, so only these exact instances count as header or footer.
     */
    private static final Object headerMarker = new Object();
    private static final Object footerMarker = new Object();

    private final Context context;
    private final StickerPagerAdapter.StickerPagerConfig style;
    private final PackActionListener listener;
    private final boolean isOtfEnabled;
    private final boolean showNextButton;

    private boolean isLoaded = false;
    /**
     * Pack id and pack set by setPack; they become packId and currentPack only when showContent
     * runs.
     */
    int pendingPackId;
    StickerPackDownloadModel pendingPack;

    private int packId;
    private String otfText;
    private final int itemSize;
    private final int spanCount;
    private final ItemInjector topBannerInjector, bottomBannerInjector, itemInjector;
    private final ContentEventLogger.StickerViewLogger impressionLogger;

    /**
     * Every row in display order: headerMarker, Sticker objects, ItemInjector objects and possibly
     * footerMarker. The row's view type and span size come from the element at the same index.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<Integer> placeholderColors;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Not final because landscape layout recomputes it in the constructor.
     */
    private int itemMargin;
    private StickerPackDownloadModel currentPack;

    /**
     * Rebinds every sticker row so that onBindViewHolder puts the new text into a fresh
     * ContentMetaData. Before showContent nothing is notified, since the adapter still reports
     * zero rows.
     */
    public void updateOtfText(String otfText) {
        this.otfText = otfText;
        if (isLoaded) {
            int index = 0;
            for (Object item: items) {
                if (item instanceof Sticker) {
                    if (isLoaded) {
                        notifyItemChanged(index);
                    }
                }
                index++;
            }
        }
    }

    List<Sticker> stickers;
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Runs only once: it publishes the pending pack and switches getItemCount from 0 to the full
     * list size. A full data-set change is needed because the row count jumps from zero.
     */
    public void showContent() {
        if (!isLoaded) {
            isLoaded = true;
            packId = pendingPackId;
            currentPack = pendingPack;
            notifyDataSetChanged();
        }
    }

    StickerPackAdapter(Context context, PackActionListener listener, int packId, String otfText, boolean isOtfEnabled,
                       StickerPagerAdapter.StickerPagerConfig style, int index, boolean showNextButton, ContentEventLogger.StickerViewLogger logger) {
        this.context = context;
        this.style = style;
        this.packId = packId;
        this.listener = listener;
        this.otfText = otfText;
        this.isOtfEnabled = isOtfEnabled;
        this.placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        this.showNextButton = showNextButton;

        Collections.shuffle(placeholderColors);
        itemMargin = (int) context.getResources().getDimension(R.dimen.bobble_content_item_margin);
        // Portrait uses style.recycledPoolSize as the column count and derives a square cell size.
        // For example, a 1080-pixel screen with a margin of 8 gives a width of 1064, and 4 columns
        // give (1064 - 64) / 4 = 250. Landscape instead fixes the cell size from a dimension, fits
        // as many columns as possible, and spreads the leftover width into the margin. For
        // example, a width of 1984 with a 200-pixel cell gives floor(1984 / 216) = 9 columns and a
        // margin of (1984 - 1800) / 18 = 10.
        int recyclerViewWidth = getScreenWidth() - 2 * itemMargin;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = style.recycledPoolSize;
            itemSize = (recyclerViewWidth - 2 * itemMargin*spanCount) / spanCount;
        } else {
            itemSize = (int) context.getResources().getDimension(R.dimen.bobble_content_item_size_landscape);
            spanCount = (int) Math.floor((1f * recyclerViewWidth) / (itemSize + (2 * itemMargin)));
            itemMargin = (int) (1f * (recyclerViewWidth - (itemSize * spanCount)) / (2 * spanCount));
        }

        // Without a factory, all three injectors are null, and every later step skips them.
        if (style.injectorFactory != null) {
            topBannerInjector = style.injectorFactory.getTopBannerInjector(packId, index);
            bottomBannerInjector = style.injectorFactory.getBottomBannerInjector(packId, index);
            itemInjector = style.injectorFactory.getItemInjector(packId, index);
        } else {
            topBannerInjector = bottomBannerInjector = itemInjector = null;
        }
        impressionLogger = logger;
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Registers this adapter for removeItem and createHead callbacks before onCreate, so an
     * injector can call back as soon as it is created.
     */
    private void initInjector(ItemInjector injector) {
        injector.setInjectorCallbacks(this);
        injector.setContext(context);
        injector.onCreate();
    }

    /**
     * Appends to the list without clearing it. Stickers are added before any injector, so
     * firstStickerIndex and lastStickerIndex can find anchor positions for the injectors. The
     * footer goes last, after items that were inserted synchronously.
     */
    private void rebuildItems(List<Sticker> stickers) {
        items.add(headerMarker);
        items.addAll(stickers);
        if (topBannerInjector != null) {
            initInjector(topBannerInjector);
            tryInject(topBannerInjector);
        }
        if (bottomBannerInjector != null) {
            initInjector(bottomBannerInjector);
            tryInject(bottomBannerInjector);
        }
        if (itemInjector != null) {
            initInjector(itemInjector);
            tryInject(itemInjector);
        }
        // Footer is needed only for the next button or a deletable pack
        if ((!style.showDivider && style.showHeadOnly || pendingPack == null || !pendingPack.isAllowUserDelete()) && !showNextButton) {
            return;
        }

        items.add(footerMarker);
    }


    /**
     * On the synchronous path, canInject runs on the calling thread. Otherwise the subscription is
     * kept in disposables, so release can drop a pending result before it inserts anything.
     */
    private void tryInject(ItemInjector itemInjector) {
        if (itemInjector.shouldRunCanInjectOnWorkerThread()) {
            // On this path the result comes back through injectIfCanInject(), which places
            // banners and in-content items the same way as the synchronous path.
            disposables.add(Single.fromCallable(itemInjector::canInject)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                        injectIfCanInject(itemInjector, result);
                    }));
        } else if (itemInjector.canInject()) {
            if (itemInjector != topBannerInjector && itemInjector != bottomBannerInjector) {
                insertInjectorAtPosition(itemInjector);
            } else {
                insertInjector(itemInjector, itemInjector == topBannerInjector);
            }
        }
    }

    private void injectIfCanInject(ItemInjector itemInjector, Boolean result) {
        if (!result) {
            return;
        }
        if (itemInjector != topBannerInjector && itemInjector != bottomBannerInjector) {
            insertInjectorAtPosition(itemInjector);
        } else {
            insertInjector(itemInjector, itemInjector == topBannerInjector);
        }
    }

    /**
     * A top banner goes at the header's current index, which places it above the header. A bottom
     * banner goes right after the last sticker, which keeps it above a footer that is already in
     * the list. If the anchor is missing, nothing is inserted. Row-change events are sent only
     * after showContent, because before that the adapter reports zero rows.
     */
    private void insertInjector(ItemInjector itemInjector, boolean isTop) {
        int position;
        if (isTop) {
            position = items.indexOf(headerMarker);
            if (position == -1) {
                return;
            }
        } else {
            position = lastStickerIndex();
            if (position == -1) {
                return;
            }
            position += 1;
        }
        items.add(position, itemInjector);
        if (isLoaded) {
            notifyItemInserted(position);
            // A banner that lands at index 0 would otherwise sit above the visible area. Scrolling
            // to the top brings it into view.
            if (recyclerView != null && position == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * The injector's position counts stickers, not adapter rows, and is capped at the sticker
     * count. For example, with items [header, s0..s9], position 3 lands at index 1 + 3 = 4,
     * between s2 and s3, and position 20 lands at index 11, right after s9. It reads the stickers
     * field, so setPack must have set it first.
     */
    private void insertInjectorAtPosition(ItemInjector itemInjector) {
        int stickerCount = stickers.size();
        int injectorPosition = itemInjector.getPosition();
        if (injectorPosition < 0) {
            throw new IllegalArgumentException("position cannot be less than 0 for in content item injectors");
        }
        int position = Math.min(injectorPosition, stickerCount);
        int firstIndex = firstStickerIndex();
        if (firstIndex == -1) {
            return;
        }
        position += firstIndex;
        items.add(position, itemInjector);
        if (isLoaded) {
            notifyItemInserted(position);
        }
    }

    /**
     * Stores the pack as pending and builds the rows. They stay hidden until showContent is
     * called.
     */
    public void setPack(List<Sticker> stickers, int packId, StickerPackDownloadModel packDownloadModel) {
        this.stickers = stickers;
        pendingPackId = packId;
        pendingPack = packDownloadModel;
        rebuildItems(stickers);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // The view type numbers must match those returned by getItemViewType: 1 for a sticker, 2
        // for the header, 3 for the footer and 4 for an injected item.
        switch (viewType) {
            case 1://Stickers
                view = inflater.inflate(R.layout.bobble_content_single_pagger_sticker, parent, false);
                return new StickerItemHolder(view);
            case 2://header
                view = inflater.inflate(R.layout.item_bobble_content_sticker_header, parent, false);
                return new HeaderHolder(view);
            case 3://footer
                view = inflater.inflate(R.layout.item_bobble_content_sticker_footer, parent, false);
                return new FooterHolder(view);
            case 4:
                CardView frame = (CardView) inflater.inflate(R.layout.bobble_content_injected_item, parent, false);
                return new InjectedItemHolder(frame);
            default:
                throw new IllegalStateException("Unknown viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is logged and swallowed, so a failed bind leaves that row
        // partly bound instead of crashing the list.
        try {
            Object item = items.get(position);

            if (holder instanceof InjectedItemHolder && item instanceof ItemInjector) {
                ItemInjector itemInjector = (ItemInjector) item;
                FrameLayout frameLayout = ((InjectedItemHolder) holder).frame;
                ViewGroup.MarginLayoutParams lp;
                // The injector may return a view that is still attached to another recycled frame.
                // It is detached before being added here, because a view can have only one parent.
                View view = itemInjector.getView(frameLayout);

                frameLayout.removeAllViews();

                ViewUtil.detachViewFromParent(view);
                frameLayout.addView(view);
                lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                // A negative injector position marks a full-width banner that takes its own
                // height. Other injected items are square cells the size of a sticker.
                if (itemInjector.getPosition() < 0) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.width = lp.height = itemSize;
                }
            } else if (holder instanceof StickerItemHolder && item instanceof Sticker) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                lp.width = lp.height = itemSize;
                ((StickerItemHolder) holder).cardView.setCardBackgroundColor(style.iconSize);

                // Placeholder colors cycle by adapter position through a list shuffled once per
                // adapter. For example, with 5 colors, rows 2 and 7 get the same color.
                int color = placeholderColors.get(position % placeholderColors.size());
                ColorDrawable placeholder = new ColorDrawable(color);
                StickerItemHolder stickerItemHolder = (StickerItemHolder) holder;
                Sticker sticker = (Sticker) item;
                stickerItemHolder.previewView.setImageDrawable(placeholder);

                ContentMetaData contentMetaData = new ContentMetaData();
                contentMetaData.setOtfText(otfText);
                stickerItemHolder.previewView.setImpressionLogger(impressionLogger);
                stickerItemHolder.previewView.setContentClickListener(new ContentClickListener() {
                    @Override
                    public void onClickedOnContent(Content content, ContentOutput contentOutput, boolean isAutoSuggest) {
                        StickerPackAdapter.this.onStickerClicked(content, contentOutput, isAutoSuggest);
                    }
                });
                // A new click listener and metadata are attached on every bind, so a recycled
                // holder always reports the sticker it currently shows.
                stickerItemHolder.previewView.bind(sticker, contentMetaData, null);
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                if (currentPack != null) {
                    headerHolder.titleView.setTextColor(style.backgroundColor);
                    headerHolder.titleView.setText(currentPack.getName());
                }
            } else if (holder instanceof FooterHolder) {
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.nextButton.setVisibility(showNextButton ? View.VISIBLE : View.GONE);
                footerHolder.deleteButton.setVisibility(currentPack != null && currentPack.isAllowUserDelete() ? View.VISIBLE : View.GONE);
                // The divider appears only when both buttons are visible.
                footerHolder.nextButton.setOnClickListener(this::onNextPackClicked);
                footerHolder.deleteButton.setOnClickListener(view -> onDeleteClicked(holder, view));
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);

                // HINT : Adding secondary marker in delete box
                if (footerHolder.deleteButton.getVisibility() == View.VISIBLE
                        && footerHolder.nextButton.getVisibility() == View.VISIBLE) {
                    footerHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.divider.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }
    }

    // For auto switching to next pack
    private void onNextPackClicked(View view) {
        if(listener != null){
            listener.switchToNextPack();
        }
    }

    // For Deleting the sticker pack
    private void onDeleteClicked(RecyclerView.ViewHolder holder, View view) {
        if(listener != null){
            // Reports packId, which is the value published by showContent, together with the
            // footer's current adapter position.
            listener.clickOnDeleteButton(packId, holder.getAdapterPosition());
        }
    }

    // For single sticker click and transmits the result to parent
    private void onStickerClicked(Content content, ContentOutput contentOutput, boolean isAutoSuggest) {
        if (content instanceof Sticker) {
            // The reported position is the sticker's index within the pack list, so header and
            // injected rows do not shift it.
            listener.clickOnSticker((Sticker) content, contentOutput, stickers.indexOf(content), isAutoSuggest);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching from the RecyclerView also cancels pending canInject results and destroys the
        // injectors.
        release();
    }

    @Override
    public int getItemCount() {
        // Reports zero until showContent, so any insertions made earlier need no row
        // notifications.
        if (!isLoaded) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item == headerMarker) {
            return 2;
        } else if (item == footerMarker) {
            return 3;
        } else if ((item instanceof Sticker)) {
            return 1;
        } else if ((item instanceof ItemInjector)) {
            return 4;
        }
        throw new IllegalStateException("Unknown item view type");
    }

    public int getSpanCount() {
        return spanCount;
    }

    // Header, footer and banners take the full row; stickers and in-content items take one cell
    public int getSpanSize(int position) {
        Object item = items.get(position);
        if (item == headerMarker || item == footerMarker) {
            return getSpanCount();
        } else if ((item instanceof Sticker)) {
            return 1;
        } else if ((item instanceof ItemInjector)) {
            if (item == topBannerInjector || item == bottomBannerInjector) {
                return getSpanCount();
            }
            return 1;
        }
        throw new IllegalStateException("Unknown position : " + position);
    }

    @Override
    public void removeItem(ItemInjector itemInjector) {
        int index = items.indexOf(itemInjector);
        if (index < 0) {
            return;
        }
        itemInjector.onDestroy();
        if (itemInjector == topBannerInjector || itemInjector == bottomBannerInjector) {
            items.remove(itemInjector);
            if (isLoaded) {
                notifyItemRemoved(index);
            }
        } else {
            int lastIndex = lastStickerIndex();
            if (lastIndex == -1) {
                return;
            }
            items.remove(itemInjector);
            if (isLoaded) {
                notifyItemRemoved(index);
            }
            // Fill the freed cell with the last sticker
            if (lastIndex > index) {
                // The earlier removal shifted every later element back by one, so the last
                // sticker's index drops by one.
                lastIndex--;
                items.add(index, items.remove(lastIndex));
                if (isLoaded) {
                    notifyItemMoved(lastIndex, index);
                }
            }
        }

    }

    private int lastStickerIndex() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof Sticker) {
                return i;
            }
        }
        return -1;
    }


    private int firstStickerIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Sticker) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears pending async canInject work and destroys each injector that exists. An injector
     * already destroyed by removeItem receives onDestroy again here.
     */
    public void release() {
        disposables.clear();
        if (topBannerInjector != null) {
            topBannerInjector.onDestroy();
        }

        if (bottomBannerInjector != null) {
            bottomBannerInjector.onDestroy();
        }

        if (itemInjector != null) {
            itemInjector.onDestroy();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the preview view release what it holds for the sticker it was showing.
        if (holder instanceof StickerItemHolder) {
            ((StickerItemHolder) holder).previewView.onViewRecycled();
        }
    }

    @Override
    public void createHead() {
        if(listener != null){
            listener.createHead();
        }
    }

    /**
     * Only the header row shows the pack, so only that row is refreshed, and only once the rows
     * are visible.
     */
    public void setCurrentPack(StickerPackDownloadModel pack) {
        currentPack = pack;
        if (isLoaded) {
            int index = items.indexOf(headerMarker);
            if (index != -1) {
                notifyItemChanged(index);
            }
        }
    }
}
