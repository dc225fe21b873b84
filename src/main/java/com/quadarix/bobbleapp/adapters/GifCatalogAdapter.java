/*
 * Holds the store packs in display order and binds each row's name, icon and tap. New packs are
 * appended with a range insert, clear empties the list with a full refresh, and release drops both
 * the list and the context. A tap starts a high-priority download of that pack; success sets
 * MainActivity.allowDirectSettings, and failure is only logged.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.api.BobbleAnimationPackStore;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF pack catalog: one row per pack from the store, showing its icon and name; a tap
 * downloads the pack.
 */
public class GifCatalogAdapter extends RecyclerView.Adapter<GifCatalogAdapter.PackViewHolder> {

    private final List<BobbleAnimationPackStore> packs = new ArrayList<>();
    /**
     * Can be swapped through setContext or cleared by release; rows bound while it is null load no
     * icon.
     */
    private Context context;

    public GifCatalogAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // Packs are appended in the order given, after the ones already shown.
    public void addPacks(List<BobbleAnimationPackStore> newPacks) {
        // The start is taken before the add; with 10 packs shown and 5 added, positions 10 to 14
        // are reported as inserted.
        int start = packs.size();
        packs.addAll(newPacks);
        notifyItemRangeInserted(start, newPacks.size());
    }

    public void clear() {
        packs.clear();
        notifyDataSetChanged();
    }

    public void release() {
        packs.clear();
        // After this, onBindViewHolder skips icon loading because the context is null.
        context = null;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooser, parent, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        // Each row's click handler is set with the pack bound here, so the tap downloads that
        // pack.
        BobbleAnimationPackStore pack = packs.get(position);
        holder.nameView.setText(pack.getBobbleAnimationPackName());
        String icon = pack.getBobbleAnimationPackIconImage();
        // Glide runs only with a context and a non-empty icon address; other rows get no icon
        // load.
        if (context != null && icon != null && !icon.isEmpty()) {
            Glide.with(context).load(icon).into(holder.iconView);
        }
        holder.itemView.setOnClickListener(v -> download(pack.getBobbleAnimationPackId()));
    }

    /**
     * Downloads the tapped pack as the GIF tab does. Once it is stored, the GIF tab loads its packs
     * again when it next starts.
     */
    private void download(long packId) {
        ApiRequests.downloadBobbleAnimationPack(context, packId, 0, null, -1, "user_download", null, false, Priority.HIGH, new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                MainActivity.allowDirectSettings = true;
            }

            @Override
            public void onError(ANError error) {
                // The user sees nothing; tapping the row again starts a new download.
                Logger.log("GifCatalogAdapter", "pack " + packId + " not downloaded");
            }
        });
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    static class PackViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        PackViewHolder(View itemView) {
            super(itemView);
            // The views are found once per holder and reused on every bind.
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
        }
    }
}
