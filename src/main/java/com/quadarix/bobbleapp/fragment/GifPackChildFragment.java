/*
 * Shows one GIF pack as a page in a pager, as a two-column grid of GIFs. When no head exists and
 * the pack is not downloaded, a "create your head" overlay covers the grid. newInstance puts the
 * pack settings into the arguments, onCreate reads them, and onCreateView builds the overlay. Each
 * onStart builds a new adapter and layout manager, and onDestroy releases the adapter and drops
 * the view references. The static GifFragment.currentPage decides whether a page loads its GIFs at
 * once. Nearly every user action is passed on to the parent GifFragment, and status views are
 * added beside the list and found again by their tags.
 */
package com.quadarix.bobbleapp.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.baseadapter.BaseGifAdapter;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.adapters.GifTabAdapter;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.callbacks.PackActionListener;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobbleapp.custom.CustomGridLayoutManager;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.model.PackSeenModel;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.sticker2.StickerPackManager;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BoundedQueue;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's callback, since it is passed to GifTabAdapter twice, and as a pack
 * action listener; each of its action methods does nothing until parentListener has been set in
 * onCreateView.
 */
public class GifPackChildFragment extends GifPackPage implements GifTabAdapter.GifTabCallbacks, PackActionListener {

    private static final String STATUS_COMPLETE = "complete";
    /**
     * Of all the values loadState can hold, only this one switches the download status view to its
     * error text.
     */
    private static final String STATUS_ERROR = "error";
    /**
     * Three states: null means not yet known, and it is resolved from BobbleHeadSDK in
     * newInstance, onCreateView and onResume; false means the locked overlay may be shown;
     * onHeadCreated sets it to true.
     */
    public Boolean anyHeadCreated = null;
    BoundedQueue cacheQueue = new BoundedQueue(10);
    private Context context;
    private CommonEmptyRecyclerView gifRecyclerView;
    private BaseGifAdapter adapter;
    /**
     * Taken from getParentFragment in onCreateView, so it stays null until the view exists.
     */
    private GifFragment parentListener;
    /**
     * Long.MAX_VALUE selects the download status view and blocks GIF loading and reloads; 1 is the
     * recent GIFs pack, which gets its own empty view and long-press handling.
     */
    private long packId;
    private CustomGridLayoutManager layoutManager;
    /**
     * Written only by setLoadState and read only by showDownloadStatusView.
     */
    private String loadState = "started";
    /**
     * The three flags record how setUserVisibleHint saw this page, so onViewCreated can finish a
     * visibility change that arrived before the fragment was resumed.
     */
    private boolean isVisibleAndResumed = false;
    private boolean isPendingVisible = false;
    private boolean wasVisible = false;
    private int packPosition;
    private AppPreferences2 userPrefs;
    /**
     * Set by the scroll listener; while true, an idle scroll leaves the parent's bottom bar
     * hidden.
     */
    private boolean isAtEnd = false;
    /**
     * Feeds the locked_pack label; for example, 5 shows "3+ pack", and 0 or less leaves the
     * layout's text alone.
     */
    private int lockedPackCount = 0;
    private ScrollView lockedLayout;
    /**
     * Mirrors the last onShown or onHidden call, so setupRecyclerView can pass the same visibility
     * on to a newly built adapter.
     */
    private boolean isShown = false;
    private String packOrderingType;

    /**
     * Only the four plain values go into the arguments Bundle. anyHeadCreated is set on the
     * instance, so a fragment the system recreates starts with it null and resolves it again in
     * onCreateView.
     */
    public static GifPackChildFragment newInstance(int packPosition, long bobbleAnimationPackId, String packOrderingType, int
            lockedPackCount, Boolean anyHeadCreated) {
        GifPackChildFragment fragment = new GifPackChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("packPosition", packPosition);
        bundle.putLong("bobbleAnimationPackId", bobbleAnimationPackId);
        bundle.putString("packOrderingType", packOrderingType);
        bundle.putInt("lockedPackCount", lockedPackCount);
        fragment.setArguments(bundle);

        if (anyHeadCreated != null) {
            fragment.setAnyHeadCreated(anyHeadCreated);
        } else {
            fragment.setAnyHeadCreated(BobbleHeadSDK.INSTANCE.isAnyHeadCreated());
        }

        return fragment;
    }

