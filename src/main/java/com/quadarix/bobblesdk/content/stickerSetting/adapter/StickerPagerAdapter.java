/*
 * Drives a sticker ViewPager whose page 0 shows recently used stickers and whose pages 1..n each
 * show one downloaded sticker pack, with a matching tab icon per page. Recent stickers come from a
 * Room observer started in the constructor, while each pack page fetches its pack through
 * StickerApi on an IO thread and binds a StickerPackAdapter on the main thread. Per-page state
 * lives in SparseArrays: adapters and loading disposables are keyed by pager position, while
 * locked-pack injectors and their eligibility checks are keyed by pack index, which is position
 * minus one. The host should call setActive and onPageSelected so content is shown only for the
 * visible page, and release when the pager goes away.
 */
package com.quadarix.bobblesdk.content.stickerSetting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.cache.StickerContentCreator;
import com.quadarix.bobblesdk.content.config.ReferralPrefs;
import com.quadarix.bobblesdk.content.events.ContentEventLogger;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector;
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjectorFactory;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.It;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;
import com.quadarix.bobblesdk.core.utils.ThemeUtil;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import io.reactivex.Completable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Viewpager adapter for Sticker pages.
 */
public class StickerPagerAdapter extends PagerAdapter implements
        PagerSlidingTabStrip.RedDotImageRemoveListener, PagerSlidingTabStrip.TabCustomViewProvider {

    /**
     * Display and caching options handed unchanged to every sticker adapter and error view this
     * pager creates.
     */
    public static class StickerPagerConfig {
        public ItemInjectorFactory injectorFactory;
        public String cacheKey;
        public String cacheName;
        /**
         * Tint for error-view artwork on empty or failed pages.
         */
        @ColorInt public int placeholderTint = Color.GREEN;
        @ColorInt public int backgroundColor = Color.BLACK;
        public int iconSize;
        public int placeholderSize;
        /**
         * Becomes pageSpan; four times this value caps the shared recycled-view pool.
         */
        public int recycledPoolSize;
        /**
         * Also selects which sticker-setting view count ReferralPrefs reads when deciding whether
         * a tab is marked new.
         */
        public boolean showHeadOnly = false;
        public boolean showTitle = false;
        public boolean showDivider = false;
    }

    /**
     * Shared only by grids set up for pack id -2 in setupGridLayout, so those pages can reuse each
     * other's item views.
     */
    RecyclerView.RecycledViewPool sharedViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Background colours for tab-icon placeholders, shuffled once per adapter; stays empty if the
     * resource cannot be read.
     */
    private List < Integer > placeholderColors = new ArrayList <> ();
    /**
     * Pack adapters keyed by pager position (pack index + 1); entries are added when a fetch binds
     * and removed in destroyItem.
     */
    private final SparseArray < StickerPackAdapter> packAdapters = new SparseArray<>();
    /**
     * Built only when the recent page is instantiated with at least one sticker; null until then.
     */
    private StickerSettingAdapter recentAdapter;

    private final StickerPagerConfig config;
    private final Context context;
    private final List < StickerPackDownloadModel > packs;
    private final StickerPackAdapter.PackActionListener packListener;
    private final StickerSettingAdapter.OnStickerActionListener stickerClickListener;
    /**
     * Replaced on every emission of the recent-stickers observer, so it may still be null when
     * page 0 is first built.
     */
    private List < RecentStickersModel > recentStickers;

    /**
     * One CompositeDisposable per pager position, created lazily by getLoadingDisposable; key 0
     * holds the recent-stickers observer.
     */
    private final SparseArray <CompositeDisposable> loadingDisposables  = new SparseArray<>();
    int orientation;
    private final String screenResolution;
    private final int tabWidth;
    private final boolean allowSelection;
    private Integer selectedPackId;

    // Page state
    private int currentPage = 1; // actual currently selected page index within viewpager
    private boolean isPageSelected; // whether page is shown to the user

    private final boolean canShowRecent = true;
    @Nullable private String query;
    private ViewGroup container;
    /**
     * Injectors whose locked overlay was actually added, keyed by pack index so destroyItem and
     * releaseAdapters can call onDestroy.
     */
    private final SparseArray < ItemInjector > lockedInjectors = new SparseArray<>();
    /**
     * Pending worker-thread canInject checks keyed by pack index, disposed when the page or the
     * injector goes away.
     */
    private final SparseArray < Disposable > injectorSubscriptions = new SparseArray<>();

    private final Boolean hasHeadSupport = true;
    /**
     * Number of packs that require a user head, counted once in the constructor and passed to
     * every locked injector.
     */
    private int lockedPackCount = 0;
    private final int pageSpan;

    /**
     * Shared view logger given to every sticker adapter and flushed in release.
     */
    private final ContentEventLogger.StickerViewLogger imageCache;
    /**
     * May be null; loadStickerPack then requests packs without head content.
     */
    private final HeadModule headModule = BobbleCoreSDK.getModule(HeadModule.class);
    private final String locale;

    /**
     * Captures the pack list by reference, so updatePack edits the caller's list, and starts
     * observing recent stickers before any page is instantiated.
     */
    public StickerPagerAdapter(Context context, List < StickerPackDownloadModel > packList,
                        StickerPackAdapter.PackActionListener packListener, List < RecentStickersModel > recentStickers, boolean allowSelection,
                        StickerSettingAdapter.OnStickerActionListener stickerClickListener, @Nullable String query, StickerPagerConfig config) {

        this.config = config;
        packs = packList;
        this.packListener = packListener;

        this.recentStickers = recentStickers;

        orientation = context.getResources().getConfiguration().orientation;

        this.stickerClickListener = stickerClickListener;
        this.context = context;

        screenResolution = ThemeUtil.getScreenResolution(context);
        // Must run after context and packs are assigned, because the width is derived from both.
        tabWidth = computeTabWidth();

        this.query = query;
        locale = ContextUtils.INSTANCE.getLocale(context).toString();

        this.allowSelection = allowSelection;

        // If the colour resource cannot be read, the exception is only printed and the list stays
        // empty.
        try {
            placeholderColors = GeneralUtils.
                    getArrayInListFormat(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Randomises which colour each tab position gets, so placeholder colours differ between
        // adapter instances.
        Collections.shuffle(placeholderColors);

        // limit the shared pool of recycled sticker views
        pageSpan = config.recycledPoolSize;
        // View type 1 in the shared pool keeps up to pageSpan * 4 recycled views; for example
        // recycledPoolSize 5 allows 20.
        sharedViewPool.setMaxRecycledViews(1, pageSpan * 4);

        // Counts packs that need a user head before any injector is created, so every injector
        // receives the same total.
        for (final StickerPackDownloadModel pack : packs) {
            if (pack.isRequireUserHead()) {
                lockedPackCount++;
            }
        }
        imageCache = new ContentEventLogger.StickerViewLogger(config.cacheKey, config.cacheName, config.showHeadOnly);
        // Subscribes right away; results arriving before page 0 exists are stored in
        // recentStickers and used when it is built.
        loadRecentStickers();
    }

    /**
     * Delegates to setSelectionMode(false) on the recent adapter and returns its result; false
     * when the recent page has not been built.
     */
    public boolean isRecentSelected() {
        if (recentAdapter == null) return false;
        else return recentAdapter.setSelectionMode(false);
    }

    /**
     * Returns -1 until onPageSelected has recorded a pack id while the pager was active.
     */
    public int getSelectedPackId() {
        return selectedPackId == null ? -1 : selectedPackId;
    }

    /**
     * Index in the pack list of the first pack that supports heads; -1 when none does.
     */
    public int getHeadEnabledPackPosition() {
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).isHeadSupported()) return i;
        }
        return -1;
    }

    /**
     * Stores the query for adapters created later and pushes it to each pack adapter that is
     * already bound.
     */
    public void setQuery(String query) {
        this.query = query;
        for (int i = 0; i < packAdapters.size(); i++) {
            int key = packAdapters.keyAt(i);
            StickerPackAdapter holder = packAdapters.get(key);
            if (holder != null) {
                holder.updateOtfText(query);
            }
        }
    }

    /**
     * Disposes all page work, destroys injectors, then flushes the view logger; the adapter should
     * not be reused afterwards.
     */
    public void release() {
        releaseAdapters();
        imageCache.flushInternal();
    }

    @Override
    public int getCount() {
        // One extra page for the recent stickers at position 0.
        return packs.size() + 1;
    }

    /**
     * Splits the screen width evenly across all tabs with a 50dp floor; for example 1080px and 5
     * packs gives 1080 / 6 = 180px, kept if 50dp is smaller. Falls back to 50dp when no
     * WindowManager is available.
     */
    public int computeTabWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            int tabWidth = metrics.widthPixels / (packs.size() + 1);
            if (tabWidth > ViewUtil.dpToPx(50, context)) {
                return tabWidth;
            } else
                return ViewUtil.dpToPx(50, context);
        } else return ViewUtil.dpToPx(50, context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public View getPageTabCustomView(int position) {
        // Builds a fixed 48dp square icon; position 0 gets the recent icon and pack positions load
        // the pack icon through Glide.
        AppCompatImageView imageView = new AppCompatImageView(context);
        final int tabSize = ViewUtil.dpToPx(48f, context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabSize, tabSize);
        lp.gravity = Gravity.CENTER;
        int padding = (int)context.getResources().getDimension(R.dimen.bobble_content_icon_padding);
        int vPadding = padding;
        if (position < 1) {
            imageView.setImageResource(R.drawable.ic_bobble_content_recent);
            imageView.setContentDescription(context.getString(R.string.recent_sticker));
            // The recent icon gets 1.3 times the vertical padding of pack icons.
            vPadding = (int)(padding * 1.3f);
            imageView.setLayoutParams(lp);
        } else if (position < packs.size() + 1) {
            try {
                if (GeneralUtils.isValidContextForGlide(context)) {
                    // The placeholder colour cycles by position; for example with 8 colours,
                    // position 10 uses index 10 % 8 = 2.
                    Glide.with(context)
                            .load(packs.get(position - 1).getIconUri()).dontAnimate()
                            .placeholder(new ColorDrawable(placeholderColors.get(
                                    Long.valueOf(position % placeholderColors.size()).intValue()
                            ))).into(imageView);
                }
                imageView.setContentDescription(packs.get(position - 1).getName());
            } catch (IllegalArgumentException ex) {
                // Glide argument errors are only logged and the tab keeps its placeholder state.
                BLog.d("Glide-tag", String.valueOf(imageView.getTag()));
            }
        }
        // Tags the tab "new" only for an unvisited pack once the sticker-setting screen has been
        // viewed more than once.
        if (position > 0 && position <= packs.size() && !packs.get(position - 1).isVisited()
                && ReferralPrefs.getInstance().getStickerSettingViewCount(config.showHeadOnly) > 1) {
            imageView.setTag("new");
        }
        // Zero saturation draws every tab icon in greyscale.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        int hPadding = padding;
        imageView.setPadding(hPadding, vPadding, hPadding, vPadding);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Kept for later use; not read in the methods of this adapter.
        this.container = container;
        // Find inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater an empty placeholder view is returned and not added to the
        // container.
        if (inflater == null) return new View(context);

        View view = null;
        if (position < 1) { // RECENT SCREEN
            // With no recent stickers yet, a static error view is used; later emissions only
            // update recentAdapter, so this page keeps the message until it is instantiated again.
            if (recentStickers != null && recentStickers.size() > 0) {
                view = inflater.inflate(R.layout.item_bobble_content_sticker_pager, container, false);
                CommonEmptyRecyclerView recyclerView = view.findViewById(R.id.stickers_pager);

                recentAdapter = new StickerSettingAdapter(context, recentStickers, stickerClickListener, allowSelection, config, imageCache);
                recyclerView.setHasFixedSize(true);
                // The span count comes from the recent adapter so the grid matches its item
                // layout.
                final GridLayoutManager lm = new GridLayoutManager(context, recentAdapter.getSpanCount());
                recyclerView.setLayoutManager(lm);

                recyclerView.setAdapter(recentAdapter);
            } else {
                BobbleErrorView errorView = new BobbleErrorView(context);
                errorView.setTitleText(R.string.no_recent_yet);
                errorView.setErrorResource(config.placeholderSize);
                errorView.setPrimaryColor(config.placeholderTint);
                view = errorView;
            }
        } else {  // STICKER SCREEN
            view = inflater.inflate(R.layout.item_bobble_content_sticker_pager, container, false);
            CommonEmptyRecyclerView recyclerView = view.findViewById(R.id.stickers_pager);
            BobbleErrorView errorView = view.findViewById(R.id.error_view);
            errorView.setErrorResource(config.placeholderSize);
            errorView.setPrimaryColor(config.placeholderTint);
            ThemedProgressBar progressBar = view.findViewById(R.id.progressbar);
            // Progress stays visible until the fetch binds or fails.
            showProgress(progressBar);

            // Pager position p maps to pack index p - 1 because position 0 is the recent page.
            final StickerPackDownloadModel pack = packs.get(position - 1);
            loadStickerPack(pack.getIds(), position, recyclerView, progressBar, errorView, pack.isHeadSupported(), locale, (ViewGroup) view, pack);
        }
        container.addView(view);
        return view;
    }

    /**
     * Adds a locked overlay only for packs that need a user head and only when an injector factory
     * is configured and returns an injector.
     */
    private void attachLockedInjector(final ViewGroup rootView, final int position, StickerPackDownloadModel pack) {
        if (!pack.isRequireUserHead()) return;
        if (config.injectorFactory == null) return;

        final ItemInjector packInjector =
                config.injectorFactory.getLockedStickerPackInjector(pack.getIds(), position);

        if (packInjector == null) return;

        packInjector.setLockedStickerPackCount(lockedPackCount);
        packInjector.setContext(context);
        packInjector.setInjectorCallbacks(new ItemInjector.InjectorCallbacks() {
            @Override
            public void removeItem(ItemInjector injector) {
                // Finds the overlay through the "locked_view" tag set in addInjectorView, then
                // cancels any pending eligibility check and destroys the injector.
                rootView.removeView(rootView.findViewWithTag("locked_view"));
                Disposable disposable = injectorSubscriptions.get(position);
                if (disposable != null) {
                    disposable.dispose();
                }
                packInjector.onDestroy();
            }

            @Override
            public void createHead() {
                if (packListener != null) {
                    packListener.createHead();
                }
            }
        });

        packInjector.onCreate();
        // The eligibility check runs either on an IO thread with the result delivered on the main
        // thread, or inline; both paths add the view only when canInject is true.
        if (packInjector.shouldRunCanInjectOnWorkerThread()) {
            final Disposable injectorSubscription =
                    Single.fromCallable(packInjector::canInject)
                            .subscribeOn(BobbleSchedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isInjectEligible -> injectIfAllowed(packInjector, rootView, position, isInjectEligible));
            // Stored by pack index so destroyItem, removeItem and releaseAdapters can cancel a
            // check still in flight.
            injectorSubscriptions.put(position, injectorSubscription);
        } else if (packInjector.canInject()) {
            addInjectorView(packInjector, rootView, position);
        }
    }

    private void injectIfAllowed(
            ItemInjector packInjector, final ViewGroup rootView, final int position, Boolean isInjectEligible) {
        // Unboxes the result, so a null eligibility value would throw here.
        if (isInjectEligible) {
            addInjectorView(packInjector, rootView, position);
        }
    }

    private void addInjectorView(ItemInjector packInjector, ViewGroup rootView, int position) {
        final View injectView = packInjector.getView(rootView);
        // The tag lets removeItem locate and remove this overlay later.
        injectView.setTag("locked_view");
        rootView.addView(injectView);
        // Registered only after the view is added, so onDestroy is called only for injectors that
        // were shown.
        lockedInjectors.put(position, packInjector);
    }


    /**
     * Lazily creates the composite for a position; keeps the same instance until destroyItem
     * clears it or releaseAdapters disposes it.
     */
    public CompositeDisposable getLoadingDisposable(final int pos) {
        CompositeDisposable disposable = loadingDisposables.get(pos);
        if (disposable == null) {
            disposable = new CompositeDisposable();
            loadingDisposables.put(pos, disposable);
        }
        return disposable;
    }

    public void onPageSelected(final int position) {

        // Leaving the recent page switches off its selection mode.
        if (position != 0 && recentAdapter != null) recentAdapter.setSelectionMode(false);
        currentPage = position;

        int pack = position - 1;

        // While the pager is inactive only currentPage is updated; the pack id and content are
        // handled when setActive(true) is called.
        if (isPageSelected) {
            if (pack >= 0 && pack < packs.size()) {
                Integer packId = packs.get(pack).ids;
                // Notifies the listener only when the pack id changes, so reselecting the same
                // pack sends nothing.
                if (packId != null && !packId.equals(selectedPackId)) {
                    selectedPackId = packId;
                    if (packListener != null) packListener.updateCurrentPackId(packId);
                }
            }
            // Adapters are keyed by pager position, so no index shift is needed here.
            StickerPackAdapter adapter = packAdapters.get(position);
            if (adapter != null) {
                adapter.showContent();
            }
        }
    }

    private boolean isCurrentPage(int position) {
        // A page counts as current only when it is the selected position and the pager is active.
        return position == currentPage && isPageSelected;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
            // Injectors and their checks are keyed by pack index, hence position - 1; adapters and
            // loading disposables use the raw position.
            ItemInjector packInjector = lockedInjectors.get(position - 1);
            if (packInjector != null) {
                packInjector.onDestroy();
            }
            Disposable disposable = injectorSubscriptions.get(position - 1);
            if (disposable != null) {
                disposable.dispose();
            }
            StickerPackAdapter adapter = packAdapters.get(position);
            if (adapter != null) {
                adapter.release();
                packAdapters.remove(position);
            }
            CompositeDisposable loadingDisposable = loadingDisposables.get(position);
            if (loadingDisposable != null) {
                // clear() rather than dispose() keeps the composite usable if the page is
                // instantiated again at this position.
                loadingDisposable.clear();
            }
            // Clears Glide's whole memory cache on every page removal, not just this page's
            // images.
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }
    }


    private void loadStickerPack(final int packId, final int currentPos, final CommonEmptyRecyclerView recyclerView,
                                 ThemedProgressBar progressBar, final BobbleErrorView errorView, final boolean isHeadSupported, final String langCode,
                                 ViewGroup rootView, final StickerPackDownloadModel packModel) {

        // Requests head content only when a head module exists and is enabled.
        StickerApi.fetchStickerPack(packId, headModule != null && headModule.isEnabled(),
                langCode, true).map(stickerpack -> {
                    ArrayList<String> stickerIDS = new ArrayList<>();
                    if (stickerpack.getStickers() != null) {
                        for (Sticker sticker : stickerpack.getStickers()) {
                            stickerIDS.add(String.valueOf(sticker.getId()));
                        }
                    }
            // Stale stickers are purged only when the fetched pack lists at least one sticker, so
            // an empty response never clears the stored pack.
            if (stickerIDS.size() > 0) {
                StickerContentCreator.INSTANCE.deleteStaleStickers(packId, stickerIDS);
            }
            return stickerpack;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver < StickerPack > () {
                    @Override
                    public void onSubscribe(Disposable e) {
                        // Added to this page's composite so destroyItem can cancel a fetch for a
                        // page that has left the pager.
                        getLoadingDisposable(currentPos).add(e);
                    }

                    @Override
                    public void onSuccess(StickerPack stickerPack) {
                        bindPack(stickerPack);
                    }

                    public void bindPack(StickerPack stickerPack) {
                        // The locked overlay is attached only after a successful fetch, using pack
                        // index currentPos - 1.
                        attachLockedInjector(rootView, currentPos - 1, packModel);
                        try {
                            List<Sticker> filteredStickers = stickerPack.getStickers();
                            final StickerPackAdapter adapter = new StickerPackAdapter(context, packListener, packId,
                                    query, isHeadSupported, config, currentPos - 1, config.showTitle, imageCache);
                            adapter.setPack(filteredStickers, packId, packs.get(currentPos - 1));
                            // Registered before showContent, so onPageSelected and setActive can
                            // find the adapter later.
                            packAdapters.put(currentPos, adapter);

                            // Content is shown now only if this page is already visible; otherwise
                            // showContent waits for onPageSelected or setActive.
                            if (isCurrentPage(currentPos)) adapter.showContent();

                            // An empty screen resolution is passed; setupGridLayout does not read
                            // that argument.
                            setupGridLayout(recyclerView, filteredStickers.size(), packId, "", adapter);

                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            hideProgress(progressBar);
                        } catch (Exception e) {
                            BLog.printStackTrace(e);
                        }
                        errorView.clearLoading();
                        errorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                        // Shows a retry prompt that refetches the same pack into the same views.
                        showError(packId, currentPos, recyclerView, progressBar, errorView, isHeadSupported, langCode, rootView, packModel);
                        hideProgress(progressBar);
                    }
                });
    }

    /**
     * Marks whether the pager is on screen; on activation it shows content for the page already
     * recorded in currentPage.
     */
    public void setActive(boolean isActive) {
        isPageSelected = isActive;
        if (isActive) {
            StickerPackAdapter adapter = packAdapters.get(currentPage);
            if (adapter != null) {
                adapter.showContent();
            }
        }
    }

    @Override
    public void removeImage(int actualPos) {
        if (packs == null) return;
        if (actualPos >= 1 && actualPos <= packs.size()) {
            final StickerPackDownloadModel pack = packs.get(actualPos - 1);
            CompositeDisposable disposable = getLoadingDisposable(actualPos);
            // Runs the database update on an IO thread; the subscription is held in the page's
            // composite so destroyItem or release can cancel it.
            disposable.add(Completable.fromRunnable(() -> removePackFromDb(pack))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe());
        }
    }

    private static void removePackFromDb(final StickerPackDownloadModel pack) {
        // Calls updateDownloadedState with the pack's id and true.
        ContentRoomDB.getDatabase().getContentDao().updateDownloadedState(pack.ids, true);
    }

    private void setupGridLayout(RecyclerView imagesPager, int size, int packId, final String screenResolution,
                                 final StickerPackAdapter adapter) {

        try {
            GridLayoutManager lm;
            // Pack ids -1 and -2 get special grids: -1 uses two columns, -2 uses the adapter's
            // spans plus the shared view pool.
            if (packId == -1 || packId == -2) {
                if (packId == -1) lm = new GridLayoutManager(context, 2);
                else {
                    lm = new GridLayoutManager(context, adapter.getSpanCount());
                    lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return adapter.getSpanSize(position);
                        }
                    });
                    imagesPager.setRecycledViewPool(sharedViewPool);
                    // Lets detached children return to the shared pool when this grid is detached.
                    lm.setRecycleChildrenOnDetach(true);
                }
                imagesPager.setLayoutManager(lm);
            } else {
                // Regular packs use the adapter's span count and per-item span sizes without the
                // shared pool.
                lm = new GridLayoutManager(context, adapter.getSpanCount());
                lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.getSpanSize(position);
                    }
                });
                imagesPager.setLayoutManager(lm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecentStickers() {
        // Retries the observation once on error before onError logs it; the stream then stays open
        // and re-emits as the recents table changes.
        ContentRoomDB.getDatabase().getPackDao().observeRecentStickers().retry(1L).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<RecentStickersModel>>() {
                    @Override
                    public void onSubscribe(Disposable e) {
                        // Held under key 0, the recent page's position, so destroyItem(0) stops
                        // this observer and later emissions are no longer received.
                        getLoadingDisposable(0).add(e);
                    }

                    @Override
                    public void onNext(List<RecentStickersModel> recentStickers) {
                        bindRecent(recentStickers);
                    }

                    public void bindRecent(List<RecentStickersModel> recentsList) {
                        // Always keeps the latest list so a recent page built later starts from
                        // current data.
                        recentStickers = recentsList;
                        if (recentAdapter != null) {
                            recentAdapter.updateStickers(recentStickers);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showProgress(ThemedProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(ThemedProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Releases every bound adapter, cancels pending injector checks, destroys shown injectors and
     * finally disposes all loading composites, which also cancels pack fetches and DB updates.
     */
    private void releaseAdapters() {
        for (int i = 0; i < packAdapters.size(); i++) {
            int key = packAdapters.keyAt(i);
            StickerPackAdapter holder = packAdapters.get(key);
            if (holder != null) {
                holder.release();
            }
        }

        for (int i = 0; i < injectorSubscriptions.size(); i++) {
            Disposable injectorSubscription = injectorSubscriptions.valueAt(i);
            if (injectorSubscription != null) {
                injectorSubscription.dispose();
            }
        }

        for (int i = 0; i < lockedInjectors.size(); i++) {
            ItemInjector injector = lockedInjectors.valueAt(i);
            if (injector != null) {
                injector.onDestroy();
            }
        }
        lockedInjectors.clear();

        for (int i = 0, len = loadingDisposables.size(); i < len; i++) {
            CompositeDisposable loadingDisposable = loadingDisposables.valueAt(i);
            if (loadingDisposable != null) {
                // dispose() rather than clear() means later additions to these composites are
                // disposed at once.
                loadingDisposable.dispose();
            }
        }
    }

    /**
     * Swaps the grid for the error view and chooses the message by connectivity: a no-internet
     * title when offline, otherwise an unknown-error title.
     */
    private void showError(int packId, int currentPos, CommonEmptyRecyclerView recyclerView,
                           ThemedProgressBar progressBar, BobbleErrorView errorView, boolean isHeadSupported,
                           String langCode, ViewGroup rootView, StickerPackDownloadModel packModel) {
        errorView.setVisibility(View.VISIBLE);
        errorView.clearLoading();
        // The retry listener captures all load arguments so a retry reloads exactly the same page.
        errorView.setRetryClickListener(view -> retryLoad(errorView, packId, currentPos, recyclerView, progressBar,
                isHeadSupported, langCode, rootView, packModel, view));
        recyclerView.setVisibility(View.GONE);
        if (!NetworkUtil.isInternetConnected(context)) {
            errorView.setTitleText(R.string.bobble_content_error_no_internet);
            errorView.setSubtitleText(R.string.bobble_content_try_again_later);
        } else {
            errorView.setTitleText(R.string.bobble_content_error_unknown);
            errorView.setSubtitleText(R.string.bobble_content_try_again_later);
        }
    }

    private void retryLoad(BobbleErrorView errorView, int packId, int currentPos, CommonEmptyRecyclerView recyclerView,
                           ThemedProgressBar progressBar, boolean isHeadSupported, String langCode, ViewGroup rootView,
                           StickerPackDownloadModel packModel, View view) {
        // Shows the error view's loading state; bindPack or showError clears it when the new fetch
        // finishes.
        errorView.setLoading();
        // The new fetch registers in the same position's composite, so it is still cancelled by
        // destroyItem.
        loadStickerPack(packId, currentPos, recyclerView, progressBar, errorView, isHeadSupported, langCode,
                rootView, packModel);
    }

    /**
     * Replaces the matching pack in place, keeping its index, and updates its bound adapter if one
     * exists; unknown pack ids are ignored.
     */
    public void updatePack(StickerPackDownloadModel stickerPack) {
        if (packs == null) return;
        int pos = -1;
        for (int i = 0, len = packs.size(); i < len; i++) {
            StickerPackDownloadModel pack = packs.get(i);
            final Integer currentPackId = pack.getIds();
            if (currentPackId.equals(stickerPack.getIds())) {
                packs.remove(i);
                packs.add(i, stickerPack);
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }
        // Pack index i maps to adapter key i + 1; for example a pack at index 2 updates the
        // adapter at pager position 3.
        StickerPackAdapter adapter = packAdapters.get(pos + 1);
        if (adapter != null) {
            adapter.setCurrentPack(stickerPack);
        }
    }

    /**
     * Returns the pack-list index, not the pager position, of the first head-supported pack; -1
     * for an empty list or no match.
     */
    public int getFirstHeadSupportedIndex() {
        if (It.isEmptyList(packs)) {
            return -1;
        }
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i).isHeadSupported) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the id of the first head-supported pack, or -1 for an empty list or when no pack
     * supports heads.
     */
    public int getFirstHeadSupportedPackId() {
        if (It.isEmptyList(packs)) {
            return -1;
        }
        for (int i = 0; i < packs.size(); i++) {
            StickerPackDownloadModel pack = packs.get(i);
            if (pack.isHeadSupported) {
                return pack.ids;
            }
        }
        return -1;
    }
}
