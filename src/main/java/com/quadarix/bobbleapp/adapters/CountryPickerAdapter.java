/*
 * Shows countries as "name (+code)" rows and, when one is tapped, hands its name and code back to
 * the hosting activity as an OK result and finishes that activity. createCountryViewHolder
 * inflates each row, and bindCountry fills it and attaches the click handler. getSections builds
 * the fast-scroll letter index and fills sectionPositions, which getPositionForSection reads, so
 * getSections must run before any section lookup.
 */
package com.quadarix.bobbleapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.country.CountryInfo;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private Activity activity;
    private List<CountryInfo> countries;
    /**
     * Holds the first list index for each letter, kept in step with the letters getSections
     * returns, so entry i belongs to section i; getSections rebuilds it on every call.
     */
    private ArrayList<Integer> sectionPositions;

    public CountryPickerAdapter(Activity activity, List<CountryInfo> countries) {
        this.countries = countries;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        if (countries == null)
            return 0;
        else
            return countries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryViewHolder) holder, position);
    }


    public CountryViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_picker, parent, false);
        return new CountryViewHolder(v);
    }

    public void bindCountry(final CountryViewHolder holder, final int position) {
        // For example, a name "France" with code "33" shows as "France (+33)"; the code is stored
        // without the plus sign.
        holder.titleView.setText(String.format("%s (+%s)", countries.get(position).getCountryName(), countries.get(position).getCountryCode()));
        holder.titleView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The holder's position is read when the click happens, not the bound position, so
                // the extras match the row's current item even if rows moved after binding.
                intent.putExtra("country_name", countries.get(holder.getAdapterPosition()).getCountryName());
                intent.putExtra("countryCode", countries.get(holder.getAdapterPosition()).getCountryCode());
                if (ShareUtils2.isStorageAvailable() && ShareUtils2.getFile(activity, "campaign_login_bg").exists()) {
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                // Finishing right after setResult lets the caller receive the extras as this
                // activity's result.
                activity.finish();
            }
        }));
    }

    // One section per distinct upper-cased first letter, remembering the first position of each.
    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        if (countries != null) {
            int size = countries.size();
            for (int i = 0; i < size; i++) {
                // Empty names are skipped because charAt(0) would throw on them.
                if (countries.get(i).getCountryName().isEmpty()) {
                    continue;
                }
                // "brazil" and "Bolivia" both become "B", and only the first of them records its
                // index.
                String section = String.valueOf(countries.get(i).getCountryName().charAt(0)).toUpperCase();
                if (!sections.contains(section)) {
                    sections.add(section);
                    sectionPositions.add(i);
                }
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections, because the list is null or every name is empty, a single 0 is added
        // so section 0 scrolls to the top.
        if (sectionPositions.size() == 0) {
            sectionPositions.add(0, 0);
        }
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * Row holder whose only view is the row_title text, which shows the label and takes the tap.
     */
    static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        CountryViewHolder(View rowView) {
            super(rowView);
            titleView = rowView.findViewById(R.id.row_title);
        }
    }
}
