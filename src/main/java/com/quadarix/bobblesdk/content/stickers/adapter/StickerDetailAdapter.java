/*
 * Feeds a RecyclerView that shows one sticker pack's detail page: a banner row at position 0, one
 * row per sticker, and a footer row of buttons at the end. setData supplies the stickers, the
 * pack, the banner URL and a shuffled list of placeholder colors. It must run before the list
 * binds, because getItemCount, getItemViewType and the color lookups all read that state.
 * getItemViewType maps positions to types 0, 1 and 2, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it, loading images with Glide. Footer clicks go to the
 * DetailActionListener, and setDownloadState rebinds only the footer.
 */
package com.quadarix.bobblesdk.content.stickers.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.binding.BannerButtonsBinding;
import com.quadarix.bobblesdk.content.binding.SingleStickerBinding;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.views.StressProofClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the binding for one sticker cell; applyMargins adjusts its image view's margins on
     * every bind.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        private final SingleStickerBinding binding;

        private StickerViewHolder(SingleStickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds the footer's binding, which carries the button wired to onDismissClick and the
     * download button.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final BannerButtonsBinding footerBinding;

        private FooterViewHolder(BannerButtonsBinding binding) {
            super(binding.getRoot());
            this.footerBinding = binding;
        }
    }

    /**
     * Looks up the banner row's image and three text views once, so binding does not repeat
     * findViewById.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView banner;
        private final TextView name;
        private final TextView size;
        private final TextView description;


        private BannerViewHolder(View itemView) {
            super(itemView);
            this.banner = itemView.findViewById(R.id.stickerPackBanner);
            this.name = itemView.findViewById(R.id.stickerPackName);
            this.size = itemView.findViewById(R.id.stickerPackSize);
            this.description = itemView.findViewById(R.id.stickerPackDescription);
        }
    }

    /**
     * Null until setData runs; its size sets the row count and the footer's position.
     */
    private List<Sticker> stickers;
    private StickerPack stickerPack;
    private final int itemMargin;
    private String bannerUrl;
    private DetailActionListener listener;

    /**
     * Only read when the footer binds; setDownloadState changes it and rebinds the footer.
     */
    private int downloadState = 0;
    private final Context context;

    /**
     * Empty until setData fills and shuffles it; binding indexes it with position modulo its size,
     * so it has to hold at least one color by then.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * When false, the footer's send button is hidden on bind.
     */
    private boolean showDownload = true;

    public StickerDetailAdapter(Context context){
        // getDimension returns pixels as a float, truncated here to an int once for all cells.
        this.itemMargin = (int) context.getResources().getDimension(R.dimen.bobble_content_store_item_margin);
        this.context = context;
    }

    /**
     * Replaces the data without notifying the RecyclerView, so the caller has to trigger a refresh
     * if the list is already shown. The colors are reshuffled on each call, so a row's placeholder
     * color can change between calls.
     */
    public void setData(@NonNull List<Sticker> stickers, @NonNull StickerPack pack, @NonNull String bannerUrl){
        this.stickers = stickers;
        this.bannerUrl = bannerUrl;
        this.stickerPack = pack;
        placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        Collections.shuffle(placeholderColors);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 0 is the banner, 2 the footer, and every other value (type 1) a sticker cell,
        // matching getItemViewType.
        if (viewType == 0) {
            // Banner
            View bannerView = inflater.inflate(R.layout.item_bobble_content_banner_detail, parent, false);
            return new BannerViewHolder(bannerView);
        } else if (viewType == 2) {
            // Footer
            BannerButtonsBinding footerBinding = BannerButtonsBinding.inflate(inflater, parent, false);
            return new FooterViewHolder(footerBinding);
        } else {
            // Sticker items
            SingleStickerBinding binding = SingleStickerBinding.inflate(inflater, parent, false);
            return new StickerViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            SingleStickerBinding binding = ((StickerViewHolder)holder).binding;
            // Row positions are offset by one because the banner takes row 0, so row 1 shows
            // stickers.get(0).
            Sticker sticker = stickers.get(position - 1);
            applyMargins(binding.stickerImage, position - 1);
            if(GeneralUtils.isValidContextForGlide(context)){
                // The placeholder color is picked by row position modulo the color count: with 5
                // colors, row 7 uses color 2. When the context is not valid for Glide, the cell
                // keeps whatever image it showed before.
                Glide.with(context)
                        .load(sticker.getPreviewUrl(context))
                        .dontAnimate()
                        .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                        .into(binding.stickerImage);
            }
        }
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            if(GeneralUtils.isValidContextForGlide(context)){
                Glide.with(context)
                        .load(this.bannerUrl)
                        .dontAnimate()
                        .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                        .into(bannerHolder.banner);
            }

            bannerHolder.name.setText(stickerPack.getName());
            // The count shown is the size of the list given to setData, formatted through the
            // stickers_count string.
            String size = context.getString(R.string.stickers_count, stickers.size());
            bannerHolder.size.setText(size);
            bannerHolder.description.setText(stickerPack.getDescription());
        }
        if (holder instanceof FooterViewHolder) {
            BannerButtonsBinding footerBinding = ((FooterViewHolder)holder).footerBinding;
            if(!showDownload){
                footerBinding.sendButton.setVisibility(View.GONE);
            }
            // Listeners are reattached on every bind; a click on the send button is reported as
            // onDismissClick, and is dropped while no listener is set.
            footerBinding.sendButton.setOnClickListener(new StressProofClickListener() {
                @Override
                public void onHandleClick(View v) {
                    if(listener!=null){
                        listener.onDismissClick();
                    }
                }
            });

            // Download state 1 hides the download button
            if (downloadState == 1) {
                footerBinding.downloadButton.setVisibility(View.GONE);
            } else {
                // Any state other than 1 restores the button to visible, enabled and labelled
                // free_download, so a recycled footer does not keep an earlier hidden state.
                footerBinding.downloadButton.setEnabled(true);
                footerBinding.downloadButton.setVisibility(View.VISIBLE);
                footerBinding.downloadButton.setText(context.getString(R.string.free_download));
            }

            footerBinding.downloadButton.setOnClickListener(new StressProofClickListener() {
                @Override
                public void onHandleClick(View v) {
                    if(listener!=null){
                        listener.onDownloadClick();
                    }
                }
            });
        }
    }

    /**
     * Here, position is the sticker index (row minus one). Each column gets the same total
     * horizontal margin, so the three cells stay the same width. For itemMargin 10, left is 20+6,
     * middle is 13+13 and right is 6+20, which is 26 px each.
     */
    private void applyMargins(AppCompatImageView stickerImage, int position) {
        // Expects margin-aware layout params and edits that params object in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stickerImage.getLayoutParams();
        int columnIndex = position % 3; // Column index (0, 1, or 2)

        if (columnIndex == 0) {
            // Left column
            params.setMarginStart(2 * itemMargin);
            params.setMarginEnd((int) (itemMargin * 0.6));
        } else if (columnIndex == 2) {
            // Right column
            params.setMarginStart((int) (itemMargin * 0.6));
            params.setMarginEnd(2 * itemMargin);
        } else {
            // Middle column
            int sideTotal = 2 * itemMargin + (int) (itemMargin * 0.6);
            params.setMarginStart(sideTotal / 2);
            params.setMarginEnd(sideTotal - sideTotal / 2);
        }
    }

    /**
     * The listener may be null; footer clicks are ignored until one is set.
     */
    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One banner row and one footer row surround the stickers, so 12 stickers give 14 rows.
        return stickers.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }else if(position < this.stickers.size() + 1 ){
            return 1;
        }
        return 2;
    }

    /**
     * Stores the state and rebinds just the footer, at position stickers.size() + 1. Before
     * setData there is no list to refresh, so only the field changes.
     */
    public void setDownloadState(int currentDownloadState) {
        downloadState = currentDownloadState;
        if (stickers != null) {
            notifyItemChanged(stickers.size() + 1);
        }
    }

    public interface DetailActionListener{
        void onDownloadClick();
        void onDismissClick();
    }

    public void clearDisposables() {
        // Once disposed, the composite disposes anything added later instead of holding it.
        disposables.dispose();
    }

    public void setShowDownload(boolean showDownload){
        // Takes effect on the next footer bind; no rebind is requested here.
        this.showDownload = showDownload;
    }
}
