/*
 * Feeds a paged RecyclerView of sticker packs, with an optional loader row after the last pack.
 * addPacks appends pages, showLoader and hideLoader add or remove the single loader row through
 * footerCount, and clear resets everything. Each pack's download state is kept in downloadStates,
 * keyed by pack id, and a missing entry counts as 0. Binding goes through the payload overload: a
 * full bind draws both the pack row and its icon, while an icon payload redraws only the download
 * icon. Clicks and finished banner loads are passed to the PackListener.
 */
package com.quadarix.bobblesdk.content.stickers.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.binding.ContentStoreItemBinding;
import com.quadarix.bobblesdk.content.stickers.StickerPackEvent;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Plain holder for the loader row; bindPack sets its visibility.
     */
    private static class LoaderViewHolder extends RecyclerView.ViewHolder {

        private LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class PackViewHolder extends RecyclerView.ViewHolder {

        final ContentStoreItemBinding binding;

        PackViewHolder(ContentStoreItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int loaderViewType = 0;
    private final int packViewType = 1;
    private final PackListener listener;
    /**
     * Drawable resource ids for the download and downloaded icons, resolved once in the
     * constructor.
     */
    int downloadedIconRes, downloadIconRes;

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final List<StickerPack> packs = new ArrayList<>();
    private final Context context;
    /**
     * Maps pack id to state. A value of 0, or no entry, shows the download icon and 1 shows the
     * downloaded icon; any other value leaves the icon as it was.
     */
    private final HashMap<Integer, Integer> downloadStates = new HashMap<>();
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Either 0 or 1; it is the loader row's share of getItemCount.
     */
    public int footerCount = 0;
    private boolean loaderVisible = false;
    // Payload markers for partial rebinds
    private final Object iconPayload = new Object();
    private final Object bannerPayload = new Object();
    /**
     * Default payload list for a full bind, compared by identity in onBindViewHolder, so the icon
     * is drawn before the pack row.
     */
    private final List<Object> payloads = Arrays.asList(iconPayload, bannerPayload);

    public interface PackListener {
        void onBannerLoaded(int packId);
        void onPackClicked(StickerPack pack, int adapterPosition);
        void onPackDownloadClicked(StickerPack pack, int adapterPosition);
    }

    public StickerPackListAdapter(Context context, PackListener listener) {
        this.listener = listener;
        // Theme attributes may override the two icons; when they are unset, the bundled drawables
        // are used. The TypedArray is recycled right after reading.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.bcsDownloadedIcon, R.attr.bcsDownloadIcon});
        this.downloadedIconRes = typedArray.getResourceId(R.styleable.BobbleContentStore_bcsDownloadedIcon, R.drawable.ic_bobble_content_downloaded);
        this.downloadIconRes = typedArray.getResourceId(R.styleable.BobbleContentStore_bcsDownloadIcon, R.drawable.ic_bobble_content_download);
        typedArray.recycle();
        this.context = context;
        // If reading the colors fails, the error is printed and the list stays empty.
        try {
            this.placeholderColors = GeneralUtils.getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Shuffling gives each adapter instance its own order of placeholder colors.
        Collections.shuffle(placeholderColors);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == loaderViewType) {
            View loaderView = inflater.inflate(R.layout.item_bobble_content_sticker_bottom_loader, parent, false);
            return new LoaderViewHolder(loaderView);
        } else {
            // Inflates from the adapter's context rather than the parent's, unlike the loader row.
            return new PackViewHolder(ContentStoreItemBinding.inflate(LayoutInflater.from(context), parent, false));
        }
    }

    /**
     * Appends at the old end. Because the loader sits after all packs, the inserted range goes
     * before it and the loader moves down: with 20 packs and 10 new ones, rows 20 to 29 are
     * inserted.
     */
    public void addPacks(List<StickerPack> packs) {
        int start = this.packs.size();
        this.packs.addAll(packs);
        notifyItemRangeInserted(start, packs.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the packs is the loader, the only row that is not a pack.
        if(position < packs.size()) {
            return packViewType;
        }
        return loaderViewType;
    }

    public int getDownloadState(int packId) {
        Integer state = downloadStates.get(packId);
        return state == null ? 0 : state;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, and that overload does all
     * the binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, so both markers are applied. Any payload that
        // is not one of the two markers is ignored.
        final List<Object> payloadsToBind = payloads.isEmpty() ? this.payloads : payloads;
        for (Object payloadToBind : payloadsToBind) {
            if (payloadToBind == bannerPayload) {
                bindPack(holder, position);
            } else if (payloadToBind == iconPayload) {
                bindIcon(holder, position);
            }
        }
    }

    private void bindIcon(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == packViewType) {
            ContentStoreItemBinding binding = ((PackViewHolder) holder).binding;
            // The pack is looked up by the holder's current adapter position, not by the position
            // argument.
            StickerPack pack = packs.get(holder.getAdapterPosition());
            int downloadState = getDownloadState(pack.getId());
            if (downloadState == 0) {
                binding.icon.setImageResource(this.downloadIconRes);
            } else if (downloadState == 1) {
                binding.icon.setImageResource(this.downloadedIconRes);
            }
        }
    }

    private void bindPack(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == packViewType) {
            PackViewHolder viewHolder = ((PackViewHolder) holder);
            ContentStoreItemBinding binding = viewHolder.binding;
            StickerPack pack = packs.get(holder.getAdapterPosition());

            // Load banner image
            if(GeneralUtils.isValidContextForGlide(context)){
                // Glide runs only when the context is still valid for it; the placeholder color is
                // picked by position modulo the color count.
                Glide.with(context)
                        .load(pack.getBanner().getJpg().getUrl())
                        .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(position % placeholderColors.size()).intValue())))
                        .listener(new GlideRequestListener() {
                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    // The position is read again when the load finishes, because
                                    // the row may have moved or been removed in the meantime. A
                                    // position of -1, or one past the list, is skipped.
                                    int pos = holder.getAdapterPosition();
                                    if (pos >= 0 && pos < packs.size()) {
                                        StickerPack p = packs.get(pos);
                                        if (listener != null) {
                                            listener.onBannerLoaded(p.getId());
                                        }
                                    }
                                }
                            }
                        })
                        .into(binding.bannerPreview);
            }
            binding.stickerTitle.setText(pack.getName());
            // Click handlers are reattached on each full bind. The pack click uses the pack bound
            // now, while the download click looks the pack up again when it is tapped.
            viewHolder.itemView.setOnClickListener(v -> onPackClick(pack, holder, v));
            binding.icon.setOnClickListener(v -> onDownloadClick(holder, v));
        } else if(getItemViewType(position) == loaderViewType) {
            LoaderViewHolder loaderViewHolder = (LoaderViewHolder) holder;
            // When loaderVisible is false, the loader row is collapsed with GONE rather than
            // removed.
            if (loaderVisible) {
                loaderViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                loaderViewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    private void onPackClick(StickerPack pack, RecyclerView.ViewHolder holder, View v) {
        listener.onPackClicked(pack, holder.getAdapterPosition());
    }

    private void onDownloadClick(RecyclerView.ViewHolder holder, View v) {
        final int adapterPos = holder.getAdapterPosition();
        StickerPack pack = packs.get(adapterPos);
        int currentState = getDownloadState(pack.getId());

        // Only a pack in state 0 reacts: it is marked 1 at once, its icon is redrawn through the
        // icon payload, and the listener is told. Later taps find state 1 and do nothing until
        // updateDownloadState or removeDownloadState changes it.
        if (currentState == 0) {
            downloadStates.put(pack.getId(), 1);
            notifyItemChanged(holder.getAdapterPosition(), iconPayload);
            listener.onPackDownloadClicked(pack, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // With 10 packs and the loader shown, this returns 11.
        return packs.size() + footerCount;
    }

    public void hideLoader() {
        if (loaderVisible) {
            loaderVisible = false;
            footerCount = 0;
            // footerCount is zeroed first, so getItemCount now equals packs.size(), the position
            // the loader held: with 10 packs, row 10 is removed.
            notifyItemRemoved(getItemCount());
        }
    }

    public void showLoader() {
        // The loader is added only when at least one pack exists and it is not already shown, at
        // the row just past the last pack.
        if (!loaderVisible && packs.size() > 0) {
            loaderVisible = true;
            footerCount = 1;
            notifyItemInserted(packs.size());
        }
    }

    public void setDownloadedPacks(ArrayList<StickerPackDownloadModel> downloadedPacks) {
        // Replaces every stored state, setting 1 for each given id. No rows are notified, so icons
        // update when rows next bind.
        downloadStates.clear();
        for (int i = 0; i < downloadedPacks.size(); i++) {
            downloadStates.put(downloadedPacks.get(i).getIds(), 1);
        }
    }

    public void clear() {
        this.loaderVisible = false;
        footerCount = 0;
        packs.clear();
        notifyDataSetChanged();
        // Unlike dispose, clear leaves the composite able to hold disposables added later.
        disposables.clear();
    }

    public void updateDownloadState(StickerPackEvent event) {
        downloadStates.put(event.getPackId(), event.getStatus());
        // The event supplies its own row position, and only that row's icon is redrawn.
        notifyItemChanged(event.getPosition(), iconPayload);
    }

    public void markDownloaded(StickerPackDownloadModel model) {
        if(model != null) {
            // Records the state without notifying any row.
            downloadStates.put(model.getIds(), 1);
        }
    }

    public void removeDownloadState(int packId) {
        // Removing the entry sends the pack back to state 0 for getDownloadState; no row is
        // notified.
        downloadStates.remove(packId);
    }

    public void dispose() {
        disposables.dispose();
    }
}
