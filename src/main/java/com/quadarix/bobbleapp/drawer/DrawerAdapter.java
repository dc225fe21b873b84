/*
 * Turns a list of DrawerItem objects into rows of the nav_drawer_row layout for a RecyclerView.
 * onCreateViewHolder inflates a row and keeps its title, icon and description views in an
 * ItemViewHolder, and onBindViewHolder fills them from the item at that position. Row 0 is rebuilt
 * on every bind from the login, user id and user name preferences, so a notifyDataSetChanged after
 * the login state changes is enough to update it.
 */
package com.quadarix.bobbleapp.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import java.util.Collections;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list by reference, so the label written into
     * item 0 during binding also changes the caller's DrawerItem.
     */
    List<DrawerItem> items = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private AppPreferences2 settings;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        settings = BobbleApp.getInstance().getSettings();
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        DrawerItem current = items.get(position);

        if (position == 0) {
            holder.descView.setVisibility(View.VISIBLE);
            // For example, user id 42 and name Ann give the label +42-Ann with the logout text;
            // when logged out, the label becomes the cloud login string.
            if (settings.getLoggedInPref().get()) {
                items.get(0).setLabel("+" + String.valueOf(settings.getUserIdPref().get()) + "-" + String.valueOf(settings.getUserNamePref().get()));
                holder.descView.setText(context.getString(R.string.nav_logout));
            } else {
                items.get(0).setLabel(context.getString(R.string.cloud_storage_login));
                holder.descView.setText(context.getString(R.string.nav_login));
            }
        } else {
            // Holders are recycled, so a view that once showed row 0 must have its description
            // hidden again here.
            holder.descView.setVisibility(View.GONE);
        }

        holder.titleView.setText(current.getLabel());
        holder.iconView.setImageResource(current.getIconRes());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView descView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            descView = (TextView) itemView.findViewById(R.id.desc);
        }
    }

}
