/*
 * Lists on/off settings as switch rows and reports each toggle to a SettingChangeListener. The
 * owner supplies the list through setSettings and pushes later value changes back through
 * setSettingValue, which finds the row by type and rebinds only that row. A setting's stored
 * defaultValue, 0 for off and anything else for on, picks both the switch state and which icon
 * shows.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.SettingData;
import com.quadarix.bobbleapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "q";
    private final Context context;
    /**
     * Kept by reference from setSettings; setSettingValue changes its entries in place.
     */
    private List<SettingData> settings;
    private SettingChangeListener listener;

    public SettingsAdapter(Context context, SettingChangeListener listener) {
        this.settings = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    public void setSettings(List<SettingData> settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }

    public void setSettingValue(SettingData.Type type, boolean value) {
        // An unknown type yields -1, and the call then does nothing.
        int index = indexOfType(type);
        if (index >= 0 && index < settings.size()) {
            SettingData data = settings.get(index);
            data.setDefaultValue(value ? 1 : 0);
            settings.set(index, data);
            // Rebinds just this row so its switch and icon reflect the new value.
            notifyItemChanged(index);
        }
    }
    @Override
    public int getItemCount() {
        return settings.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the switch layout, so onBindViewHolder only ever sees type 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.layout_switch_preference, parent, false);
            viewHolder = new SettingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindSetting((SettingViewHolder) holder, position);
                break;
        }
    }

    private void bindSetting(SettingViewHolder holder, int position) {
        SettingData setting = settings.get(position);

        // Reset to visible first because a recycled holder may have hidden the icon for an earlier
        // setting.
        holder.iconView.setVisibility(View.VISIBLE);
        if (setting.getDefaultValue() == 0) {
            // A setting with no icon name for its current state shows no icon at all.
            if (setting.getIconOffName() != null) {
                holder.iconView.setImageBitmap(ImageUtils.loadBitmap(context, setting.getIconOffName()));
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        } else {
            if (setting.getIconOnName() != null) {
                holder.iconView.setImageBitmap(ImageUtils.loadBitmap(context, setting.getIconOnName()));
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        holder.titleView.setText(setting.getTitle());
        holder.descriptionView.setText(setting.getDescription());
        // Detaching the listener before setChecked keeps the programmatic change from firing the
        // callback of whatever setting this holder showed before.
        holder.toggleSwitch.setOnCheckedChangeListener(null);
        holder.toggleSwitch.setChecked(setting.getDefaultValue() != 0);
        holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle swaps the icon at once but does not write the value into the
                // SettingData; a later rebind shows the stored value unless the owner calls
                // setSettingValue.
                if (isChecked) {
                    holder.iconView.setImageBitmap(ImageUtils.loadBitmap(context, setting.getIconOnName()));
                } else {
                    holder.iconView.setImageBitmap(ImageUtils.loadBitmap(context, setting.getIconOffName()));
                }
                if (listener != null) {
                    listener.onSettingChanged(setting.getType(), isChecked);
                }
            }
        });
    }

    private int indexOfType(SettingData.Type type) {
        // Linear search returning the first row whose type equals the given one.
        for (int i = 0; i < settings.size(); i++) {
            if (settings.get(i).getType().equals(type)) return i;
        }
        return -1;
    }

    private class SettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView descriptionView;
        private SwitchCompat toggleSwitch;

        private SettingViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.imageView);
            this.titleView = itemView.findViewById(R.id.titleTextView);
            this.descriptionView = itemView.findViewById(R.id.descriptionTextView);
            this.toggleSwitch = itemView.findViewById(R.id.toggleSwitch);
        }
    }

    public interface SettingChangeListener {
        void onSettingChanged(SettingData.Type type, boolean value);
    }
}
