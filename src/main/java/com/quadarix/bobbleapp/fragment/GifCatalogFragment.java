/*
 * Pages a catalog of animation packs from the server into a vertical list, leaving out packs
 * already available on the device. Each request goes through ApiRequests.fetchBobbleAnimationPacks
 * with a page size of 10 and the current pageNumber. Results come back on the main thread over
 * EventBus, either as a list of packs or as a string message, so delivery happens only between
 * onStart and onStop. The fields pageNumber, isLoading, endReached and pendingPacks tie responses
 * to the next request. Packs on the paid list are held back until the server reports no more
 * pages. Full-screen empty views show loading, no internet or no more packs, swapped one for
 * another beside the recycler.
 */
package com.quadarix.bobbleapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adapters.GifCatalogAdapter;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.api.BobbleAnimationPackStore;
import com.quadarix.bobbleapp.packs.AnimationPackFiles;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.services.ConnectivityReceiver;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GifCatalogFragment extends Fragment{
    private final String TAG = GifCatalogFragment.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    CommonEmptyRecyclerView recyclerView;
    private GifCatalogAdapter adapter;
    /**
     * Zero-based index of the next page to request. It rises on every list response, even one
     * whose packs are all filtered out, and deletion resets it to 0.
     */
    private int pageNumber = 0;
    private final int noMoreState = 2;
    /**
     * Marks the no-internet view so removeEmptyState can find it; the other two empty views are
     * tagged with the Integer 3 instead.
     */
    private final String emptyViewTag = "empty_view";
    private Activity activity;
    private Context context;
    ProgressBar loadMoreProgress;
    /**
     * 0 while more pages may exist. "noMoreGifPacks" sets it to 1, and only the deletion reset
     * returns it to 0; scrolling fetches only while it is 0.
     */
    private int endReached = 0;
    /**
     * Set before each page request and cleared when a response arrives; scrolling and the
     * reconnect and deletion handlers fetch only while it is false.
     */
    private boolean isLoading = false;
    private String queryString;
    private ConnectivityReceiver connectivityReceiver;

    private boolean hasAppliedPending = false;
    /**
     * Collects paid packs not yet on the device across all pages; applyPendingPacks adds them to
     * the adapter at the end of the catalog.
     */
    private List<BobbleAnimationPackStore> pendingPacks = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public void onStart() {
        // Paired with unregister in onStop, so pack lists and messages that arrive while stopped
        // are not delivered to this fragment.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        // A new receiver is registered on every resume, and onPause unregisters it.
        connectivityReceiver = new ConnectivityReceiver();
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(connectivityReceiver!=null)
            getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null)
            adapter.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_pack, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.newPackRecyclerView);
        loadMoreProgress = (ProgressBar) view.findViewById(R.id.loadMoreProgress);
        // Falls back to the activity's application context, then to the app singleton, when
        // onAttach did not set a context.
        if(context==null){
            if(getActivity()!=null){
                context = getActivity().getApplicationContext();
            }
            else{
                context = BobbleApp.getInstance().getApplicationContext();
            }
        }
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new GifCatalogAdapter(context);
        // The adapter is built with the application context, but setContext gives it the
        // activity's base context when there is an activity.
        adapter.setContext(activity!=null?activity.getBaseContext():context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The loading view is shown only when online; offline, the no-internet view is set further
        // down instead.
        if(NetworkInfoHelper.isNetworkConnected(context)){
            showEmptyState(3);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.debug(TAG, String.valueOf(layoutManager.findLastCompletelyVisibleItemPosition()));
                // load the next page once the last item is fully visible
                if (layoutManager.getItemCount() != 0 && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    if (NetworkInfoHelper.isNetworkConnected(context) && endReached == 0) {
                        // Scroll callbacks repeat while the bottom stays visible, so this check
                        // stops the same page from being requested again.
                        if (isLoading) {
                            return;
                        }
                        isLoading = true;
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        ApiRequests.fetchBobbleAnimationPacks(context, 10, pageNumber, queryString);
                    } else if (endReached != 0) {
                        loadMoreProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            // Requests the first page with the spinner hidden; the loading empty view covers the
            // empty list instead.
            isLoading = true;
            ApiRequests.fetchBobbleAnimationPacks(context, 10, pageNumber, queryString);
        } else {
            //Network Not available
                loadMoreProgress.setVisibility(View.GONE);
                showEmptyState(1);
                EventTracker.getInstance().logEventAt("GIf store screen", "visited gif store", "visited_gif_store",
                        "internet_not_available", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

        }
    }

    /**
     * Returns true only if it added packs. It runs at most once until a deletion resets paging,
     * which also resets hasAppliedPending.
     */
    private boolean applyPendingPacks() {
        // A true result tells the "noMoreGifPacks" handler to skip marking the end, so the catalog
        // gets one more pass before it stops.
        if (!hasAppliedPending && pendingPacks != null && pendingPacks.size() > 0) {
            hasAppliedPending = true;
            adapter.addPacks(pendingPacks);
            return true;
        }
        return false;
    }

    // type 1: no internet, 2: no more packs, 3: loading
    private void showEmptyState(int type) {
        LayoutInflater loadingViewLayout;
        View emptyTextV;
        ViewGroup parentV;
        switch (type) {

            case 1: {
                loadingViewLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                emptyTextV = loadingViewLayout.inflate(R.layout.empty_my_pack_view, null, false);
                parentV = (ViewGroup) recyclerView.getParent();
                TextView noInternettitle = (TextView) emptyTextV.findViewById(R.id.toLoadNew);
                TextView noInternetText = (TextView) emptyTextV.findViewById(R.id.slow_or_no_internet);
                noInternetText.setText(getContext().getResources().getString(R.string.no_internet_connection));
                TextView noInternetTitle = (TextView) emptyTextV.findViewById(R.id.textView4);
                noInternetTitle.setText(getContext().getResources().getString(R.string.no_internet_text1));
                noInternettitle.setText(getContext().getResources().getString(R.string.to_load_new_gifs));
                emptyTextV.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                emptyTextV.setTag(emptyViewTag);
                // Removal runs before the new view is added, so the new view cannot be the one
                // removed.
                removeEmptyState();
                parentV.addView(emptyTextV);
                recyclerView.setEmptyView(emptyTextV);
                break;
            }
            case 2: {
                loadingViewLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                emptyTextV = loadingViewLayout.inflate(R.layout.no_more_catalog_pack, null, false);
                parentV = (ViewGroup) recyclerView.getParent();
                emptyTextV.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                emptyTextV.setTag(3);
                removeEmptyState();
                parentV.addView(emptyTextV);
                recyclerView.setEmptyView(emptyTextV);
                break;
            }
            case 3: {
                loadingViewLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                emptyTextV = loadingViewLayout.inflate(R.layout.empty_sticker_pack_loading, null, false);
                parentV = (ViewGroup) recyclerView.getParent();
                emptyTextV.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                emptyTextV.setTag(3);
                removeEmptyState();
                parentV.addView(emptyTextV);
                recyclerView.setEmptyView(emptyTextV);
                break;
            }
        }
    }

    /**
     * Scans the recycler's siblings and removes only the first view tagged with emptyViewTag or
     * the Integer 3. The loop stops after that removal because count was read beforehand.
     */
    private void removeEmptyState() {
        final ViewGroup parentT = (ViewGroup) recyclerView.getParent();
        final int count = parentT.getChildCount();
        int i = 0;
        View v;
        while (i < count) {
            v = parentT.getChildAt(i);
            if (v.getTag() != null && (v.getTag().equals(emptyViewTag) || v.getTag().equals(3))) {
                parentT.removeView(v);
                break;
            }
            i++;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(List<BobbleAnimationPackStore> bobbleAnimationPackList) {
        Logger.debug(TAG, "onEventMainThread bobbleAnimationPackList size is " + bobbleAnimationPackList.size());
        pageNumber++;
        isLoading = false;
        List<BobbleAnimationPackStore> newPackBobbleAnimationPackList = new ArrayList<>();
        // Only stored packs whose files are present on disk count as already owned; other stored
        // packs can still appear in the catalog.
        List<AnimationPack> animationPackList = AnimationPackRepository.findAll();
        List<AnimationPack> availablePacks = AnimationPackFiles.filterAvailable(context, animationPackList);
        List<Long> animationPackListId = new ArrayList<>();
        List<Long> paidAnimationList = BobbleApp.getInstance().getSettings().getPaidAnimationPackIds();
        for (AnimationPack animationPack :availablePacks){
            animationPackListId.add(animationPack.getId());
        }
        for (BobbleAnimationPackStore bobbleAnimationPackStore :bobbleAnimationPackList){
            // The id is turned into a Long through its string form so contains compares Long with
            // Long; a non-numeric id would throw NumberFormatException.
            Long animationPackId = Long.parseLong(String.valueOf(bobbleAnimationPackStore.getBobbleAnimationPackId()));
            if(!animationPackListId.contains(animationPackId)){
                if(paidAnimationList.contains(animationPackId)){
                    pendingPacks.add(bobbleAnimationPackStore);
                } else {
                    newPackBobbleAnimationPackList.add(bobbleAnimationPackStore);
                }
            }
        }
        // If a whole page is filtered out, the next page is requested at once without waiting for
        // a scroll. For example, if all of page 0 is installed, page 1 is fetched immediately.
        if(!(newPackBobbleAnimationPackList.size()==0)) {
            adapter.addPacks(newPackBobbleAnimationPackList);
        } else {
            isLoading = true;
            ApiRequests.fetchBobbleAnimationPacks(context, 10, pageNumber, queryString);
        }
        Logger.debug(TAG, "onEventMainThread newPackBobbleAnimationPackList size is " + newPackBobbleAnimationPackList.size());
        loadMoreProgress.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(String message) {
        if (message.equalsIgnoreCase("noMoreGifPacks")) {
            isLoading = false;
            if(loadMoreProgress.getVisibility() ==View.VISIBLE) {
                loadMoreProgress.setVisibility(View.GONE);
            }

            // The first end-of-catalog with pending packs shows them and returns without setting
            // endReached, so the next scroll to the bottom asks again. A second "noMoreGifPacks"
            // then sets the end, because hasAppliedPending is already true.
            if (applyPendingPacks()) {
                return;
            }

            endReached = 1;
            ToastHelper.getInstance().show(context.getResources().getString(R.string.no_more_new_packs));
            // The no-more-packs view replaces the list only when nothing at all was shown.
            if (adapter.getItemCount() == 0)
                showEmptyState(2);

        }
        else if (message.equalsIgnoreCase("connectivityReceiver")){
            // Refetches on reconnect only while the list is empty and no request is in flight,
            // keeping the current pageNumber.
            if (NetworkInfoHelper.isNetworkConnected(getActivity().getApplicationContext()) && adapter.getItemCount()==0 && !isLoading) {
                isLoading = true;
                loadMoreProgress.setVisibility(View.VISIBLE);
                ApiRequests.fetchBobbleAnimationPacks(context, 10, pageNumber, queryString);
            }
        } else if ("deletionOccured".equals(message)){
            // Restarts paging from page 0 only when the list is empty. Clearing pendingPacks and
            // hasAppliedPending lets paid packs be collected and shown once again.
            if (NetworkInfoHelper.isNetworkConnected(context) && adapter.getItemCount()==0 && !isLoading) {
                isLoading = true;
                pageNumber = 0;
                endReached = 0;
                pendingPacks.clear();
                hasAppliedPending = false;
                adapter.clear();
                ApiRequests.fetchBobbleAnimationPacks(context, 10, pageNumber, queryString);
            }
        }

    }
}
