/*
 * Shows the app languages as a list or grid for the user to pick from. newInstance stores a column
 * count and a language list in the arguments, and onCreate reads them back, loading the full set
 * from AppLanguageProvider when no list arrived. onCreateView builds an adapter from those items
 * and the listener captured in onAttach. The host context must implement
 * AppLanguageSelectionListener, or attaching throws. One column gives a linear list; more columns
 * give a grid where each item's view type decides how many columns it spans.
 */
package com.quadarix.bobbleapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.model.AppLanguageItem;
import com.quadarix.bobbleapp.prompts.AppLanguageProvider;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p>
 * Activities containing this fragment MUST implement the {@link AppLanguageSelectionListener}
 * interface.
 */
public class AppLanguageFragment extends Fragment {

    /**
     * Defaults to 2 but onCreate overwrites it whenever arguments exist. getInt yields 0 when the
     * key is absent, and 0 takes the single-column branch because it is <= 1.
     */
    private int columnCount = 2;


    /**
     * Set in onAttach and cleared in onDetach; the adapter gets whatever value it holds when
     * onCreateView runs.
     */
    private AppLanguageSelectionListener listener;
    ArrayList<AppLanguageItem> appLanguageItems;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AppLanguageFragment() {
    }


    public static AppLanguageFragment newInstance(int columnCount, ArrayList<AppLanguageItem> appLanguageOnboardingHelpers) {
        AppLanguageFragment fragment = new AppLanguageFragment();
        Bundle args = new Bundle();

        // The key must match the one read in onCreate; a null list here makes onCreate fall back
        // to the provider.
        args.putParcelableArrayList("appLanguageOnboardingHelper", appLanguageOnboardingHelpers);
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");

            appLanguageItems  = getArguments().getParcelableArrayList("appLanguageOnboardingHelper");
        }
        // Covers both no arguments and a null list in them; an empty but non-null list is kept, so
        // only the loading empty view shows.
        if (appLanguageItems == null) {
            AppLanguageProvider appLanguageProvider = new AppLanguageProvider();
            appLanguageProvider.loadLanguages(getContext());
            appLanguageItems = new ArrayList<AppLanguageItem>(appLanguageProvider.languages);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        final View view = inflater.inflate(R.layout.fragment_app_language_list, container, false);
        final TextView textView = (TextView) view.findViewById(R.id.titleTextView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        final TextView settingInfoTextView = (TextView) view.findViewById(R.id.textViewds5);
        settingInfoTextView.setVisibility(View.VISIBLE);

        // Set the adapter
        final CommonEmptyRecyclerView recyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.app_language_recyclerview);
        // Without the recycler the layout is still returned with its title changes, but no adapter
        // is attached.
        if(recyclerView==null){
            return view;
        }
        // The loading view is registered as the empty view before the adapter is set, so it is
        // what shows while there are no items.
        showLoadingView(recyclerView);
        Context context = recyclerView.getContext();

        AppLanguageAdapter adapter = new AppLanguageAdapter( appLanguageItems, listener,getContext());

        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The cast requires the recycler's parent to be a RelativeLayout; any other parent
            // type throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (appLanguageItems != null) {
                // With two or fewer languages the list also wraps its height and drops its top
                // margin; for example, 2 items get WRAP_CONTENT height, while 3 keep the layout's
                // height.
                if (appLanguageItems.size() <= 2) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.topMargin = 0;
                }
            }
            recyclerView.setLayoutParams(layoutParams);
        } else {
            // With columnCount 2, a type-1 item takes 1 of 2 spans, so two sit side by side; type
            // 0 and any other type take both spans, a full row.
            GridLayoutManager layoutManager = new GridLayoutManager(context,  columnCount);
            recyclerView.setLayoutManager(layoutManager);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(adapter!=null){
                        int type = adapter.getItemViewType(position);
                        // view type 1 takes a single column, everything else spans the full row
                        switch (type) {
                            case 0:
                                return columnCount;

                            case 1:
                                return 1;

                            default:
                                return columnCount;
                        }
                    }
                    else{
                        return columnCount;
                    }

                }
            });
        }
        recyclerView.setAdapter(adapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        return view;
    }
    /**
     * Inflates the loading layout, adds it to the recycler's parent at full size and registers it
     * as the empty view. Does nothing when the fragment has no context.
     */
    private void showLoadingView(CommonEmptyRecyclerView uncrossSellGridView) {
        Context context = getContext();
        if(context ==null ){
            return ;
        }
        LayoutInflater loadingViewLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyTextV = loadingViewLayout.inflate(R.layout.empty_sticker_pack_loading, null, false);
        ViewGroup parentV = (ViewGroup) uncrossSellGridView.getParent();
        emptyTextV.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyTextV.setTag(1);
        parentV.addView(emptyTextV);
        uncrossSellGridView.setEmptyView(emptyTextV);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the listener is in place when the adapter is
        // built.
        if (context instanceof AppLanguageSelectionListener) {
            listener = (AppLanguageSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface AppLanguageSelectionListener {
        void onLanguageSelected(AppLanguageItem item);
    }
}