    @Override
    public void setUserVisible(final boolean isVisibleToUser) {
        if (isVisibleToUser) {
            onShown();
        } else {
            onHidden();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page becomes visible. It only counts a view when tab 2 is selected
        // and the pack is not yet recorded.
        if (isVisibleToUser) {
            trackPackViewed();
        }
        // Visible and resumed: this page becomes GifFragment.currentPage unless direct settings
        // mode is on, and the grid reloads its visible range.
        if (isVisibleToUser && isResumed()) {
            /* View became visible from invisible state */
            isVisibleAndResumed = true;
            isPendingVisible = false;
            wasVisible = true;
            // In direct settings mode the shared current page is left unchanged, so loads gated on
            // currentPage equal to packPosition are not started from here.
            if (!MainActivity.allowDirectSettings) {
                GifFragment.currentPage = packPosition;
            }
            if (adapter != null) {
                refreshVisibleItems();
            }
        } else if (isVisibleToUser) {
            /* Visible but not yet resumed; handled once the view is created */
            isVisibleAndResumed = false;
            isPendingVisible = true;
            wasVisible = true;
        } else if (!isVisibleToUser && wasVisible) {
            /* View went out of view from a visible state */
            isPendingVisible = false;
            isVisibleAndResumed = false;
            // Runs only on a visible-to-hidden change, because wasVisible is never set back to
            // false; a page that was never shown is not touched.
            updatePackSeenState();
        }
    }

    @Override
    public void onAttach(final Context context) {
        // Stored before super so that setupRecyclerView, the inflating helpers and the image
        // callbacks have a context; setupRecyclerView falls back to getContext when this is null.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Arguments are expected to come from newInstance; a fragment built without them fails
        // here on getArguments().
        packPosition = getArguments().getInt("packPosition");
        lockedPackCount = getArguments().getInt("lockedPackCount");
        packId = getArguments().getLong("bobbleAnimationPackId");
        packOrderingType = getArguments().getString("packOrderingType");
        // trackPackViewed can already have filled userPrefs, because setUserVisibleHint may run
        // before onCreate.
        if (userPrefs == null) {
            userPrefs = BobbleApp.getInstance().getSettings();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gif_fragment_child, viewGroup, false);
        gifRecyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.gifRecyclerView);

        lockedLayout = view.findViewById(R.id.createHeadLockedLayout);

        final ImageView headImage = view.findViewById(R.id.gallery_pic);
        FrameLayout imageBack = lockedLayout.findViewById(R.id.gallery_pic_back);

        TextView loginTextView = lockedLayout.findViewById(R.id.loginTextView);
        if (loginTextView != null) {
            // INVISIBLE rather than GONE keeps the login link's space in the layout when the
            // logged-in pref is true.
            loginTextView.setVisibility(((boolean) userPrefs.getLoggedInPref().get()) ? View.INVISIBLE : View.VISIBLE);
            loginTextView.setOnClickListener(v -> {
                onLoginClicked(v);
            });
        }

        // Must be resolved before the next line, which unboxes the Boolean and would throw on
        // null.
        if (anyHeadCreated == null) {
            setAnyHeadCreated(BobbleHeadSDK.INSTANCE.isAnyHeadCreated());
        }

        // Without a head, the latest camera image is loaded into the overlay's picture. Whether it
        // is fetched as a file path or as a Uri depends on AppUtils.shouldUseImagePath.
        if (!anyHeadCreated) {
            if (AppUtils.shouldUseImagePath()) {
                // onSubscribe and onError do nothing, so on failure the picture keeps the drawable
                // set by the layout.
                ShareUtils2.loadLatestCameraPath().subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final String path) {
                        // The path is stored in ShareUtils2 even when empty. Glide only loads when
                        // the path is non-empty, the image view was found and the activity is
                        // still alive, because Glide refuses a destroyed activity.
                        ShareUtils2.setLastImagePath(path);
                        if (!path.isEmpty() && headImage != null && ShareUtils2.isActivityAlive(context)) {
                            com.bumptech.glide.Glide.with(context)
                                    .load(path)
                                    .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
                                    .placeholder(R.drawable.ic_image_headless)
                                    .error(R.drawable.ic_image_headless)
                                    .into(headImage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            } else {
                ShareUtils2.loadLatestCameraUri().subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final Uri path) {
                        ShareUtils2.setLastCameraUri(path);
                        // A reference comparison: only the Uri.EMPTY instance itself is skipped,
                        // while an equal but separate empty Uri would still be loaded.
                        if (path != Uri.EMPTY && headImage != null && ShareUtils2.isActivityAlive(context)) {
                            com.bumptech.glide.Glide.with(context)
                                    .load(path)
                                    .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
                                    .placeholder(R.drawable.ic_image_headless)
                                    .error(R.drawable.ic_image_headless)
                                    .into(headImage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }

        }

        ((AppCompatTextView) lockedLayout.findViewById(R.id.descriptionText1)).setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part1);
        ((AppCompatTextView) lockedLayout.findViewById(R.id.descriptionText2)).setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part2);
        if (lockedLayout.findViewById(R.id.locked_pack) != null) {
            if (lockedPackCount > 0) {
                ((AppCompatTextView) lockedLayout.findViewById(R.id.locked_pack)).setText((lockedPackCount - 2) + "+ pack");
            }
        }
        ((AutoResizeTextView) lockedLayout.findViewById(R.id.createHeadButton)).setText(R.string.create_your_gifs);

        // The create button and the login link both end in the parent fragment, through createHead
        // and loginUser.
        lockedLayout.findViewById(R.id.createHeadButton).setOnClickListener(v -> {
            onCreateHeadClicked(v);
        });
        // The cast throws ClassCastException if this fragment is hosted by anything other than a
        // GifFragment.
        parentListener = (GifFragment) getParentFragment();

        return view;
    }

    private void onLoginClicked(View view) {
        loginUser("gifs");
    }

    private void onCreateHeadClicked(View view) {
        createHead("gifs", "");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finishes a "visible" hint that arrived before resume. The adapter is built only in
        // onStart, so on a first creation it is still null, and loading is left to
        // setupRecyclerView's currentPage check.
        if (!isVisibleAndResumed && isPendingVisible) {
            /* we can now mark "visible" state */
            if (!MainActivity.allowDirectSettings) {
                GifFragment.currentPage = packPosition;
            }
            if (adapter != null) {
                refreshVisibleItems();
            }
        }
    }

    @Override
    public void onStart() {
        setupRecyclerView();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (anyHeadCreated == null) {
            setAnyHeadCreated(BobbleHeadSDK.INSTANCE.isAnyHeadCreated());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Long-press state is dropped on stop; clearRecentLongPress acts only for the recent pack.
        super.onStop();
        clearRecentLongPress();
    }

    public void setAnyHeadCreated(final Boolean anyHeadCreated) {
        this.anyHeadCreated = anyHeadCreated;
    }

    @Override
    public void onDestroy() {
        Logger.log("on destroy", "for pack id : " + packId);
        if (adapter != null) {
            adapter.onDestroyed();
        }
        clearReferences();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onShare(final GifEntity gifEntity, String target, final int position) {
        if (parentListener != null) {
            parentListener.showShareDialog(gifEntity, target, packId, position);
        }
    }


    @Override
    public void deletePack() {
        if (parentListener != null) {
            parentListener.onDeletePackClick();
        }
    }

    @Override
    public void requestGifs() {
        if (parentListener != null) {
            parentListener.showRequestPopup();
        }
    }

    @Override
    public void nextPack() {
        if (parentListener != null) {
            parentListener.showNextPack();
        }
    }

    @Override
    public void onShown() {
        isShown = true;
        boolean currentTab = false;
        if (getActivity() instanceof MainActivity) {
            currentTab = ((MainActivity) getActivity()).isGifsTabSelected();
        }
        if (adapter != null && currentTab) {
            adapter.onVisibilityChanged(true);
        }
    }

    @Override
    public void onHidden() {
        isShown = false;
        if (adapter != null) {
            adapter.onVisibilityChanged(false);
        }
    }

    /**
     * Reloads the pack, then asks for the GIFs in the visible range; before layout the range can
     * be RecyclerView.NO_POSITION, that is -1, at both ends.
     */
    public void refreshVisibleItems() {
        if (adapter != null && packId != Long.MAX_VALUE) {
            adapter.loadGifs();
            if (this.layoutManager != null) {
                adapter.loadVisibleGifs(this.layoutManager.findFirstVisibleItemPosition(), this.layoutManager
                        .findLastVisibleItemPosition());
            }
        }
    }

    /**
     * Builds a fresh GifTabAdapter for this pack, destroying any earlier one, and picks the status
     * view: download status, recent-empty, or loading. It shows or hides the locked overlay and
     * attaches a scroll listener that drives the parent's bottom bar. GIFs load here only when
     * this page is GifFragment.currentPage.
     */
    private void setupRecyclerView() {
        // With no context at all, for example before attach, nothing is built and the previous
        // adapter stays in place.
        if (context == null && getContext() == null) {
            return;
        }

        if (context == null) {
            context = getContext();
        }

        // Drops a status view left by an earlier call so repeated starts do not stack them; only
        // the first tagged view is removed.
        removeEmptyView();
        // The download pack gets only the status view and an adapter. No layout manager, span
        // lookup, scroll listener or load is set up for it.
        if (packId == Long.MAX_VALUE) {
            showDownloadStatusView();
            if (adapter != null) {
                adapter.onDestroyed();
            }
            adapter =
                    new GifTabAdapter(context, packId, this, AppConstants2.ShareTarget.APP, packOrderingType, null, 2, this);
            gifRecyclerView.setAdapter(adapter);
            return;
        }

        if (adapter != null) {
            adapter.onDestroyed();
        }
        adapter = new GifTabAdapter(context, packId, this, AppConstants2.ShareTarget.APP, packOrderingType, null, 2, this);
        if (parentListener != null) {
            // The language query is set only once the parent is known, that is after onCreateView.
            adapter.setQuery(BobbleApp.defaultLanguageTag);
        }
        // Always true here, because the adapter was just created as a GifTabAdapter, so every
        // normal pack gets a new two-column CustomGridLayoutManager.
        if (adapter instanceof GifTabAdapter) {
            this.layoutManager = new CustomGridLayoutManager(context, 2);
            gifRecyclerView.setLayoutManager(layoutManager);
        }

        // pack id 1 holds the recently used GIFs
        if (packId == 1L) {
            // The empty view is added and registered before the adapter, so the empty grid shows
            // its message straight away.
            showRecentEmptyView();

            gifRecyclerView.setAdapter(adapter);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
                    return getSpanSizeForItem(position);
                }
            });

            // Only the current page loads now; neighbouring pages wait for setUserVisibleHint or
            // reloadPack to call loadGifs.
            if (GifFragment.currentPage == packPosition && this.adapter != null) {
                this.adapter.loadGifs();
            }
        } else {
            // showLoadingView adds nothing when the locked overlay will cover the grid.
            showLoadingView();

            if (adapter != null) {
                gifRecyclerView.setAdapter(adapter);
            }
            if (this.layoutManager != null) {
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        return getSpanSizeForItem(position);
                    }
                });
            }
            if (GifFragment.currentPage == packPosition && this.adapter != null) {
                this.adapter.loadGifs();
            }
            // The overlay is hidden once any head exists, or once the pack's record is found and
            // marked downloaded; a pack with no record stays locked.
            if (!anyHeadCreated) {
                AnimationPack bobbleAnimationPack = AnimationPackRepository.findById(packId);
                if (bobbleAnimationPack != null && bobbleAnimationPack.isDownloaded()) {
                    lockedLayout.setVisibility(View.GONE);
                } else {
                    lockedLayout.setVisibility(View.VISIBLE);
                }
            }else{
                lockedLayout.setVisibility(View.GONE);
            }
        }

        if (parentListener != null) {
            parentListener.setEmptyTouchListener(gifRecyclerView);
        }

        // Passes the visibility last seen through onShown and onHidden on to the new adapter,
        // under the same GIFs-tab condition as onShown.
        boolean currentTab = false;
        if (getActivity() instanceof MainActivity) {
            currentTab = ((MainActivity) getActivity()).isGifsTabSelected();
        }
        if (adapter != null && currentTab) {
            adapter.onVisibilityChanged(isShown);
        }
        // Read once per setup and kept by the listener, so if the pack has no record the end of
        // the list is never flagged.
        AnimationPack bobbleAnimationPack = AnimationPackRepository.findById(packId);
        // Listeners from earlier setups are removed so that only one listener drives the bottom
        // bar.
        gifRecyclerView.clearOnScrollListeners();
        gifRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bar shows when scrolling stops away from the end, and hides both while the
                // list moves and at a flagged end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isAtEnd) {
                    parentListener.setBottomVisibility(View.VISIBLE);
                } else {
                    parentListener.setBottomVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if (layoutManager != null) {
                    Logger.log("GifFragmentChild", String.valueOf(layoutManager.findLastCompletelyVisibleItemPosition()));
                    // At the end means the last laid-out item is the last item, the pack record
                    // exists and the pack is not among the hidden ids. For example, with 20 items
                    // and item 19 visible, isAtEnd becomes true.
                    if (layoutManager.getItemCount() != 0
                            && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && bobbleAnimationPack != null
                            && isPackUnlisted()) {
                        parentListener.setBottomVisibility(View.GONE);
                        isAtEnd = true;
                    } else {
                        isAtEnd = false;
                    }
                    // Only fully visible items are reported to the adapter, on every scroll step.
                    int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    adapter.onItemsShown(firstVisiblePosition, lastVisiblePosition, true);
                }
            }
        });

    }

    @Override
    public void onHeadCreated() {
        anyHeadCreated = true;
        if (this.lockedLayout != null) {
            lockedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Types 3, 4, 6, 7 and 8 fill both columns; for example, type 3 returns 2, a whole row, while
     * any other type returns 1, half a row.
     */
    private int getSpanSizeForItem(final int position) {
        final int type = adapter.getItemViewType(position);
        if (type == 3 || type == 4 || type == 6 || type == 7 || type == 8) {
            return 2;
        }
        return 1;
    }

    /**
     * Adds a full-size status view beside the list and makes it the list's empty view. Tag 0 lets
     * removeEmptyView find it, and a stored error load state swaps the progress bar for an error
     * message.
     */
    private void showDownloadStatusView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View statusView = inflater.inflate(R.layout.empty_deep_link_animation, null, false);
        final ProgressBar mprogressBar = (ProgressBar) statusView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.progressBar);
        TextView textView = (TextView) statusView.findViewById(R.id.textview);

        if (loadState.equals(STATUS_ERROR)) {
            mprogressBar.setVisibility(View.GONE);
            textView.setText("There was an error downloading GIF. \nPlease try again later.");
        }

        // Without the list there is no parent to add to, so the inflated view is dropped.
        if (gifRecyclerView != null) {
            ViewGroup parent = (ViewGroup) gifRecyclerView.getParent();
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            statusView.setTag(0);

            statusView.setLayoutParams(layoutParam);
            parent.addView(statusView);
            gifRecyclerView.setEmptyView(statusView);
        }
    }

    @Override
    public void reloadPack() {
        if (adapter != null && packId != Long.MAX_VALUE) {
            adapter.clearItems();
            if (parentListener != null) {
                adapter.setQuery(BobbleApp.defaultLanguageTag);
            }
            // The manager's refresh flag is cleared here, so the reload counts as the refresh.
            StickerPackManager.getInstance().setRefreshRequired(false);
            adapter.resetState();
            if (GifFragment.currentPage == packPosition) {
                if (packId != 1L) {
                    removeEmptyView();
                    adapter.loadGifs();
                } else {
                    removeEmptyView();
                    setupRecyclerView();
                }
            } else {
                setupRecyclerView();
            }
        } else if (packPosition == GifFragment.currentPage - 1 || packPosition == GifFragment.currentPage + 1) {
            removeEmptyView();
            setupRecyclerView();
        }
    }

    @Override
    public void logRenderingTime() {
        if (adapter != null && adapter instanceof GifTabAdapter) {
            ((GifTabAdapter) adapter).logRenderingTime();
        }
    }

    /**
     * Tag 1 marks this loading view for removeEmptyView. It is not added when the locked overlay
     * will show, that is with no head and the pack missing or not downloaded.
     */
    private void showLoadingView() {

        AnimationPack bobbleAnimationPack = AnimationPackRepository.findById(packId);

        if (!anyHeadCreated && (bobbleAnimationPack == null || !bobbleAnimationPack.isDownloaded())) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadingView = inflater.inflate(R.layout.empty_sticker_pack_loading, null, false);
        loadingView.setTag(1);
        ViewGroup parent = (ViewGroup) gifRecyclerView.getParent();
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);

        loadingView.setLayoutParams(layoutParam);
        parent.addView(loadingView);
        gifRecyclerView.setEmptyView(loadingView);
    }


    private void showRecentEmptyView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View statusView = inflater.inflate(R.layout.empty_recent_gridview, null, false);
        final TextView message1 = (TextView) statusView.findViewById(R.id.emptyViewMessage1);
        final TextView message2 = (TextView) statusView.findViewById(R.id.emptyViewMessage2);
        // With seeded data present, the recent-empty pref is set and the texts become a blank
        // first line and the no-recent message; otherwise the layout's own texts stay.
        if (AppDataSeeder.hasSeededData(context)) {
            userPrefs.getRecentEmptyPref().set(true);
            message1.setText("");
            message2.setText(context.getResources().getString(R.string.no_recent_gif));
        }
        ViewGroup parent = (ViewGroup) gifRecyclerView.getParent();
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        statusView.setTag(0); //tag will help to identify which view to be replaced
        statusView.setLayoutParams(layoutParam);
        parent.addView(statusView);
        gifRecyclerView.setEmptyView(statusView);
    }

    /**
     * Removes the first sibling of the list tagged 0, 1 or 2 and stops, so only one status view
     * goes per call. The tags are boxed Integers, which is why equals is used.
     */
    private void removeEmptyView() {
        if (null == gifRecyclerView) {
            return;
        }
        ViewGroup parent = (ViewGroup) gifRecyclerView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child.getTag() != null && (child.getTag().equals(0) || child.getTag().equals(1) || child.getTag().equals(2))) {
                parent.removeView(child);
                return;
            }
        }
    }

    public void updatePackSeenState() {
        // The pack is marked not seen when it leaves view.
        StickerPackManager.getInstance().setPackSeen(packId, false);
    }

    @Override
    public void clearRecentLongPress() {
        if (adapter != null && packId == 1L) {
            adapter.clearLongPress();
        }
    }

    /**
     * After this, refreshVisibleItems, onShown, onHidden and getLayoutManager see nulls.
     */
    private void clearReferences() {
        adapter = null;
        layoutManager = null;
        gifRecyclerView = null;
    }

    @Override
    public long getPackId() {
        return packId;
    }

    @Override
    public void onPageEvent(final AppConstants2.PageSelectionState type) {
        if (adapter != null)
            adapter.onPageEvent(type);
    }

    @Override
    public void setLoadState(final String statusComplete) {
        this.loadState = statusComplete;
        if (this.packId == Long.MAX_VALUE) {
            showDownloadStatusView();
        }
    }

    /**
     * Returns false when the pack is in the hidden ids. Each Long is unboxed, so the comparison is
     * by value.
     */
    private boolean isPackUnlisted() {
        for (Long id : userPrefs.getHiddenPackIds()) {
            if (id == packId) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void trackPackViewed() {
        if (getActivity() != null && ((MainActivity) getActivity()).tabLayout.getSelectedTabPosition() == 2) {
            // Can run before onCreate, from setUserVisibleHint, so the preferences may still be
            // unset.
            if (userPrefs == null) {
                userPrefs = BobbleApp.getInstance().getSettings();
            }
            List<PackSeenModel> packList = BobbleApp.getInstance().getGson().fromJson(userPrefs.getPackSeenPref().get(),
                    new TypeToken<List<PackSeenModel>>() {
                    }.getType());
            // A missing or empty stored list parses to null, so a new list is started.
            if (packList == null) {
                packList = new ArrayList<>();
            }
            PackSeenModel packSeenModel = new PackSeenModel(packId);
            // Duplicate detection relies on PackSeenModel's equality, since a new model object is
            // built for every check.
            if (!packList.contains(packSeenModel)) {
                EventTracker.getInstance().logEventAt("Gif screen", "Gif pack viewed", "gif_pack_viewed", String.valueOf
                        (packId), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

                packList.add(packSeenModel);

                userPrefs.getPackSeenPref().set(BobbleApp.getInstance().getGson().toJson(packList));

            }
        }
    }

    @Override
    public void facebookShare() {

    }

    @Override
    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }


    @Override
    public void loginUser(final String key){
        if (parentListener != null){
            parentListener.openCloudLogin();
        }
    }


    @Override
    public void createHead(final String contentType, final String packageName){
        if (parentListener != null){
            parentListener.startHeadCreation();
        }
    }
}
