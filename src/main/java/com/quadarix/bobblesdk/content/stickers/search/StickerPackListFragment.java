/*
 * Shows a paged, searchable list of sticker packs and handles pack downloads. After the view is
 * created, the downloaded packs are read from the Room database on an IO thread and given to the
 * adapter; then, if online, page 0 is requested and a scroll listener asks for the next page once
 * the last row is visible. loadPacks and search share the page state (currentPage, loading,
 * reachedEnd), and unfiltered results are also cached in allPacks, so clearing a search restores
 * them without fetching earlier pages again. Downloads build a model, store it in the database and
 * post events on the SDK bus, which this fragment's own bus subscription feeds back into the
 * adapter's download state.
 */
package com.quadarix.bobblesdk.content.stickers.search;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.common.WrapContentLinearLayoutManager;
import com.quadarix.bobblesdk.content.events.ContentEventLogger;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.stickers.StickerPackEvent;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.stickers.adapter.StickerPackListAdapter;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPackModel;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StickerPackListFragment extends Fragment implements StickerPackListAdapter.PackListener {

    /**
     * Taken from getActivity in onCreate; used for the network check, toasts and hiding the search
     * button.
     */
    private BobbleStoreActivity storeActivity;
    private LinearLayoutManager layoutManager;
    private ArrayList<StickerPackDownloadModel> downloadedPacks;
    private CommonEmptyRecyclerView packList;
    private BobbleErrorView errorView;
    private StickerPackListAdapter adapter;
    /**
     * Index of the last page that returned packs; -1 means none, and the next request is always
     * currentPage + 1.
     */
    private int currentPage = -1;
    private ThemedProgressBar progressBar;
    /**
     * True while a page request is pending; blocks plain loads and the scroll trigger, and gates
     * onLoadError.
     */
    private boolean loading;
    /**
     * Set when a later page comes back empty; stops scroll loads until an empty-query search
     * resets it.
     */
    private boolean reachedEnd;
    /**
     * Sent with every page request; empty means the unfiltered list.
     */
    private String searchQuery = "";
    /**
     * Bus, database and download work; disposed only in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only page requests, so a refresh can cancel pending pages without touching other work.
     */
    private final CompositeDisposable pageDisposables = new CompositeDisposable();
    /**
     * Unfiltered packs from every page loaded while the query was empty, in load order; shown
     * again when the query is cleared.
     */
    private final List<StickerPack> allPacks = new ArrayList<>();
    /**
     * Rises once per successful unfiltered response: after pages 0 to 2 it is 2, so clearing a
     * search restores those rows and requests page 3.
     */
    private int savedPage = -1;
    /**
     * Logged with banner, click, search and download events.
     */
    private String searchSource = null;
    private Context context;

    public StickerPackListFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeActivity = (BobbleStoreActivity) getActivity();
        // Pack events on the bus update row download states; disposed in onDestroy.
        disposables.add(BobbleContentSDK.getBus().toObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onEvent(event)));
    }

    private void onEvent(Object event) {
        // Events that arrive before the view exists or after detaching are dropped.
        if (adapter == null || !isAdded()) {
            return;
        }
        if (event instanceof StickerPackEvent) {
            StickerPackEvent packEvent = (StickerPackEvent) event;
            if (adapter != null) {
                adapter.updateDownloadState(packEvent);
                // Only a finished download is logged, with the current query and source.
                if(packEvent.getStatus() == StickerPackEvent.STATE_DOWNLOADED){
                    ContentEventLogger.INSTANCE.logStickerPackDownloaded(packEvent.getPackId(),searchQuery,searchSource);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bobble_content_banner_menu, container, false);

        packList = rootView.findViewById(R.id.recyclerView_store);
        errorView = rootView.findViewById(R.id.error_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        adapter = new StickerPackListAdapter(getActivity(), this);
        packList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        packList.setAdapter(adapter);
        layoutManager = (LinearLayoutManager) packList.getLayoutManager();
        // Paging starts only inside this callback, once the adapter has the downloaded packs; if
        // the read fails, the stack trace is printed and no page is requested.
        Single.fromCallable(StickerPackListFragment::loadDownloadedPacks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArrayList<StickerPackDownloadModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(ArrayList<StickerPackDownloadModel> downLoadedPacks) {
                        handleDownloadedPacks(downLoadedPacks);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BLog.printStackTrace(throwable);
                    }

                    public void handleDownloadedPacks(ArrayList<StickerPackDownloadModel> downLoadedPacks) {
                        downloadedPacks = downLoadedPacks;
                        adapter.setDownloadedPacks(downloadedPacks);
                        // Offline, no page is requested and no scroll listener is added; the
                        // no-internet message becomes the list's empty view.
                        if (NetworkUtil.isInternetConnected(storeActivity)) {
                            loadPacks(0, false);
                            // Loads the next page once the last item becomes visible
                            packList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Fires when the final row is visible: with 20 rows and last
                                    // visible position 19, 20 == 19 + 1.
                                    if (layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) {
                                        if (!loading && !reachedEnd) {
                                            // Posting defers the load, and the adapter changes it
                                            // makes, until the scroll callback has returned.
                                            recyclerView.post(this::loadNextPage);
                                        }
                                    }
                                }

                                private void loadNextPage() {
                                    // Requests the page after the last one that returned packs.
                                    loadPacks(currentPage + 1, false);
                                }
                            });
                        } else {
                            showError(R.string.no_internet);
                            if (!searchQuery.isEmpty()) {
                                storeActivity.hideSearchButton();
                            }
                        }
                    }
                });
        return rootView;
    }

    private static ArrayList<StickerPackDownloadModel> loadDownloadedPacks() {
        // Runs on the IO thread; the DAO result is cast to ArrayList.
        ArrayList<StickerPackDownloadModel> downLoadedPacks = (ArrayList<StickerPackDownloadModel>) ContentRoomDB.getDatabase()
                .getContentDao().getDownloadedPacks();
        return downLoadedPacks;
    }

    /**
     * id is the page index. Page 0 shows the full-screen progress bar. A refresh clears any page
     * load in pageDisposables and starts even if a load is running. A plain load is skipped while one
     * is in flight.
     */
    private void loadPacks(int id, boolean refresh) {
        if (id == 0) {
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
        if (refresh) {
            // Disposing the pending page requests stops their results from being delivered after a
            // new search; loading is not cleared here because the new request sets it anyway.
            pageDisposables.clear();
        } else {
            if (loading) {
                return;
            }
        }
        // Asks the adapter to show its loader row; handleStickerPacks and onLoadError hide it
        // again.
        hideLoadingItem();
        loading = true;
        // Sends the locale string of the attached context, or null when no context has been
        // attached.
        String language = context != null ? ContextUtils.INSTANCE.getLocale(context).toString() : null;
        StickerApi.searchStickerPacks(id, searchQuery,language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<StickerPackModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        pageDisposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(StickerPackModel result) {
                        handleStickerPacks(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // onLoadError runs before loading is cleared, because it returns early
                        // when loading is false.
                        BLog.printStackTrace(throwable);
                        progressBar.setVisibility(View.GONE);
                        onLoadError(R.string.server_error_message);
                        loading = false;
                    }

                    public void handleStickerPacks(StickerPackModel result) {
                        notifyAdapter();
                        // Only unfiltered pages feed the cache, and savedPage rises even when the
                        // page is empty.
                        if (searchQuery.isEmpty()) {
                            allPacks.addAll(result.getStickerPacks());
                            ++savedPage;
                        }
                        // An empty first page shows the no-stickers message; an empty later page
                        // marks the end of the list.
                        if (result.getStickerPacks().size() == 0) {
                            if (id == 0) {
                                onLoadError(R.string.no_sticker_found);
                            } else {
                                reachedEnd = true;
                            }
                        } else {
                            // currentPage is incremented rather than set from id; pages requested
                            // in order keep the two equal.
                            ++currentPage;
                            adapter.addPacks(result.getStickerPacks());
                        }
                        progressBar.setVisibility(View.GONE);
                        // Cleared last, after onLoadError has had its chance to check it.
                        loading = false;
                    }
                });
    }

    @Override
    public void onPackClicked(StickerPack stickerPack, int position) {
        ((BobbleStoreActivity) getActivity()).openStickerPack(stickerPack, adapter.getDownloadState(stickerPack.getId()), position);
        ContentEventLogger.INSTANCE.logStickerPackBannerClicked(stickerPack.getId(),searchQuery,searchSource);
    }

    @Override
    public void onPackDownloadClicked(StickerPack stickerPack, int position) {
        downloadPack(stickerPack, position);
        // The downloading event is posted at once, while the database work is still pending;
        // onEvent here passes it to the adapter.
        BobbleContentSDK.getBus()
                .send(new StickerPackEvent(false, stickerPack.getId(), StickerPackEvent.STATE_DOWNLOADING, position));
    }

    @Override
    public void onBannerLoaded(int position) {
        ContentEventLogger.INSTANCE.logStickerPackBannerDisplayed(position,searchQuery,searchSource);
    }

    private void downloadPack(StickerPack stickerPack, int position) {
        // The model is built, its icon preloaded and the row inserted on an IO thread.
        Single.fromCallable(() -> {
            return createDownloadModel(stickerPack);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<StickerPackDownloadModel>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(StickerPackDownloadModel downloadModel) {
                        handleDownloadModel(downloadModel);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the pack goes back to idle for other bus listeners, and its
                        // row drops the download state and is redrawn.
                        BobbleContentSDK.getBus()
                                .send(new StickerPackEvent(false, stickerPack.getId(), StickerPackEvent.STATE_IDLE, position));
                        adapter.removeDownloadState(stickerPack.getId());
                        adapter.notifyItemChanged(position);
                        GeneralUtils.showToast(storeActivity, "" + getString(R.string.some_error_occured));
                    }

                    public void handleDownloadModel(StickerPackDownloadModel downloadModel) {
                        // This event also reaches onEvent through the bus, which updates the same
                        // state and logs the download.
                        StickerPackEvent packEvent = new StickerPackEvent(true, stickerPack.getId(), StickerPackEvent.STATE_DOWNLOADED, position);
                        BobbleContentSDK.getBus()
                                .send(packEvent);
                        adapter.markDownloaded(downloadModel);
                        adapter.updateDownloadState(packEvent);
                    }
                });
    }

    private StickerPackDownloadModel createDownloadModel(StickerPack stickerPack) {
        StickerPackDownloadModel downLoadedPack = new StickerPackDownloadModel(stickerPack, false);
        Glide.with(context).load(stickerPack.getIconUri()).preload();
        // The model is posted before the database insert; the store activity keeps its ids as the
        // pack id for its deep link.
        BobbleContentSDK.getBus()
                .send(downLoadedPack);
        ContentRoomDB.getDatabase().getContentDao().insertPack(downLoadedPack);
        return downLoadedPack;
    }

    private void showError(int messageId) {
        errorView.setTitleText(messageId);
        // The error view becomes the list's empty view rather than being shown directly.
        packList.setEmptyView(errorView);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Used by the store activity as a fallback window-token source when hiding the keyboard.
     */
    public View getErrorView() {
        return errorView;
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.hideLoader();
        }
    }


    public void onLoadError(int messageId) {
        // Ignored once the load has finished, so callers must call it before loading is cleared.
        if (adapter == null || !isAdded() || !loading) {
            return;
        }
        adapter.hideLoader();
        // With no rows the message fills the list; with rows already shown, only a server-error
        // toast appears.
        if (adapter.getItemCount() == 0) {
            showError(messageId);
        } else {
            GeneralUtils.showToast(storeActivity, getString(R.string.server_error_message));
        }
    }

    public void hideLoadingItem() {
        if (adapter != null && isAdded()) {
            adapter.showLoader();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending pages, downloads and the bus subscription are disposed, and the adapter's
        // dispose is called.
        disposables.dispose();
        pageDisposables.dispose();
        if (adapter != null) {
            adapter.dispose();
        }
    }

    /**
     * Replaces the query and source, then reloads with refresh, so any pending page is cancelled
     * first.
     */
    public void search(String query,String source) {
        searchQuery = query;
        searchSource = source;
        adapter.clear();
        // An empty query restores the cached, unfiltered pack list
        if (searchQuery.isEmpty()) {
            // Cached unfiltered rows come back and paging resumes after savedPage; if nothing was
            // cached, savedPage is -1 and page 0 shows the progress bar again.
            adapter.addPacks(allPacks);
            currentPage = savedPage;
            reachedEnd = false;
            pageDisposables.clear();
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // A new query starts from page 0 with the full-screen progress bar.
            currentPage = -1;
            ContentEventLogger.INSTANCE.logStickerPackSearched(searchQuery,searchSource);
        }
        loadPacks(currentPage + 1, true);
    }
}
