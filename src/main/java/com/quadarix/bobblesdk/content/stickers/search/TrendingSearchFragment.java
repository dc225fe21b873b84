/*
 * Shows a list of trending search queries and passes a tapped query to the host activity's search.
 * onCreateView inflates the layout and binds the views. onViewCreated then starts one trends
 * request with the locale from ContextUtils on an IO thread, and the result comes back on the main
 * thread to fill the list or to show a no-internet error. The subscription is kept in a
 * CompositeDisposable that is disposed in onDestroy, and the adapter reports taps back through
 * onTrendSelected.
 */
package com.quadarix.bobblesdk.content.stickers.search;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.stickers.adapter.TrendingSearchAdapter;
import com.quadarix.bobblesdk.content.stickers.model.trendsModel.TrendsModel;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TrendingSearchFragment extends Fragment implements TrendingSearchAdapter.TrendListener {

    private CommonEmptyRecyclerView recyclerView;
    private TextView headingText;
    private BobbleErrorView errorView;
    private ThemedProgressBar progressBar;
    /**
     * Captured in onAttach and used only for the locale lookup; it stays null until the fragment
     * is attached.
     */
    private Context context;
    /**
     * After onDestroy disposes it, any disposable added to it later is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bobble_content_store_search, container, false);
        recyclerView = view.findViewById(R.id.trendingSearchesRecyclerView);
        headingText = view.findViewById(R.id.trendingSearchesHeadingText);
        // The RecyclerView needs a layout manager before it can lay out any adapter's items.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorView = view.findViewById(R.id.error_view);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreate so that the views bound in onCreateView
        // exist before progressBar and the callbacks use them.
        loadTrendingSearches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    void loadTrendingSearches() {
        progressBar.setVisibility(View.VISIBLE);
        // If the fragment is not attached, the locale passed to fetchTrends is null.
        String locale = context!=null?ContextUtils.INSTANCE.getLocale(context).toString():null;
        StickerApi.fetchTrends(locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TrendsModel>() {

                    @Override
                    public void onSuccess(TrendsModel trendsModel) {
                        onTrendsLoaded(trendsModel);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription here lets onDestroy cancel a request still
                        // in flight, so neither callback runs after disposal.
                        disposables.add(d);
                    }

                    public void onTrendsLoaded(TrendsModel trendsModel) {
                        progressBar.setVisibility(View.GONE);
                        // These checks skip the list update when the fragment was detached before
                        // the response arrived; getString throws if the fragment is not added.
                        if (headingText != null && recyclerView != null && isAdded()) {
                            headingText.setText(getString(R.string.trending_search));
                            TrendingSearchAdapter adapter = new TrendingSearchAdapter(trendsModel);
                            adapter.setListener(TrendingSearchFragment.this);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    // Every failure, not only a lost connection, is logged and then shown as the
                    // no-internet error.
                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                        showNoInternetError();
                    }
                });
    }

    /**
     * The host must be a BobbleStoreActivity or the cast throws; a null activity passes the cast
     * and is stopped by the check below.
     */
    @Override
    public void onTrendSelected(String query) {
        BobbleStoreActivity activity = (BobbleStoreActivity) getActivity();
        if (activity!=null && isAdded()){
            activity.setSearchQuery(query);
        }
    }

    /**
     * Hides the spinner and gives errorView to the list as its empty view, with the no-internet
     * title. No adapter is set on this path.
     */
    public void showNoInternetError() {
        progressBar.setVisibility(View.GONE);
        errorView.setTitleText(R.string.no_internet);
        recyclerView.setEmptyView(errorView);
    }
}
