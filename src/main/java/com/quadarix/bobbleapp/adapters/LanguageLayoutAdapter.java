/*
 * Lists keyboard layouts with an icon, a name and a checkmark toggle, and records which ones the
 * user has picked. applySelection loads the layouts for a language and seeds the picks, either
 * from saved suggestions in LanguagePrefs or from each layout's own flags. Row taps flip the
 * picks, and getSelectedIds, getSelectedLanguageIds and getUnselectedIds read the result back.
 * Picks live in selectedStates keyed by list position, so they hold only while the layout list
 * keeps its order.
 */
package com.quadarix.bobbleapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps list position to picked. An absent position counts as not picked. applySelection only
     * adds or overwrites entries and never clears the array.
     */
    private final SparseBooleanArray selectedStates = new SparseBooleanArray();
    private final Typeface regularTypeface = Typeface.create("sans-serif", Typeface.BOLD);
    private final Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
    private List<LayoutsModel> layouts;

    public LanguageLayoutAdapter() {
        layouts = new ArrayList<>();
    }

    public void applySelection(int languageId, List<LayoutsModel> newLayouts) {
        // The list is taken by reference, so the caller's list and the adapter share one object.
        layouts = newLayouts;

        Map<Long, Boolean> layoutSuggestionMap = LanguagePrefs.getInstance().getLayoutSuggestionMap(languageId);
        // A saved map for this language, keyed by layout id, takes priority over the default
        // rules. Layouts missing from it, or mapped to null, keep whatever state their position
        // already had.
        if (layoutSuggestionMap != null) {
            for (int i = 0; i < layouts.size(); i++) {
                if (layoutSuggestionMap.containsKey(newLayouts.get(i).getId())) {
                    Boolean isDownloaded = layoutSuggestionMap.get(newLayouts.get(i).getId());
                    if (isDownloaded != null) {
                        selectedStates.put(i, isDownloaded);
                    }
                }
            }
        } else {
            for (int i = 0; i < newLayouts.size(); i++) {
                // && binds tighter than ||, so each mode flag counts only for a layout of the
                // requested language. Inscript mode counts only when that language id is 182.
                // Layouts matching no rule are not written as false.
                if (newLayouts.get(i).isDownloaded() ||
                        newLayouts.get(i).getLanguageId() == languageId && newLayouts.get(i).isTransliterationMode() ||
                        newLayouts.get(i).getLanguageId() == languageId && newLayouts.get(i).isMacaronian() ||
                        newLayouts.get(i).getLanguageId() == languageId && newLayouts.get(i).isVarnmalaMode() ||
                        (182 == languageId && newLayouts.get(i).getLanguageId() == languageId && newLayouts.get(i).isInscriptMode()))
                    selectedStates.put(i, true);

            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.selected_item_view_languages, viewGroup, false);
        return new LayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LayoutViewHolder) {
            LayoutsModel layout = layouts.get(position);
            String name = layout.getFullName();
            LayoutViewHolder layoutViewHolder = (LayoutViewHolder) holder;
            Glide.with(layoutViewHolder.rootView.getContext()).load(LanguageUtils.getIconResId(layoutViewHolder.rootView.getContext(), layout.getLanguageCode(), layout.getType())).placeholder(R.drawable.en_us_inscript).into(layoutViewHolder.layoutImage);
            layoutViewHolder.titleText.setText(name);
            // The toggle is set from the stored state on every bind because views are recycled
            // between positions.
            layoutViewHolder.toggleButton.setChecked(selectedStates.get(position, false));
            layoutViewHolder.toggleButton.setBackground(getCheckDrawable(
                    layoutViewHolder.rootView.getContext(),
                    layoutViewHolder.toggleButton.isChecked()));
            // The listener captures the holder, not the bound position, and reads
            // getAdapterPosition when the click happens.
            layoutViewHolder.rootView.setOnClickListener(view -> onItemClicked(layoutViewHolder, view));
        }
    }

    private void onItemClicked(LayoutViewHolder layoutViewHolder, View v) {
        layoutViewHolder.toggleButton.setChecked(!layoutViewHolder.toggleButton.isChecked());
        layoutViewHolder.toggleButton.setBackground(getCheckDrawable(
                layoutViewHolder.rootView.getContext(),
                layoutViewHolder.toggleButton.isChecked()));
        int adapterPosition = layoutViewHolder.getAdapterPosition();
        // When this layout's id equals the current language id, the toggle has already flipped on
        // screen, but selectedStates is left as it was.
        if (layouts.get(adapterPosition).getId() == LanguageUtils.getCurrentLanguageId())
            return;
        final boolean currentlySelected = selectedStates.get(adapterPosition, false);
        selectedStates.put(adapterPosition, !currentlySelected);
    }

    private Drawable getCheckDrawable(Context context, boolean isSelected) {
        return context.getResources().getDrawable(isSelected ? R.drawable.ic_selected_tangerine : R.drawable.ic_selected_unchecked);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return layouts != null && layouts.size() > 0 ? layouts.size() : 0;
    }

    public List<Long> getSelectedIds() {
        List<Long> selected = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (selectedStates.get(i, false)) {
                selected.add(layouts.get(i).getId());
            }
        }
        return selected;
    }

    /**
     * Returns each picked layout's language id, so a language with several picked layouts appears
     * more than once.
     */
    public List<Long> getSelectedLanguageIds() {
        List<Long> selected = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (selectedStates.get(i, false)) {
                selected.add(layouts.get(i).getLanguageId());
            }
        }
        return selected;
    }

    public List<Long> getUnselectedIds() {
        List<Long> unSelected = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {
            if (!selectedStates.get(i, false)) {
                unSelected.add(layouts.get(i).getId());
            }
        }
        return unSelected;
    }

    public static class LayoutViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        TextView titleText;
        AppCompatImageView layoutImage;
        ToggleButton toggleButton;

        public LayoutViewHolder(View v) {
            super(v);
            rootView = v;
            titleText = v.findViewById(R.id.layout_title);
            layoutImage = v.findViewById(R.id.selection_keyboard_layout);
            toggleButton = v.findViewById(R.id.layout_toggle_btn);
        }
    }
}
