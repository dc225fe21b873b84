/*
 * Drives a RecyclerView grid of GIF cells for one tab, shown in the keyboard or in the app; tab id
 * 1 holds recently shared GIFs. Items load from the database or the recent-GIF preference on an io
 * thread into one items list. That list also holds null padding, an options row and synthetic ad,
 * campaign-banner and create-head rows. Each GIF cell reuses a cached file or starts a render task
 * before Glide shows it, and its impression is logged at once or buffered per language in
 * pendingLogs. Touches set touchedPosition before one GestureDetector turns them into share, save
 * or delete actions, while AdManager callbacks add, fill or remove ad rows tracked by
 * nativeAdIndex and bannerAdIndex.
 */
package com.quadarix.bobbleapp.adapters;

import com.quadarix.bobbleapp.util.FileUtils2;

import com.quadarix.bobbleapp.util.StringUtils2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.EventLogger.BobbleAnimationRenderingTimeLogger;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.nativead.AdLoadListener;
import com.quadarix.bobbleapp.nativead.AdManager;
import com.quadarix.bobbleapp.nativead.ResourceReadyListener;
import com.quadarix.bobbleapp.nativead.BannerAdViewHolder;
import com.quadarix.bobbleapp.nativead.NativeAppnextAdViewHolder;
import com.quadarix.bobbleapp.nativead.BannerBobbleAdViewHolder;
import com.quadarix.bobbleapp.nativead.NativeBobbleAdViewHolder;
import com.quadarix.bobbleapp.nativead.PlaceholderAdViewHolder;
import com.quadarix.bobbleapp.analytics2.ImpressionBatcher;
import com.quadarix.bobbleapp.baseadapter.BaseGifAdapter;
import com.quadarix.bobbleapp.bls.BlsBanner;
import com.quadarix.bobbleapp.bls.BlsCampaign;
import com.quadarix.bobbleapp.bls.BlsManager;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.database.BobbleAnimationDao;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.AnimationRepository;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.gif.quality.HighQualityGifLoader;
import com.quadarix.bobbleapp.heads.HeadManager;
import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.callbacks.PackActionListener;
import com.quadarix.bobbleapp.listeners.GifShareHandler;
import com.quadarix.bobbleapp.model.RecentGif;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.SurveyPreferences;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobbleapp.rendering.GifRenderRegistry;
import com.quadarix.bobbleapp.rendering.GifRenderTask;
import com.quadarix.bobbleapp.services.ServiceKeys;
import com.quadarix.bobbleapp.share.GifShareApi;
import com.quadarix.bobbleapp.speechToTextIme.SpeechLanguageUtils;
import com.quadarix.bobbleapp.topbar.TopBarShareHandler;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BannerTracker;
import com.quadarix.bobbleapp.util.CommonUtils;
import com.quadarix.bobbleapp.util.HashUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.ExpressionUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.views.holders.EmptyViewHolder;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GifTabAdapter extends BaseGifAdapter implements AdLoadListener, ResourceReadyListener {

    private static final String TAG = "a";
    /**
     * Registered in the constructor and unregistered in onDestroyed; while registered, String
     * events posted on the default bus reach onEventMainThread on the main thread.
     */
    private de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
    private final long defaultId = -1L;
    private Context context;
    private AppPreferences2 prefs;
    private AppConstants2.ShareTarget tabType;
    private long tabId;
    /**
     * Single backing list for every row. An entry may be null (padding or, in app pack tabs, the
     * trailing options row) or a GifEntity with id 0 flagged as native ad, banner ad, campaign
     * banner or create-head card. Every stored index in this class, such as nativeAdIndex,
     * bannerAdIndex, selectedPosition and touchedPosition, points into it and has to be shifted
     * when rows are inserted or removed.
     */
    private List<GifEntity> items;
    /**
     * Text drawn onto GIFs in pack tabs and passed to share and save calls; the recent tab instead
     * draws each entry's own stored text.
     */
    private String query = "";
    /**
     * Package of the app that receives shares; it picks the share intent target and is attached to
     * impression and banner events.
     */
    private String targetPackage = null;
    /**
     * Delete mode for the recent tab: set by a long press there, copied into each bound item's
     * delete flag, and cleared by clearLongPress, which a tap or double tap calls while it is set.
     */
    private boolean longPressed = false;
    /**
     * Guards loadGifs so the database query runs once; onReset and a reorder in saveRecentGif
     * clear it to force a new load.
     */
    private boolean loaded;
    private GifTabCallbacks callbacks;
    private PackActionListener actionListener;
    /**
     * Row of the last touched GIF cell, written by the cell's touch listener before the event
     * reaches gestureDetector, so the tap, double-tap and share handlers act on that row.
     */
    private int touchedPosition = 0;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    private final int cornerRadius;
    /**
     * Retry cap checked as count <= maxRetries, so counts 0, 1 and 2 each trigger a retry and a
     * failure at count 3 ends retrying: at most three retries per item.
     */
    private final int maxRetries = 2;
    /**
     * Render tasks started by loadGifInto and not yet shown. A task leaves the list when its GIF
     * is drawn, when its cell detaches, or when resetLoadingTasks swaps in a new list; the list is
     * synchronized because render callbacks may reach it off the main thread.
     */
    private List<GifRenderTask> loadingTasks;
    private GifShareHandler gifShareHandler;
    /**
     * Impression JSON built while the tab is not visible, grouped by language locale;
     * onVisibilityChanged hands the whole map to ImpressionBatcher and then clears it.
     */
    private ConcurrentHashMap<String, ArrayList<JSONObject>> pendingLogs = new ConcurrentHashMap<>();
    /**
     * Mirrors the last visibility passed to onVisibilityChanged; true sends impressions directly,
     * false buffers them in pendingLogs.
     */
    private boolean logsEnabled = false;
    /**
     * Campaign captured in loadGifs when its tab ids include this tab; bindBlsBanner reads its
     * banners and link.
     */
    private BlsCampaign blsInfo;
    private String sortOrder;
    private final int batchSize = 6;
    private int defaultCount = 2;
    private long renderTimeout = 11L;
    /**
     * Pack record for tabId, read once in the constructor; shouldShowTopCard asks it whether the
     * pack supports heads.
     */
    private AnimationPack currentUser;
    /**
     * Spacing used as a modulus by fillAdSpacing and removeNativeAd, so it must be non-zero
     * whenever ads load; it is also handed to native ad holders on bind.
     */
    private int adEvery = -1;
    /**
     * When true, each attached GIF cell reruns the ad visibility check.
     */
    private boolean autoLoadAds = true;
    private String analyticsTab;
    /**
     * True for app tabs, whose last row is the options row; removeNativeAd leaves that row out
     * when it trims padding.
     */
    private boolean isAppTab = false;
    /**
     * Preferred index of the native ad row for this tab type, read from preferences in the
     * constructor.
     */
    private int nativeAdPosition;

    /**
     * Sentinel for an ad index with no row; nativeAdIndex and bannerAdIndex start at it and
     * resetAdsState returns both to it.
     */
    private int noIndex = -1;
    private int nativeAdIndex = noIndex;
    private int bannerAdIndex = noIndex;
    /**
     * Rounded drawables, one tinted per configured color; a cell shows placeholders.get(position %
     * size) until its GIF is drawn, so with 5 colors row 7 gets color 2.
     */
    private List<Drawable> placeholders = new ArrayList<>();
    /**
     * Row whose progress bar is visible while a share is being prepared, or -1 for none.
     */
    private int selectedPosition = -1;

    private AdManager adManager = new AdManager();
    /**
     * Passed to banner holders on bind; set by onAdLoadFailure and cleared by onAdLoadSuccess or
     * resetAdsState.
     */
    private boolean bannerAdFailed = false;
    /**
     * Gates for ad display tracking: resourceReady comes from onResourceReady, tabSelected from
     * the tab events, and the two shown flags make checkAdVisibility report each ad at most once
     * until onDestroyed resets them.
     */
    private boolean resourceReady = false;
    private boolean tabSelected = false;
    private boolean nativeAdShown = false;
    private boolean bannerAdShown = false;
    /**
     * When true the native ad row goes one slot after nativeAdPosition instead of at it.
     */
    private boolean nativeAdAfterFirst = false;
    /**
     * Holds the subscription of the database load in loadGifs so it can be cleared when the
     * adapter is detached.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * On becoming visible, flushes the impressions buffered while hidden under the keyboard or app
     * GIF screen key, then clears the map so none is sent twice; renders from then on log directly
     * because logsEnabled is true. Becoming hidden only turns buffering back on.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if(isVisible){
            logsEnabled = isVisible;
            if(tabType == AppConstants2.ShareTarget.KEYBOARD) {
                ImpressionBatcher.INSTANCE.flushScreenBatches(AnalyticsKeys.kbGifScreen, targetPackage, pendingLogs);
                pendingLogs.clear();
            } else {
                ImpressionBatcher.INSTANCE.flushScreenBatches(AnalyticsKeys.appGifScreen, targetPackage, pendingLogs);
                pendingLogs.clear();
            }
        } else {
            logsEnabled = isVisible;
        }
    }

    /**
     * Moves the selection to a valid row that differs from the current one and rebinds both rows
     * so the progress bar follows; an old value of -1 is skipped by refreshItem's bounds check.
     */
    private void selectItem(int position) {
        if(isValidIndex(position)) {
            int oldSelect = selectedPosition;
            if(oldSelect != position) {
                selectedPosition = position;
                refreshItem(oldSelect);
                refreshItem(selectedPosition);
            }
        }
    }

    /**
     * Clears the selection and rebinds touchedPosition, the row selectCurrentItem selected; the
     * constructor calls it with an empty list, where the bounds check makes the refresh do
     * nothing.
     */
    private void resetSelection() {
        selectedPosition = -1;
        refreshItem(touchedPosition);
    }

    /**
     * Bounds-checked notifyItemChanged, so -1 or a row past the end is ignored.
     */
    private void refreshItem(int position) {
        if(isValidIndex(position)) notifyItemChanged(position);
    }

    /**
     * The create-head card is shown only for a non-empty app tab that is not the recent tab, when
     * no head exists yet and the pack supports heads; with any head present the answer is false.
     */
    private boolean shouldShowTopCard() {
        if(items == null || items.size() == 0) return false;
        if(tabType != AppConstants2.ShareTarget.APP) return false;
        // tab id 1 holds the recently shared GIFs
        if(tabId == 1L) return false;
        if(!HeadManager.INSTANCE.hasHeads()) {
            return currentUser != null && currentUser.supportsHeads();
        }
        return false;
    }

    /**
     * Select and reset act only when touchedPosition is in range and holds a real entry, not a
     * null padding or options row.
     */
    private void selectCurrentItem() {
        if (isValidIndex(touchedPosition) && items.get(touchedPosition) != null)
            selectItem(touchedPosition);
    }

    private void resetCurrentItem() {
        if (isValidIndex(touchedPosition) && items.get(touchedPosition) != null)
            resetSelection();
    }

    /**
     * Holder for a GIF cell: a sized container, a colored placeholder image underneath, the GIF
     * image, a delete button for delete mode and a progress bar for the selected row.
     * impressionLogged is reset in onBindViewHolder and set once an impression for the current
     * binding is logged or buffered.
     */
    public static class GifViewHolder extends RecyclerView.ViewHolder {
        boolean isBound = false;
        boolean impressionLogged = false;
        FrameLayout container;
        ImageView placeholderImageView;
        ImageView gifImageView;
        ImageButton deleteButton;
        ProgressBar progressBar;
        GifViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.viewSwitcher);
            placeholderImageView = (ImageView) itemView.findViewById(R.id.placeholder);
            gifImageView = (ImageView) itemView.findViewById(R.id.itemImageView);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteButton);
            progressBar = (ProgressBar) itemView.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.progressBar);
        }

        /**
         * Cancels the Glide request on the GIF view when the holder is recycled, so a late load
         * cannot land in a reused cell.
         */
        public void clear() {
            if (gifImageView != null) Glide.with(gifImageView).clear(gifImageView);
        }
    }

    /**
     * Holder for the campaign banner row, view type 7.
     */
    public static class BlsBannerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BlsBannerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImageView);
        }
    }

    /**
     * Options row for app packs already in the recent pack list (view type 4): request and
     * next-pack buttons, no delete.
     */
    public class PackOptionsHolder extends RecyclerView.ViewHolder {

        TextView requestButton, nextPackButton;

        public PackOptionsHolder(View itemView) {
            super(itemView);
            requestButton = itemView.findViewById(R.id.requestStickers);
            nextPackButton = itemView.findViewById(R.id.nextPack);
        }
    }

    /**
     * Options row for app packs not in the recent pack list (view type 3), with an extra
     * delete-pack button.
     */
    public class StickerOptionsHolder extends RecyclerView.ViewHolder {

        TextView deletePackButton, requestButton, nextPackButton;

        public StickerOptionsHolder(View itemView) {
            super(itemView);
            deletePackButton = itemView.findViewById(R.id.deletePack);
            requestButton = itemView.findViewById(R.id.requestStickers);
            nextPackButton = itemView.findViewById(R.id.nextPack);
        }
    }

    /**
     * Bare holder for null padding rows, view type 2.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Creates the adapter for one GIF tab. Colored drawables are built from
     * {@code R.array.bobble_core_placeholder_colors} and shown behind the GIFs while they are
     * loaded or rendered in the background.
     *
     * @param context         context used for resources and loading
     * @param tabId           id of the tab whose GIFs are shown
     * @param alistener       listener for pack and share actions
     * @param type            whether the tab is shown in the keyboard or in the app
     * @param sortOrder       sort order of the GIFs, "random" shuffles them
     * @param gifShareHandler handler that shares a GIF uri directly
     * @param adEvery         spacing of the native ad slots
     * @param cb              callbacks to the hosting view
     */
    public GifTabAdapter(Context context, long tabId, PackActionListener alistener, AppConstants2.ShareTarget type, String sortOrder, GifShareHandler gifShareHandler, int adEvery, GifTabCallbacks cb) {
        this.context = context;
        // Preferences come from the application singleton rather than the passed context;
        // onDestroyed nulls this field.
        prefs = BobbleApp.getInstance().getSettings();
        this.tabId = tabId;
        this.actionListener = alistener;
        tabType = type;
        this.adEvery = adEvery;
        this.callbacks = cb;
        this.sortOrder = sortOrder;
        // Registration has to be matched by the unregister call in onDestroyed, or the bus keeps a
        // reference to this adapter.
        eventBus.register(this);
        items = new ArrayList<>();
        currentUser = AnimationPackRepository.findById(tabId);
        try {
            // Each configured color gets its own drawable tinted with SRC_IN, which keeps the
            // rounded shape's alpha and replaces its color; any failure leaves placeholders empty,
            // and bindGifViewHolder then skips setting one.
            List<Integer> intList = CommonUtils.toList(context.getResources().getIntArray(R.array.bobble_core_placeholder_colors));
            for (int color : intList) {
                Drawable modDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_shape);
                if (modDrawable != null) {
                    modDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    placeholders.add(modDrawable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 6 dp converted to pixels for RoundedCorners on every Glide load; at a density of 3.0
        // this is 18 px.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        // Shuffling gives each adapter instance a different color order for the same rows.
        Collections.shuffle(placeholders);
        loadingTasks = Collections.synchronizedList(new ArrayList<GifRenderTask>());
        // Read once, so a later preference change does not move the native ad until a new adapter
        // is created.
        nativeAdPosition = prefs.nativeAdPosition(type, "gifs").get();
        // Each handler wraps its action in try/catch so a failure while sharing, saving or
        // entering delete mode does not escape from touch dispatch.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                try {
                    onItemTapped();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    // Delete mode exists only in the recent tab; rebinding every row lets
                    // bindGifViewHolder show the delete buttons and start the shake.
                    if (tabId == 1L) {
                        longPressed = true;
                        notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    // Double tap saves the touched GIF to the public directory, or leaves delete
                    // mode when it is active in the recent tab.
                    saveGif();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onDoubleTap(e);
            }

        };
        // Fed only through the touch listener each GIF cell installs in bindGifViewHolder.
        gestureDetector = new GestureDetector(context, gestureListener);
        this.gifShareHandler = gifShareHandler;
        // The label is handed to AdManager.initAds; isAppTab is read by removeNativeAd.
        if (tabType == AppConstants2.ShareTarget.APP) {
            analyticsTab = "App-GIFTab";
            isAppTab = true;
        } else {
            analyticsTab = "Keyboard-GIFTab";
        }
        // Starts with no selected row; the refresh it makes finds no rows yet.
        resetSelection();
    }

    /**
     * Disposes the pending background work when the adapter is detached from its
     * {@link RecyclerView}.
     */
    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        // clear() disposes the database load without making the container unusable, so a later
        // loadGifs on a reattached adapter can still register its subscription.
        super.onDetachedFromRecyclerView(recyclerView);
        disposables.clear();
    }

    /**
     * Loads the GIFs of the tab in the background, or the recent GIFs when this is the recent tab.
     */
    @Override
    public void loadGifs() {
        // The first call queries off the main thread; once loaded, a call only rereads the recent
        // list for tab 1, synchronously and without notifying the RecyclerView.
        if (!loaded) {
            try {
                // The callable fills its own local list, so the adapter's items list is changed
                // only on the main thread in onLoaded.
                Single.fromCallable(new Callable<List<GifEntity>>() {
                    @Override
                    public List<GifEntity> call() {
                        List<GifEntity> items = new ArrayList<>();
                        items.clear();
                        // Pack tabs read the pack's rows not marked deleted, highest rank first,
                        // and a sort order of "random" in any case then shuffles them.
                        if (tabId != 1L) {
                            items.addAll(AnimationRepository.getDao().queryBuilder().where(
                                    BobbleAnimationDao.Properties.PackId.eq(Long.valueOf(tabId)),
                                    new WhereCondition[0]).where(BobbleAnimationDao.Properties.Deleted.eq(Boolean.valueOf(false)),
                                    new WhereCondition[0]).orderDesc(BobbleAnimationDao.Properties.Rank).list());
                            if (StringUtils2.isNotEmpty(sortOrder) && sortOrder.equalsIgnoreCase("random"))
                                Collections.shuffle(items);
                            // A non-empty app tab gets a trailing null, which getItemViewType
                            // turns into the options row at the last position.
                            if(!items.isEmpty() && tabType == AppConstants2.ShareTarget.APP)
                                items.add(null);
                        } else {
                            // The recent tab keeps JSON in preferences; an empty string means no
                            // recent GIFs and skips parsing.
                            if (!prefs.recentGifs().get().isEmpty()) {
                                items.addAll(getRecentGifs());
                            }
                        }
                        return items;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<GifEntity>>() {
                    @Override
                    public void onSuccess(List<GifEntity> list) {
                        onLoaded(list);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // An empty result leaves the current rows alone but still sets loaded, so an
                    // empty pack is not queried again until onReset.
                    public void onLoaded(List<GifEntity> entries) {
                        if (StringUtils2.hasItems(entries) && StringUtils2.isNotNull(items)) {
                            items.clear();
                            items.addAll(entries);
                            // The card goes in at index 0 before any banner index is computed, so
                            // those indices already count it.
                            if(shouldShowTopCard()) {
                                GifEntity topCardGif = new GifEntity(0L);
                                topCardGif.setCreateHeadCard(true);
                                items.add(0, topCardGif);
                            }
                            // A campaign row is added only when the active campaign lists this tab
                            // and the network is up. In the keyboard it is appended; in the app it
                            // goes before the trailing options row, with bannerAdIndex taken
                            // before the insert: 4 GIFs plus the null row (size 5) give 4, and
                            // after inserting at 4 the banner sits at 4 and the options row at 5.
                            BlsCampaign blsInfo = BlsManager.getInstance().getActiveCampaign();
                            if (blsInfo != null && blsInfo.getDetails() != null && blsInfo.getDetails().getTabIds() != null &&
                                    blsInfo.getDetails().getTabIds().contains(tabId) && NetworkInfoHelper.isNetworkConnected(context)) {
                                GifTabAdapter.this.blsInfo = blsInfo;
                                GifEntity placeholder = new GifEntity(0L);
                                placeholder.setBlsBanner(true);
                                if (tabType == AppConstants2.ShareTarget.KEYBOARD) {
                                    if (GifTabAdapter.this.items.size() > 0) {
                                        GifTabAdapter.this.items.add(placeholder);
                                        bannerAdIndex = GifTabAdapter.this.items.size() - 1;
                                    }
                                } else if (tabType == AppConstants2.ShareTarget.APP) {
                                    if (GifTabAdapter.this.items.size() - 2 >= 0) {
                                        bannerAdIndex = GifTabAdapter.this.items.size() - 1;
                                        GifTabAdapter.this.items.add(GifTabAdapter.this.items.size() - 1, placeholder);
                                    }
                                }
                                // The second flag passed on to AdManager is false when a campaign
                                // row was inserted and true otherwise. loadAd first calls
                                // resetAdsState, so in keyboard tabs the bannerAdIndex set just
                                // above is cleared; the campaign row is still found by its flag in
                                // getItemViewType.
                                loadAd(true, false);
                            } else {
                                loadAd(true, true);
                            }
                            // One full refresh after all synthetic rows are in place.
                            notifyDataSetChanged();
                        }
                        loaded = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (tabId == 1L) {
                items = getRecentGifs();
            }
        }
    }

    /**
     * Ads are requested only for keyboard pack tabs with ads enabled; app tabs and the recent tab
     * return before initAds. Previous ads are destroyed and the indices reset first, and
     * fillAdSpacing then pads the list as it stands when initAds returns. Any exception is printed
     * and swallowed.
     */
    private void loadAd(boolean eventScreen, boolean resourceReady) {
        if (tabType == AppConstants2.ShareTarget.APP) return;
        try {
            if (tabId != 1L) {
                if(StringUtils2.isFalse(prefs.adsDisabled().get().booleanValue())){
                    resetAdsState();
                    adManager.initAds(tabId, "gifs", analyticsTab, "", tabType, this, eventScreen, resourceReady, false);
                    fillAdSpacing();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the recent list from preferences and looks up each id in the repository; ids with no
     * stored animation are skipped, so the result can be shorter than the preference list. Order
     * is kept, which puts the most recently shared first since saveRecentGif inserts at the front.
     */
    private List<GifEntity> getRecentGifs() {
        Gson gson = BobbleApp.getInstance().getGson();
        List<GifEntity> gifs = new ArrayList<>();
        List<RecentGif> recentGifs = gson.fromJson(prefs.recentGifs().get(), new TypeToken<List<RecentGif>>() {
        }.getType());
        if (recentGifs != null && recentGifs.size() > 0) {
            for (RecentGif gif : recentGifs) {
                GifEntity gifEntry = AnimationRepository.findById(gif.getBobbleAnimationId());
                GifEntity gifCopy = null;
                if (gifEntry != null) {
                    try {
                        // The stored text is set on the object returned by clone(), not on the
                        // looked-up entity.
                        gifCopy = (GifEntity) gifEntry.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                if (gifCopy != null) {
                    gifCopy.setOtfText(gif.getOtfText());
                    gifs.add(gifCopy);
                }
            }
        }
        return gifs;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void resetLoadingTasks() {
        // Replaces the list instead of clearing it; tasks already running still finish, and their
        // callbacks read whichever list the field holds at that time.
        loadingTasks = Collections.synchronizedList(new ArrayList<GifRenderTask>());
    }

    /**
     * Renders the pending GIF tasks of the items between {@code from} and {@code to}.
     */
    @Override
    public void loadVisibleGifs(final int from, int to) {
        // For each row from..to inclusive, every pending task is scanned for the row's id. If its
        // output file is not on disk the task runs in foreground mode and is removed once
        // rendered; if the file exists it is drawn now and the task removed through the iterator.
        // The cost grows as rows times tasks.
        for (int pos = from; pos <= to; pos++) {
            Iterator<GifRenderTask> itr = loadingTasks.iterator();
            while (itr.hasNext()) {
                final GifRenderTask task = itr.next();
                if (isValidIndex(pos) && items.get(pos) != null
                        && task != null && task.getId() == items.get(pos).getId()) {
                    final int position = pos;
                    if (!FileUtils2.exists(context, task.getPath())) {
                        task.setPrefetch(false);
                        task.execute(new GifRenderListener() {
                            @Override
                            public void onResult(final String filePath, boolean fromApi) {
                                if (filePath != null) {
                                    boolean renderingDone;
                                    renderingDone = renderGif(position, filePath, task);
                                    if (renderingDone && loadingTasks != null) {
                                        GifRenderTask taskToRemove = null;
                                        boolean shouldRemove = false;
                                        // A second scan finds the first pending task whose id
                                        // matches the row's current entry and removes only that
                                        // one.
                                        Iterator itr = loadingTasks.iterator();
                                        while (itr.hasNext()) {
                                            taskToRemove = (GifRenderTask) itr.next();
                                            if (taskToRemove.getId() == items.get(position).getId()) {
                                                shouldRemove = true;
                                                break;
                                            }
                                        }
                                        if (shouldRemove) {
                                            if (taskToRemove != null) itr.remove();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFirstFrameResult(Bitmap bmp) {
                            }

                            @Override
                            public void setLogData(String gifId, double vesionCode, double gifPackId, double software,
                                                   double displayFps, double systemTimeFps, double appNextFps) {
                                // Render statistics go to the shared rendering-time logger.
                                logGifRendering(gifId, vesionCode, gifPackId, software, displayFps, systemTimeFps, appNextFps);
                            }
                        });
                    } else {
                        if (renderGif(position, task.getPath(), task)) {
                            itr.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * synchronized makes renders from several callbacks run one at a time. The row is marked
     * loaded first, so taps work even if drawing fails. submit().get() blocks until Glide decodes
     * the file; a null drawable or any exception leads to retryGif and a false result, which keeps
     * the task pending. With no image view reference there is nothing to draw and the result is
     * true.
     */
    private synchronized boolean renderGif(int position, final String gifPath, final GifRenderTask task) {
        if (isValidIndex(position) && items.get(position) != null) {
            items.get(position).setLoaded(true);
            items.get(position).setLocalPath(gifPath);
        }
        if (task.getImageViewRef() != null) {
            try {
                Logger.log("OOMDebug", "1. Loading GIF:" + task.getId() + ":path:"+ gifPath);
                GifDrawable gifDrawable = Glide.with(context).asGif().load(gifPath).transform(new RoundedCorners(cornerRadius)).submit().get();
                if (gifDrawable == null) {
                    retryGif(position, gifPath, task);
                    return false;
                } else {
                    ((ImageView) task.getImageViewRef()
                            .get()).setImageDrawable(gifDrawable);
                    gifDrawable.start();
                    ((ImageView) task.getImageViewRef()
                            .get()).bringToFront();
                    WeakReference<Boolean> loggedRef = task.getLoggedRef();
                    // An impression is recorded only while the task's logged reference still holds
                    // false.
                    if (loggedRef != null && loggedRef.get() != null && !loggedRef.get().booleanValue()) {
                        Boolean.valueOf(true);
                        // While visible, app tabs log a primary impression and keyboard tabs a
                        // secondary one, with -1 as the load time.
                        if (logsEnabled) {
                            if (tabType == AppConstants2.ShareTarget.APP) {
                                ImpressionBatcher.INSTANCE.logPrimaryImpression(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, -1L);
                            } else {
                                ImpressionBatcher.INSTANCE.logSecondaryImpression(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, Long.valueOf(-1L));
                            }
                        } else {
                            // While hidden, the impression is built as JSON and buffered under the
                            // language in use: the keyboard's current language while the keyboard
                            // is open, otherwise the saved locale preference.
                            String language = "";
                            if (KeyboardSwitcher.getInstance().isKeyboardOpen()) {
                                language = LanguageManager.getInstance().getCurrentLanguage().getLanguageLocale();
                            } else {
                                language = BobbleApp.getInstance().getSettings().languageLocale().get();
                            }
                            if (items != null && items.get(position) != null) {
                                JSONObject object = ImpressionBatcher.INSTANCE.buildPrimaryImpressionJson(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, -1L);
                                if (object != null) {
                                    // putIfAbsent stores only a new list; for an existing key the
                                    // object is appended to the list already in the map. Two
                                    // hidden renders in the same language thus yield one list of
                                    // two objects.
                                    if (pendingLogs.containsKey(language)) {
                                        ArrayList<JSONObject> primaryImpressionJson = pendingLogs.get(language);
                                        if (primaryImpressionJson == null)
                                            primaryImpressionJson = new ArrayList<>();
                                        primaryImpressionJson.add(object);
                                        pendingLogs.putIfAbsent(language, primaryImpressionJson);
                                    } else {
                                        ArrayList<JSONObject> primaryImpressionJson = new ArrayList<>();
                                        primaryImpressionJson.add(object);
                                        pendingLogs.putIfAbsent(language, primaryImpressionJson);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                retryGif(position, gifPath, task);
                return false;
            }
        }
        return true;
    }

    /**
     * Retries a failed render: while the row's retry count is at most maxRetries it deletes the
     * bad file, bumps the count and runs the same task again, whose result goes back into
     * renderGif. Counts 0, 1 and 2 retry, so a row gets at most three retries; out-of-range or
     * null rows are ignored.
     */
    public void retryGif(final int position, final String gifPath, final GifRenderTask task) {
        if (isValidIndex(position)) {
            GifEntity gif = items.get(position);
            if (gif != null) {
                int count = gif.getRetryCount();
                if (count <= maxRetries) {
                    FileUtils2.delete(gifPath);
                    count++;
                    gif.setRetryCount(count);
                    task.execute(new GifRenderListener() {
                        @Override
                        public void onResult(final String filePath, boolean fromApi) {
                            renderGif(position, filePath, task);
                        }

                        @Override
                        public void onFirstFrameResult(Bitmap bmp) {
                        }

                        @Override
                        public void setLogData(String gifId, double vesionCode, double gifPackId, double software,
                                               double displayFps, double systemTimeFps, double appNextFps) {
                            BobbleAnimationRenderingTimeLogger.getInstance().setLogRenderingTimeStatus(true);
                            logGifRendering(gifId, vesionCode, gifPackId, software, displayFps, systemTimeFps, appNextFps);
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards one GIF's render statistics to the shared logger, which logRenderingTime asks to
     * report for this tab.
     */
    public void logGifRendering(String gifId, double vesionCode, double gifPackId, double software,
                                double displayFps, double systemTimeFps, double appNextFps) {
        BobbleAnimationRenderingTimeLogger.getInstance().addGifRenderingLogData(gifId, vesionCode, gifPackId, software, displayFps, systemTimeFps, appNextFps);
    }

    /**
     * Setter method for {@code targetPackage} of the GifTabAdapter
     *
     * @param targetPackage is the package of the app on which this app is operating
     */
    @Override
    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * Setter method for {@code query} of the GifTabAdapter
     *
     * @param query is the text drawn on the GIFs
     */
    @Override
    public void setQuery(String query) {
        // Trims the text unless trimming leaves it empty, so "  hi " becomes "hi" while a
        // whitespace-only query is stored as given; query must not be null, since trim() is called
        // on it.
        this.query = !StringUtils2.isEmpty(query.trim()) ? query.trim() : query;
    }

    /**
     * This is called to get the size of the adapter.
     *
     * @return item count
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Row types: 1 GIF, 2 padding, 3 options with delete, 4 options without delete, 5 native ad, 6
     * banner ad, 7 campaign banner, 8 create-head card. Flags are tested in that order and only
     * outside the recent tab, so a recent entry is a GIF cell. A null row is an options row only
     * at the last position of an app pack tab, type 3 when the pack is not among recent packs;
     * other nulls and out-of-range positions give 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (isValidIndex(position) && items.get(position) != null) {
            if(tabId != 1L) {
                if(isNativeAdSlot(position)) return 5;
                if(isBannerAdSlot(position)) return 6;
                if(isBlsBannerSlot(position)) return 7;
                if(isCreateHeadSlot(position)) return 8;
            }
            return 1;
        } else if(items != null){
            if(tabType == AppConstants2.ShareTarget.APP && tabId != 1L && position == items.size() - 1) {
                if(isNotInRecent()) {
                    return 3;
                } else {
                    return 4;
                }
            } else {
                return 2;
            }
        }
        return 1;
    }

    /**
     * Scans all recent pack ids; one match with tabId makes the result false.
     */
    private boolean isNotInRecent() {
        boolean notInRecents = true;
        for(long recentId : prefs.recentPackIds()) {
            if(recentId == tabId) {
                notInRecents = false;
            }
        }
        return notInRecents;
    }

    /**
     * The empty holder is the fallback for any type without a case and for ad types whose
     * distributor matches no branch, such as a native ad with no distributor. onBindViewHolder
     * tests holder classes before binding ad rows, so that fallback is not cast.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = new EmptyViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent,false));
        View v;
        switch(viewType) {
            case 1:
                v = inflater.inflate(R.layout.item_gifs, parent, false);
                holder = new GifViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.last_row_sticker_category, parent, false);
                holder = new EmptyHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.item_sticker_options, parent, false);
                holder = new StickerOptionsHolder(v);
                break;
            case 4:
                v = inflater.inflate(R.layout.item_pack_options_without_delete, parent, false);
                holder = new PackOptionsHolder(v);
                break;
            case 5:
                if(adManager.getNativeDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                    v = inflater.inflate(R.layout.layout_native_ad, parent, false);
                    holder = new NativeBobbleAdViewHolder(context, v, tabType, "gifs", this);
                } else if (adManager.getNativeDistributor() == AppConstants2.AdProvider.APPNEXT) {
                    v = inflater.inflate(R.layout.layout_native_ad_appnext, parent, false);
                    holder = new NativeAppnextAdViewHolder(context, v, tabType, "gifs");
                }
                break;
            case 6:
                if(adManager.getBannerDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                    v = inflater.inflate(R.layout.layout_banner_ad, parent, false);
                    holder = new BannerBobbleAdViewHolder(context, v, tabType, "gifs", this);
                } else if (adManager.getBannerDistributor() == AppConstants2.AdProvider.APPNEXT) {
                    v = inflater.inflate(R.layout.layout_banner_ad, parent, false);
                    holder = new BannerAdViewHolder(context, v, tabType, "gifs");
                } else if (adManager.getBannerDistributor() == AppConstants2.AdProvider.NONE) {
                    v = inflater.inflate(R.layout.layout_banner_ad, parent, false);
                    holder = new PlaceholderAdViewHolder(context, v, tabType, "gifs");
                }
                break;
            case 7:
                v = inflater.inflate(R.layout.layout_bls_banner, parent, false);
                holder = new BlsBannerHolder(v);
                break;
            case 8:
                v = inflater.inflate(R.layout.homescreen_create_head, parent, false);
                holder = new SelfieCardHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // GIF cells are bound here on attach rather than in onBindViewHolder, so each reattach
        // starts a fresh load. Positions at or past the count, possible while rows are being
        // removed, are skipped.
        if (holder.getLayoutPosition() >= this.getItemCount()) {
            return;
        }

        if (holder instanceof GifViewHolder) {
            int position = holder.getLayoutPosition();
            if (isValidIndex(position)) {
                GifViewHolder gifViewHolder = (GifViewHolder) holder;
                bindGifViewHolder(gifViewHolder, position);
                // A cell reattached during recent-tab delete mode resumes its shake.
                if (longPressed) {
                    if (tabId == 1L) {
                        shakeView(gifViewHolder.gifImageView);
                    }
                }
            }
            // Attaching a cell can bring an ad row fully into view, so ad visibility is rechecked;
            // onItemsShown ignores the range passed.
            if(autoLoadAds) {
                onItemsShown(callbacks.getLayoutManager().findFirstCompletelyVisibleItemPosition(),
                        callbacks.getLayoutManager().findLastCompletelyVisibleItemPosition(),
                        false);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // On detach the row's render is marked inactive in the registry and its first pending task
        // dropped, so loadVisibleGifs does not draw into a cell that has left the screen.
        if (holder.getLayoutPosition() >= this.getItemCount()) {
            return;
        }
        if (holder instanceof GifViewHolder) {
            int position = holder.getLayoutPosition();
            if (isValidIndex(position) && items.get(position) != null) {
                int index = -1;
                GifRenderRegistry.getInstance().setActive(items.get(position).getId(), false);
                if (loadingTasks != null) {
                    for (int i = 0; i < loadingTasks.size(); i++) {
                        if (loadingTasks.get(i).getId() == items.get(position).getId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        loadingTasks.remove(index);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds non-GIF rows by type; ad rows check the holder class because onCreateViewHolder
        // may have fallen back to an empty holder. Types 1 and 2 need nothing here, since GIF
        // cells are bound on attach.
        switch(holder.getItemViewType()) {
            case 3:
                bindStickerOptions((StickerOptionsHolder) holder, position);
                break;
            case 4:
                bindPackOptions((PackOptionsHolder) holder, position);
                break;
            case 5:
                if(holder instanceof NativeBobbleAdViewHolder)
                    bindNativeBobbleAd((NativeBobbleAdViewHolder) holder, position);
                if(holder instanceof NativeAppnextAdViewHolder)
                    bindNativeAppnextAd((NativeAppnextAdViewHolder) holder, position);
                break;
            case 6:
                if(holder instanceof BannerBobbleAdViewHolder)
                    bindBannerBobbleAd((BannerBobbleAdViewHolder) holder, position);
                if(holder instanceof BannerAdViewHolder)
                    bindBannerAppnextAd((BannerAdViewHolder) holder, position);
                if(holder instanceof PlaceholderAdViewHolder)
                    bindPlaceholderAd((PlaceholderAdViewHolder) holder, position);
                break;
            case 7:
                bindBlsBanner((BlsBannerHolder) holder);
                break;
            case 8:
                bindSelfieCard((SelfieCardHolder) holder, position);
                break;
        }
        // Resetting the flag lets the next attach log a fresh impression for this holder.
        if(holder instanceof GifViewHolder) {
            ((GifViewHolder) holder).impressionLogged = false;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof GifViewHolder) {
            ((GifViewHolder) holder).clear();
        }
    }

    @Override
    public void onItemsShown(int from, int to, boolean adsDataReady) {
        // The range and readiness arguments are ignored; the stored tabSelected and resourceReady
        // flags decide.
        checkAdVisibility(tabSelected, resourceReady);
    }

    /**
     * Tracks a display event once per ad when its row is completely visible, the tab is selected
     * and the ad's resource is ready. With nothing fully visible the layout manager returns -1 for
     * both ends, so no row index falls inside the range. Example: fully visible 3..11 with
     * nativeAdIndex 6 passes the range test. The event is sent only for the distributor compared
     * here with a recommendation, but the shown flag is set for any distributor.
     */
    public void checkAdVisibility(boolean tabSelected, boolean resourceReady) {
        if (callbacks == null || callbacks.getLayoutManager() == null) return;
        int firstVisible = callbacks.getLayoutManager().findFirstCompletelyVisibleItemPosition();
        int lastVisible = callbacks.getLayoutManager().findLastCompletelyVisibleItemPosition();

        if (!tabSelected) return;
        if (!StringUtils2.hasItems(items)) return;

        // check native ad displayed
        if (isNativeAdSlot(nativeAdIndex)) {
            if (firstVisible <= nativeAdIndex && nativeAdIndex <= lastVisible) {
                if(!nativeAdShown && resourceReady){
                    if (adManager != null) {
                        if(adManager.getNativeRecommendation() != null && adManager.getNativeDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                            Log.e(TAG, "NativeAd Displayed: true");
                            adManager.trackMonetizationEvent("BobbleAPI", "native", adManager.getNativeAdUnitId(), adManager.getNativeRecommendation().getTitle(), AppConstants2.AdRequestState.DISPLAYED, adManager.getNativeRecommendation().getPreviewResourceType(), adManager.getNativeRecommendation().getRecommendationIdentifier(), "", adManager.getNativeRecommendation().getSource());
                        }
                        nativeAdShown = true;
                    }
                }
            }
        }

        // Banner rows follow the same rule with their own shown flag; the index must still point
        // at a row flagged as banner.
        if (isBannerAdSlot(bannerAdIndex)) {
            if (firstVisible <= bannerAdIndex && bannerAdIndex <= lastVisible) {
                if(!bannerAdShown && resourceReady) {
                    if (adManager != null) {
                        if(adManager.getBannerRecommendation() != null && adManager.getBannerDistributor() == AppConstants2.AdProvider.BOBBLE_API) {
                            Log.e(TAG, "NativeAd Banner Displayed: true");
                            adManager.trackMonetizationEvent("BobbleAPI", "banner", adManager.getBannerAdUnitId(), adManager.getBannerRecommendation().getTitle(), AppConstants2.AdRequestState.DISPLAYED, adManager.getBannerRecommendation().getPreviewResourceType(), adManager.getBannerRecommendation().getRecommendationIdentifier(), "", adManager.getBannerRecommendation().getSource());
                        }
                        bannerAdShown = true;
                    }
                }
            }
        }

    }

    @Override
    public void onPageEvent(AppConstants2.PageSelectionState state) {
        // The page state is ignored; the event handler records the selection before calling this.
        checkAdVisibility(tabSelected, resourceReady);
    }

    private void bindGifViewHolder(GifViewHolder viewHolder, int position) {
        // Start time for the impression load time and for the total render time recorded when the
        // GIF appears.
        long startTime = System.currentTimeMillis();
        if (items.get(position) == null) return;

        // Square cell sizing. Portrait app tabs use two columns of width/2 minus 30 dp with 15 dp
        // margins, so 1080 px at density 3 gives 450 px plus 90 px of margins, exactly 540.
        // Portrait keyboard cells are width/3 minus 20 dp with 10 dp margins, also filling a
        // third.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.container.getLayoutParams();
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        if (isPortrait()) {
            if (tabType == AppConstants2.ShareTarget.APP) {
                params.width = (width / 2) - DimensionUtils.dpToPx(30, context);
                params.height = (width / 2) - DimensionUtils.dpToPx(30, context);
                final int margin = DimensionUtils.dpToPx(15, context);
                params.setMargins(margin, margin, margin, margin);
            } else if (tabType == AppConstants2.ShareTarget.KEYBOARD) {
                params.width = (width / 3) - DimensionUtils.dpToPx(20, context);
                params.height = (width / 3) - DimensionUtils.dpToPx(20, context);
                final int margin = DimensionUtils.dpToPx(10, context);
                params.setMargins(margin, margin, margin, margin);
            }
        } else {
            // Landscape keyboard cells are a fixed 100 dp with 5 dp margins. Landscape app cells
            // keep width/3 minus 20 dp but only 2 dp margins, so at density 3 and 1080 px each
            // takes 312 of its 360 px.
            if (tabType == AppConstants2.ShareTarget.KEYBOARD) {
                params.width = DimensionUtils.dpToPx(100, context);
                params.height = DimensionUtils.dpToPx(100, context);
                final int margin = DimensionUtils.dpToPx(5, context);
                params.setMargins(margin, margin, margin, margin);
            } else {
                params.width = (width / 3) - DimensionUtils.dpToPx(20, context);
                params.height = (width / 3) - DimensionUtils.dpToPx(20, context);
                final int margin = DimensionUtils.dpToPx(2, context);
                params.setMargins(margin, margin, margin, margin);
            }
        }
        viewHolder.container.setLayoutParams(params);

        if (items == null) return;

        // Only the selected row shows the progress bar while its share is prepared.
        viewHolder.progressBar.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        if(StringUtils2.hasItems(placeholders)) {
            Drawable toSet = placeholders.get(position % placeholders.size());
            viewHolder.placeholderImageView.setImageDrawable(toSet);
        }

        Logger.log(TAG, "position " + position + " bobbleAnimation " + items.get(position)
                + " path ");
        // The old drawable is cleared and the row marked not loaded, so onItemTapped and saveGif
        // ignore it until a file is ready again.
        viewHolder.gifImageView.setImageDrawable(null);
        items.get(position).setLoaded(false);
        // Rows flagged as native ads get no GIF load.
        if (!items.get(position).isNativeAd()) {
            try {
                // buildGifPath runs on an io thread. It returns a cached file path, or null after
                // starting a background render that draws into the cell itself; null becomes an
                // empty string, for which onNext does nothing.
                Observable.just(1).map(new Function<Integer, String>() {

                    @Override
                    public String apply(Integer po) {
                        String pathToBuild = buildGifPath(viewHolder, position, startTime);
                        return pathToBuild != null ? pathToBuild : "";
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {

                    @Override
                    public void onNext(final String gifPath) {
                        if (!StringUtils2.isEmpty(gifPath)) {
                            // The holder may have been rebound or the adapter destroyed while the
                            // path was built, so the row and fields are checked again before
                            // loading.
                            if (loadingTasks != null && items != null && !StringUtils2.isFalse(isValidIndex(position))
                                    && items.get(position) != null
                                    && tabId != 0
                                    && tabType != null
                                    && context != null
                                    && viewHolder != null
                                    && viewHolder.gifImageView != null) {
                                if (CommonUtils.isContextAlive(context)) {
                                    Logger.log("OOMDebug", "2. Loading GIF:" + items.get(position)
                                            + ":path:" + gifPath);
                                }
                                Glide.with(viewHolder.gifImageView)
                                        .asGif()
                                        .load(gifPath).transform(new RoundedCorners(cornerRadius))
                                        .listener(new RequestListener<GifDrawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                                // On a failed decode, while the row's retry count is
                                                // at most maxRetries, the file is deleted and
                                                // rendered again with the same text rule as
                                                // buildGifPath; returning true stops Glide from
                                                // showing its error drawable.
                                                if(items == null || items.size() <= position) return true;
                                                GifEntity gif = items.get(position);
                                                if (gif != null) {
                                                    int count = gif.getRetryCount();
                                                    if (count <= maxRetries) {
                                                        FileUtils2.delete(gifPath);
                                                        gif.setRetryCount(count + 1);
                                                        // The head is looked up again from the row's type
                                                        // and version, the same lookup buildGifPath made.
                                                        Integer version = gif.getCharacterVersion() == null ? null : gif.getCharacterVersion().intValue();
                                                        BobbleHead head = HeadManager.INSTANCE.getHead(gif.getBobbleType(), version);
                                                        String text = tabId == 1L ?
                                                                items.get(position).getOtfText() : query;
                                                        loadGifInto(position, gifPath, text, head, viewHolder, startTime);
                                                    }
                                                }
                                                return true;
                                            }

                                            @Override
                                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                                           DataSource dataSource, boolean isFirstResource) {
                                                // Returning false lets Glide set the drawable
                                                // itself. The colored placeholder is cleared and at
                                                // most one impression per binding is logged with the
                                                // time since the bind started, or buffered by
                                                // language while the tab is hidden.
                                                viewHolder.placeholderImageView.setImageDrawable(null);
                                                if (!viewHolder.impressionLogged) {
                                                    if (logsEnabled) {
                                                        if (items != null && position >= 0 && position < items.size() && items.get(position) != null) {
                                                            viewHolder.impressionLogged = true;
                                                            if (tabType == AppConstants2.ShareTarget.APP) {
                                                                ImpressionBatcher.INSTANCE.logPrimaryImpression(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, elapsedSince(startTime).longValue());
                                                            } else {
                                                                ImpressionBatcher.INSTANCE.logSecondaryImpression(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, elapsedSince(startTime));
                                                            }
                                                        }
                                                    } else {
                                                        // While hidden the flag is set as soon as the JSON
                                                        // is buffered, so this binding adds only one entry
                                                        // to pendingLogs.
                                                        viewHolder.impressionLogged = true;
                                                        String language = "";
                                                        if (KeyboardSwitcher.getInstance().isKeyboardOpen()) {
                                                            language = LanguageManager.getInstance().getCurrentLanguage().getLanguageLocale();
                                                        } else {
                                                            language = BobbleApp.getInstance().getSettings().languageLocale().get();
                                                        }
                                                        if (items != null && items.get(position) != null) {
                                                            JSONObject object = ImpressionBatcher.INSTANCE.buildPrimaryImpressionJson(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, elapsedSince(startTime).longValue());
                                                            if (object != null) {
                                                                if (pendingLogs.containsKey(language)) {
                                                                    ArrayList<JSONObject> primaryImpressionJson = pendingLogs.get(language);
                                                                    if (primaryImpressionJson == null)
                                                                        primaryImpressionJson = new ArrayList<>();
                                                                    primaryImpressionJson.add(object);
                                                                    pendingLogs.putIfAbsent(language, primaryImpressionJson);
                                                                } else {
                                                                    ArrayList<JSONObject> primaryImpressionJson = new ArrayList<>();
                                                                    primaryImpressionJson.add(object);
                                                                    pendingLogs.putIfAbsent(language, primaryImpressionJson);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                return false;
                                            }
                                        })
                                        .into(viewHolder.gifImageView);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logMessage("errro" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The touch listener records this row before feeding the shared detector, because the
        // detector's callbacks carry no position.
        viewHolder.gifImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchedPosition = position;
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Every bound row copies the tab's delete mode, but the delete button and shake appear
        // only in the recent tab; outside delete mode any running shake is stopped and the button
        // hidden.
        if (longPressed) {
            items.get(position).setDeleteMode(true);
        } else {
            items.get(position).setDeleteMode(false);
        }
        if (items.get(position).isDeleteMode()) {
            if (tabId == 1L) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                shakeView(viewHolder.gifImageView);
            }
        } else {
            viewHolder.gifImageView.clearAnimation();
            viewHolder.gifImageView.animate().cancel();
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        // In the recent tab the preference entry at the same index is removed and the list written
        // back. Then the row itself goes; if only the null options row remains the list is
        // emptied, and a full refresh rebinds the later rows, whose listeners captured their
        // positions at bind time.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabId == 1L) {
                    Gson gson = BobbleApp.getInstance().getGson();
                    List<RecentGif> gifsList = gson.fromJson(prefs.recentGifs().get(),
                            new TypeToken<List<RecentGif>>() {
                            }.getType());
                    if (gifsList != null && position < gifsList.size())
                        gifsList.remove(position);
                    prefs.recentGifs().put(gson.toJson(gifsList));
                }
                items.remove(position);
                if (items.size() == 1 && items.get(0) == null) {
                    items.clear();
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.gifImageView.clearAnimation();
                viewHolder.gifImageView.animate().cancel();
                notifyDataSetChanged();
            }
        });


    }

    /**
     * This is a method to check orientation of the system: {@link Configuration#ORIENTATION_PORTRAIT}
     *
     * @return is system in portrait or not
     */
    private boolean isPortrait() {
        int mode = context.getResources()
                .getConfiguration().orientation;
        if (mode == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * Returns the local path of the GIF when it already exists; otherwise starts rendering it in
     * the background and returns null.
     */
    private String buildGifPath(GifViewHolder viewHolder, int position, long startTime) {
        String gifName;
        if (items.get(position) != null) {
            GifEntity gif = items.get(position);
            String watermarkName = "";
            Integer version = gif.getCharacterVersion() == null ? null : gif.getCharacterVersion().intValue();
            BobbleHead head = HeadManager.INSTANCE.getHead(gif.getBobbleType(), version);
            // Returns null when no head matches the GIF's type and version, so the cell keeps its
            // placeholder and nothing renders.
            if (head == null) return null;
            // Watermark name: with a custom watermark preference, that file's name without
            // extension is used if the file exists in the watermark resources, else
            // "default_watermark"; without one, the GIF's own watermark is treated the same way.
            if (!prefs.customWatermark().get().isEmpty()) {
                String imageName = MediaStorage.getFileName(prefs.customWatermark().get());
                String watermarkPath = MediaStorage.getFilePath(context, imageName, "resources",
                        "watermark");
                if (FileUtils2.exists(context, watermarkPath)) {
                    imageName = MediaStorage.getFileName(prefs.customWatermark().get());
                    watermarkName = FileUtils2.removeExtension(imageName);
                } else {
                    watermarkName = "default_watermark";
                }
            } else {
                String imageName = MediaStorage.getFilePath(context, gif.getWatermark(), "resources",
                        "watermark");
                if (FileUtils2.exists(context, imageName)) {
                    imageName = MediaStorage.getFileName(gif.getWatermark());
                    watermarkName = FileUtils2.removeExtension(imageName);
                } else {
                    watermarkName = "default_watermark";
                }
            }
            // Without text, the file key combines the watermark name and the language (keyboard
            // language in the keyboard, content-language preference in the app) with the GIF's
            // file key, id and head id.
            String imageName = "bobble_animation_face_" + watermarkName;
            String textHash;
            String language;
            if (tabType == AppConstants2.ShareTarget.KEYBOARD){
                language = LanguageManager.getInstance().getCurrentLanguage().getLanguageLocale();
            }else{
                language = BobbleApp.getInstance().getSettings().contentLanguage().get();
            }
            imageName = imageName + "_" + language;
            gifName = ExpressionUtils.buildKey(imageName, ".gif", gif.getFileKey(),
                    gif.getId(), head.getHeadId());

            String otfText;
            // The recent tab draws the text stored with each entry; pack tabs draw the current
            // query on every row.
            if (tabId == 1L) {
                otfText = items.get(position).getOtfText();
            } else {
                otfText = query;
            }
            if (StringUtils2.isNull(otfText)) otfText = "";
            // Example: the text "Hi there" has length 8 and is hashed as "Hi there", so the file
            // name starts with "8" followed by that hash and then the watermark name. Texts of
            // different length never share a prefix.
            if (StringUtils2.isNotEmpty(otfText)) {
                textHash = otfText.length() + HashUtils.md5Hex(otfText);
                // In pack tabs every cached text render whose name lacks the current text's prefix
                // is deleted, so the text folder keeps only renders of the latest query. The
                // text-based name leaves out the language part.
                if (tabId != 1L) deleteStaleFiles(textHash);
                String filename = textHash + "_" + watermarkName;
                gifName = ExpressionUtils.buildKey(filename, ".gif", gif.getFileKey(),
                        gif.getId(), head.getHeadId());
            }

            String filePath;
            // Text renders and plain renders live in separate folders, each created when absent.
            if (StringUtils2.isNotEmpty(otfText)) {
                MediaStorage.getOrCreateDir(context, "resources",
                        "bobbleAnimationsOnTheFly");
                filePath = MediaStorage.getFilePath(context, gifName,
                        "resources", "bobbleAnimationsOnTheFly");
            } else {
                MediaStorage.getOrCreateDir(context, "resources",
                        "bobbleAnimations");
                filePath = MediaStorage.getFilePath(context, gifName,
                        "resources", "bobbleAnimations");

            }
            // A file already on disk is used directly: the row is marked loaded and the path goes
            // back to onNext for Glide.
            if (FileUtils2.exists(context, filePath)) {
                if (items != null && position < items.size() && items.get(position) != null) {
                    items.get(position).setLoaded(true);
                    items.get(position).setLocalPath(filePath);
                }
                return filePath;
            }
            final String text = otfText;

            // Otherwise rendering starts on the background executor and null is returned; the
            // render task draws into the cell when done.
            TaskExecutor.getInstance().getExecutors().background().execute(new Runnable() {
                @Override
                public void run() {

                    loadGifInto(position, filePath, text, head, viewHolder, startTime);

                }
            });
        }
        return null;
    }

    private void bindStickerOptions(StickerOptionsHolder holder, int position) {
        // Each button forwards to actionListener; with no listener a tap does nothing.
        holder.requestButton.setText(context.getString(R.string.request_gifs));
        holder.deletePackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) actionListener.deletePack();
            }
        });
        holder.requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) actionListener.requestGifs();
            }
        });
        holder.nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) actionListener.nextPack();
            }
        });
    }

    private void bindPackOptions(PackOptionsHolder holder, int position) {
        // Same as the sticker options row, without the delete-pack button.
        holder.requestButton.setText(context.getString(R.string.request_gifs));
        holder.requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) actionListener.requestGifs();
            }
        });
        holder.nextPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) actionListener.nextPack();
            }
        });
    }

    private void bindBlsBanner(BlsBannerHolder holder) {
        // Shows a campaign banner picked at random on each bind, so a rebind may show a different
        // one; the banner list must be non-empty, since nextInt(0) throws.
        if(blsInfo == null || blsInfo.getDetails() == null) return;
        List<BlsBanner> banners = blsInfo.getDetails().getBanners();
        final BlsBanner banner = banners.get(new Random().nextInt(banners.size()));
        String imageUrl = banner.getImageUrl();
        if(imageUrl != null)
            Glide.with(context).load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }

                    // Each successful image load counts as one more showing for the campaign and
                    // sends an impression with that count; a failed load returns true so no error
                    // drawable is set.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        SurveyPreferences.getInstance().incrementSurveyBannerShownCount(blsInfo.getId());
                        SurveyPreferences.getInstance().applyChanges();
                        BannerTracker.trackImpression(ServiceKeys.GIF_TAB_SOURCE, blsInfo.getId(), banner.getId(), targetPackage, KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific(), SurveyPreferences.getInstance().getSurveyBannerShownCount(blsInfo.getId()), -1L, tabId, tabType.toString());
                        return false;
                    }
                })
                .into(holder.imageView);
        final String link = blsInfo.getDetails().getLink() != null
                ? blsInfo.getDetails().getLink() : "";
        // Only a non-empty link makes the row clickable. A click marks the campaign's survey taken
        // with the current time, opens the link in a new task, which a non-activity context
        // requires, and tracks the click.
        if(StringUtils2.isNotEmpty(link)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SurveyPreferences.getInstance().setSurveyTaken(blsInfo.getId(), true);
                    SurveyPreferences.getInstance().setLastSurveyTakenTimestamp(System.currentTimeMillis());
                    SurveyPreferences.getInstance().applyChanges();
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(linkIntent);
                    BannerTracker.trackClick(ServiceKeys.GIF_TAB_SOURCE, blsInfo.getId(), banner.getId(), targetPackage, KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific(), SurveyPreferences.getInstance().getSurveyBannerShownCount(blsInfo.getId()), -1L, tabId, tabType.toString());
                }
            });
        }
    }

    private void loadGifInto(int position, String gifPath, String otfText, BobbleHead head, GifViewHolder viewHolder, long startTime) {
        // Creates and starts a render task for one row and records it in loadingTasks. The image
        // view and impressionLogged flag are held through weak references. Nothing happens once
        // the adapter is destroyed or the row is gone.
        if (loadingTasks != null && items != null && position >= 0 && position < items.size() && items.get(position) != null && tabId != 0 && tabType != null && context != null && viewHolder != null) {
            final GifRenderTask task = new GifRenderTask(items.get(position).getId(),
                    tabId, gifPath, items.get(position),
                    otfText, head,
                    tabType, context,
                    new WeakReference<>(viewHolder.gifImageView),
                    false, true,
                    new WeakReference<>(viewHolder.impressionLogged)).execute(new GifRenderListener() {
                @Override
                public void onFirstFrameResult(Bitmap bmp) {
                    // The first frame is shown in the placeholder view, over the row's color,
                    // while the full render continues.
                    viewHolder.gifImageView.setImageDrawable(null);
                    if(viewHolder.gifImageView == null || bmp == null) return;
                    if (CommonUtils.isContextAlive(context)) {

                        Glide.with(context).load(bmp)
                                .placeholder(placeholders.get(position % placeholders.size()))
                                .transform(new RoundedCorners(cornerRadius))
                                .into(viewHolder.placeholderImageView);
                    }
                }

                @Override
                public void onResult(final String filePath, boolean fromApi) {
                    // When the file is ready the row is marked loaded, Glide decodes it into the
                    // cell, and the task is removed from loadingTasks by id.
                    if (filePath != null) {
                        if (items != null && position < items.size() && items.get(position) != null) {
                            items.get(position).setLoaded(true);
                            items.get(position).setLocalPath(filePath);
                        }
                        if (viewHolder.gifImageView != null && CommonUtils.isContextAlive(context)) {
                            Logger.log("OOMDebug", "3. Loading GIF:" + (position < items.size() ?
                                    items.get(position) : "position invalid") + ":path:" + filePath);
                            Glide.with(context).asGif().load(filePath)
                                    .transform(new RoundedCorners(cornerRadius)).listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // Same retry rule as the bind path: delete the file, count the
                                    // retry and render again with the same text and head while the
                                    // count is at most maxRetries.
                                    if(items == null || items.size() <= position) return true;
                                    GifEntity gif = items.get(position);
                                    if (gif != null) {
                                        int count = gif.getRetryCount();
                                        if (count <= maxRetries) {
                                            FileUtils2.delete(filePath);
                                            gif.setRetryCount(count + 1);
                                            loadGifInto(position, filePath, otfText, head, viewHolder, startTime);
                                        }
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    // The drawable is set and started here and true is returned,
                                    // so Glide does not set it again. Impressions follow the bind
                                    // path's rule, and the time from bind start to display is
                                    // added to the render totals.
                                    viewHolder.gifImageView.setImageDrawable(resource);
                                    resource.start();
                                    viewHolder.placeholderImageView.setImageDrawable(null);
                                    if (!viewHolder.impressionLogged) {
                                        if (logsEnabled) {
                                            if (items != null && position >= 0 && position < items.size() && items.get(position) != null) {
                                                viewHolder.impressionLogged = true;
                                                if (tabType == AppConstants2.ShareTarget.APP) {
                                                    ImpressionBatcher.INSTANCE.logPrimaryImpression(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, elapsedSince(startTime).longValue());
                                                } else {
                                                    ImpressionBatcher.INSTANCE.logSecondaryImpression(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, elapsedSince(startTime));
                                                }
                                            }
                                        } else {
                                            viewHolder.impressionLogged = true;
                                            String language = "";
                                            if (KeyboardSwitcher.getInstance().isKeyboardOpen()) {
                                                language = LanguageManager.getInstance().getCurrentLanguage().getLanguageLocale();
                                            } else {
                                                language = BobbleApp.getInstance().getSettings().languageLocale().get();
                                            }
                                            if (items != null && items.get(position) != null) {
                                                JSONObject object = ImpressionBatcher.INSTANCE.buildPrimaryImpressionJson(items.get(position), Long.valueOf(tabId), items.get(position).getSource(), targetPackage, elapsedSince(startTime).longValue());
                                                if (object != null) {
                                                    if (pendingLogs.containsKey(language)) {
                                                        ArrayList<JSONObject> primaryImpressionJson = pendingLogs.get(language);
                                                        if (primaryImpressionJson == null)
                                                            primaryImpressionJson = new ArrayList<>();
                                                        primaryImpressionJson.add(object);
                                                        pendingLogs.putIfAbsent(language, primaryImpressionJson);
                                                    } else {
                                                        ArrayList<JSONObject> primaryImpressionJson = new ArrayList<>();
                                                        primaryImpressionJson.add(object);
                                                        pendingLogs.putIfAbsent(language, primaryImpressionJson);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    long endTime = System.currentTimeMillis();
                                    BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRenderingTimes(endTime - startTime);
                                    return true;
                                }
                            }).into(viewHolder.gifImageView);
                        }
                        // Drops the finished task by the row's current id; bounds are checked
                        // again because rows may have changed meanwhile.
                        if (loadingTasks != null) {
                            int index = -1;
                            for (int i = 0; i < loadingTasks.size(); i++) {
                                if (position < items.size() && loadingTasks.get(i) != null && items.get(position) != null &&
                                        loadingTasks.get(i).getId() == items.get(position).getId()) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1 && index < loadingTasks.size()) {
                                loadingTasks.remove(index);
                            }
                        }
                    }
                }

                @Override
                public void setLogData(String gifId, double vesionCode, double gifPackId, double software, double displayFps, double systemTimeFps, double appNextFps) {
                    // Logging is switched on before these statistics are recorded.
                    BobbleAnimationRenderingTimeLogger.getInstance().setLogRenderingTimeStatus(true);
                    logGifRendering(gifId, vesionCode, gifPackId, software, displayFps, systemTimeFps, appNextFps);
                }
            });
            loadingTasks.add(task);
        }
    }

    private void bindSelfieCard(SelfieCardHolder holder, int position) {
        // The add-face tile opens head creation; the login link is hidden with INVISIBLE, keeping
        // its space, once the user is logged in.
        holder.itemView.findViewById(R.id.selfie_sticker).setOnClickListener(view -> onAddFaceClicked(view));
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        holder.itemView.findViewById(R.id.loginTextView)
                .setVisibility(settings.userLoggedIn().get().booleanValue() ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.findViewById(R.id.loginTextView).setOnClickListener(view -> onLoginClicked(view));
    }

    private void onAddFaceClicked(View view) {
        // Logs the tap with a timestamp in seconds before asking the host to create a head for the
        // gifs content type.
        EventTracker.getInstance().logEventAt("Gif screen",
                "Add face button tapped",
                "add_face_sticker_screen", "",
                System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
        if(callbacks != null) callbacks.createHead("gifs", "");
    }

    private void onLoginClicked(View view) {
        // Asks the host to sign in, tagging the request with the gifs tab.
        if(callbacks != null) callbacks.loginUser("gifs");
    }

    /**
     * Card for creating a head; each new holder picks one of two background images at random.
     */
    public static class SelfieCardHolder extends RecyclerView.ViewHolder {
        SelfieCardHolder(View v) {
            super(v);
            ((TextView) v.findViewById(R.id.selfieTextView)).setText(R.string.selfie_gifs);
            ImageView imageView = (ImageView) v.findViewById(R.id.backgroundImageView);
            if(new Random().nextBoolean()) {
                imageView.setImageResource(R.drawable.selfie_sticker_male);
            } else {
                imageView.setImageResource(R.drawable.selfie_sticker_bitmap);
            }
        }
    }

    private void bindNativeBobbleAd(NativeBobbleAdViewHolder holder, int position) {
        // Ad holders are bound only while the row is still flagged for that ad; native holders
        // also receive adEvery.
        if (isNativeAdSlot(position))
            holder.bindAd(adManager, adEvery);

    }

    private void bindNativeAppnextAd(NativeAppnextAdViewHolder holder, int position) {
        if (isNativeAdSlot(position))
            holder.bindAd(adManager, adEvery);

    }

    private void bindBannerBobbleAd(BannerBobbleAdViewHolder holder, int position) {
        // Banner holders receive bannerAdFailed so they can show their failure state.
        if (isBannerAdSlot(position))
            holder.bindAd(adManager, bannerAdFailed);

    }

    private void bindBannerAppnextAd(BannerAdViewHolder holder, int position) {
        if (isBannerAdSlot(position))
            holder.bindAd(adManager, bannerAdFailed);

    }

    private void bindPlaceholderAd(PlaceholderAdViewHolder holder, int position) {
        // Placeholder holders are created when no banner distributor is set, and they show the
        // placeholder on the banner row only.
        if (!isBannerAdSlot(position)) return;
        holder.showPlaceholder();
    }

    /**
     * Handles a single tap on a GIF. In the app the GIF is handed to the action listener; in the
     * keyboard it is shared to the target package, either through {@link GifShareApi} or through
     * {@link #loadHighQualityGif()}.
     */
    private void onItemTapped() {

        // Taps are ignored on invalid, null or not-yet-loaded rows; loaded is set once a file is
        // ready.
        if (StringUtils2.isFalse(isValidIndex(touchedPosition))) return;
        if (items.get(touchedPosition) == null) return;
        if (!items.get(touchedPosition).isLoaded()) return;

        // In the keyboard an active top-bar share takes over the tap and nothing else runs.
        if (tabType == AppConstants2.ShareTarget.KEYBOARD && TopBarShareHandler.INSTANCE.isActive()) {
            TopBarShareHandler.INSTANCE.openFor(context, targetPackage);
            return;
        }

        // App tabs hand the row to actionListener through shareGif.
        if (tabType == AppConstants2.ShareTarget.APP) {
            shareGif(items.get(touchedPosition).getLocalPath());
        } else {
            // Keyboard tabs first select the row so its progress bar shows while the file is
            // prepared. Direct sharing needs the kill-switch flag, API sharing and support for the
            // target package; otherwise the high-quality path runs.
            selectCurrentItem();
            if (KillSwitchPref.getInstance().getDirectAnimationSharing() &&
                    AppUtils.isApiShareEnabled() &&
                    CommonUtils.isApiShareSupported(targetPackage)) {

                if (!isValidIndex(touchedPosition) || items.get(touchedPosition) == null) {
                    resetCurrentItem();
                    return;
                }
                // A null path falls back to loadHighQualityGif. With a path, an accepted direct
                // share counts it as a text or plain share, notifies the listener, stores the GIF
                // in recents and clears the selection; a refused share falls back too. Any
                // non-null path logs a share impression, even when it falls back.
                GifShareApi.fetchGif(items.get(touchedPosition),
                        tabId,
                        query,
                        targetPackage,
                        new GifRenderListener() {
                            @Override
                            public void onResult(String path, boolean fromApi) {
                                if(items == null) return;
                                if (path == null) {
                                    loadHighQualityGif();
                                } else {
                                    if (StringUtils2.isFalse(isValidIndex(touchedPosition)) ||
                                            items.get(touchedPosition) == null) return;

                                    Uri shareUri = CommonUtils.getShareUri(context, path);
                                    if (shareUri != null && gifShareHandler != null && gifShareHandler.shareGif(shareUri, "")) {
                                        if (StringUtils2.isNotEmpty(query)) {
                                            ContentPreferences.getInstance().incrementGifSharesOtf();
                                        } else {
                                            ContentPreferences.getInstance().incrementGifSharesNormal();
                                        }
                                        if (actionListener != null)
                                            actionListener.onShare(items.get(touchedPosition), query, touchedPosition);
                                        saveRecentGif();
                                        resetCurrentItem();
                                    } else {
                                        loadHighQualityGif();
                                    }

                                    if (tabType == AppConstants2.ShareTarget.KEYBOARD) {
                                        ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.kbGifScreen, items.get(touchedPosition),
                                                Long.valueOf(tabId), query, AnalyticsKeys.shareAction, targetPackage);
                                    } else {
                                        ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.appGifScreen, items.get(touchedPosition),
                                                Long.valueOf(tabId), query, AnalyticsKeys.shareAction, targetPackage);
                                    }
                                }
                            }

                            @Override
                            public void onFirstFrameResult(Bitmap bmp) {

                            }

                            @Override
                            public void setLogData(String gifId, double vesionCode, double gifPackId, double software,
                                                   double displayFps, double systemTimeFps, double appNextFps) {
                            }
                        });

            } else {
                loadHighQualityGif();
            }
        }
    }

    private void shareGifFile(String filePath){
        // Shares a file to targetPackage. Activities that accept an image/gif SEND are scanned;
        // String.matches requires the whole package name to match targetPackage read as a regular
        // expression. The first match gets an explicit intent, and if none matches a chooser is
        // shown instead.
        Intent intent = new Intent(Intent.ACTION_SEND);
        boolean shared = false;
        PackageManager pm = context.getPackageManager();
        intent.setType("image/gif");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        for(int i = 0; i < resInfo.size(); i++) {
            ResolveInfo info = resInfo.get(i);
            ActivityInfo activity = info.activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            if(name.getPackageName().matches(targetPackage)) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/gif");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String message = "";
                // Share text, when enabled, is the custom text, else the row's own text, else the
                // default text, else empty.
                if(prefs.shareTextEnabled().get()) {
                    message = !TextUtils.isEmpty(prefs.customShareText().get()) ?
                            prefs.customShareText().get() : !TextUtils.isEmpty(items.get(touchedPosition).getShareText()) ?
                            items.get(touchedPosition).getShareText() : !TextUtils.isEmpty(prefs.defaultShareText().get()) ?
                            prefs.defaultShareText().get() : "";
                }
                Log.d(TAG, "ComponentName : " + name);
                // Text is left out for the package compared on this line.
                if(!message.isEmpty() && !targetPackage.equalsIgnoreCase("com.whatsapp"))
                    share.putExtra(Intent.EXTRA_TEXT, message);

                share.setPackage(targetPackage);

                // The listener hears of the share before the uri is built, whichever way the file
                // is then sent.
                if(actionListener != null) actionListener.onShare(items.get(touchedPosition), query, touchedPosition);

                Uri uri = CommonUtils.getShareUri(context, filePath);

                // One package receives the uri and text through a separate helper and returns
                // early, skipping the toast and the impression.
                if (targetPackage.equalsIgnoreCase("com.Slack")) {
                    CommonUtils.shareWithText(context, uri, message, targetPackage);
                    return;
                }

                // The read grant lets the receiving app open the content uri.
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.kbGifScreen, items.get(touchedPosition), Long.valueOf(tabId),
                        query, AnalyticsKeys.shareAction, targetPackage);
                Toast.makeText(context, context.getResources().getString(R.string.kb_toast_sharing_gif_in_a_moment),
                        Toast.LENGTH_SHORT).show();
                // If gifShareHandler accepts the uri the share counter is bumped and the intent is
                // not started; otherwise the explicit intent starts and the scan stops.
                if (uri != null) {
                    if (gifShareHandler != null && gifShareHandler.shareGif(uri, "")) {
                        if (StringUtils2.isNotEmpty(query)) {
                            ContentPreferences.getInstance().incrementGifSharesOtf();
                        } else {
                            ContentPreferences.getInstance().incrementGifSharesNormal();
                        }
                        return;
                    }
                }
                context.startActivity(share);
                shared = true;
                break;
            }
        }
        // With no matching activity, a FileProvider uri is offered through a chooser with the same
        // text order, and the share is counted as soon as the chooser starts, whether or not the
        // user picks an app.
        if (!shared) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(context,
                    "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider",
                    new File(filePath));
            ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.kbGifScreen, items.get(touchedPosition), Long.valueOf(tabId),
                    query, AnalyticsKeys.shareAction, targetPackage);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (prefs.shareTextEnabled().get()) {
                if (!TextUtils.isEmpty(prefs.customShareText().get())) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, prefs.customShareText().get());
                } else if (!TextUtils.isEmpty(items.get(touchedPosition)
                        .getShareText())) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, items.get(touchedPosition)
                            .getShareText());
                }else if (!TextUtils.isEmpty(prefs.defaultShareText().get())) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, prefs.defaultShareText().get());
                }
            }
            if(actionListener != null) actionListener.onShare(items.get(touchedPosition), query, touchedPosition);
            shareIntent.setType("image/gif");
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getString(R.string.share_gif_using))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (StringUtils2.isNotEmpty(query)) {
                ContentPreferences.getInstance().incrementGifSharesOtf();
            } else {
                ContentPreferences.getInstance().incrementGifSharesNormal();
            }
            return;
        }
    }

    private void deleteStaleFiles(String textHash) {
        // Deletes every file in the text-render folder whose name does not start with textHash. If
        // the folder does not exist listFiles returns null, and the resulting exception is caught
        // and printed.
        try {
            File filesPath = new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFly"));
            for (File f : filesPath.listFiles()) {
                if (!f.getName().startsWith(textHash)) {
                    FileUtils2.deleteFile(f);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReset() {
        // Lets the next loadGifs query the database again.
        loaded = false;
    }

    public void logRenderingTime() {
        // Asks the shared logger to report the render times collected for this tab type and id.
        BobbleAnimationRenderingTimeLogger.getInstance().logRenderingTime(tabType, tabId);
    }

    /**
     * Releases the references and the ad state when the adapter is destroyed.
     */
    @Override
    public void onDestroyed() {
        // Later calls that check these fields for null do nothing. The flags are reset, ads
        // destroyed and the bus registration dropped so the adapter holds no outside links.
        context = null;
        prefs = null;
        gestureListener = null;
        gestureDetector = null;
        items = null;
        loadingTasks = null;
        actionListener = null;

        nativeAdShown = false;
        bannerAdShown = false;
        resourceReady = false;
        tabSelected = false;

        if(adManager != null) {
            adManager.destroy();
        }

        eventBus.unregister(this);
        resetAdsState();

    }

    private void saveGif() {

        // Double-tap action. Unloaded rows, and devices where saving is blocked, are ignored. In
        // recent-tab delete mode it only leaves delete mode; otherwise the GIF is added to
        // recents, saved to the public directory under a timestamped name, announced with a toast
        // and tracked as a save for the current tab type.
        if (!items.get(touchedPosition).isLoaded()) return;
        if(CommonUtils.isSavingBlocked(context)) return;

        if (longPressed) {
            if (tabId == 1L) {
                clearLongPress();
            }
        } else {

            saveRecentGif();

            String savePath = AppPreferences.getInstance().getAppPublicDirectory()
                    + File.separator
                    + "bobble_gif_" + AppUtils.getTimestamp()
                    + ".gif";
            MediaStorage.saveAnimationForHead(items.get(touchedPosition), query, savePath, context, true);

            Toast.makeText(context, context.getResources().getString(R.string.gif_saved_in_gallery),
                    Toast.LENGTH_SHORT)
                    .show();
            if (tabType == AppConstants2.ShareTarget.APP) {
                ExpressionUtils.trackContentShare("gif", HeadManager.INSTANCE.getCurrentHeadId(), String.valueOf(items.get(touchedPosition).getId()),
                        "", "", "save", "", touchedPosition, "app");
                ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.appGifScreen, items.get(touchedPosition), Long.valueOf(tabId),
                        query, AnalyticsKeys.ACTION_SAVE, targetPackage);
            } else if (tabType == AppConstants2.ShareTarget.KEYBOARD) {
                String typedText = "";
                // When the voice input view is showing, the tracking text is the speech language's
                // name.
                if (KeyboardSwitcher.getInstance().isMicViewVisible()) {
                    typedText = SpeechLanguageUtils.getLanguageName(prefs.speechLocale().get());
                }
                ExpressionUtils.trackContentShare("gif", HeadManager.INSTANCE.getCurrentHeadId(), String.valueOf(items.get(touchedPosition).getId()),
                        "", "", "save", typedText, touchedPosition, "keyboard");
                ImpressionBatcher.INSTANCE.logScreenImpression(AnalyticsKeys.kbGifScreen, items.get(touchedPosition), Long.valueOf(tabId),
                        query, AnalyticsKeys.ACTION_SAVE, targetPackage);
            }

        }

    }

    private void loadHighQualityGif() {
        // A stored quality of 0 counts as unset and becomes 2, and 2 is also used with no
        // preferences.
        int quality = (prefs != null && prefs.shareGifQuality().get().intValue() != 0) ? prefs.shareGifQuality().get().intValue() : 2;
        if (items.get(touchedPosition) == null) return;
        // The row is selected so its progress bar shows during the high-quality load.
        selectCurrentItem();
        HighQualityGifLoader.load(items.get(touchedPosition), touchedPosition, query, quality, new HighQualityGifLoader.Callback() {

            @Override
            public void onSuccess(final Pair<String, Integer> result) {
                Logger.log("HQPATH_BB", result.first);
                // The result is used only if the same item is still the touched one; a later tap
                // on another item discards it. The share runs on the main thread, which its toast
                // and intents need.
                if (result.second.intValue() == touchedPosition) {
                    TaskExecutor.getInstance().getExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isValidIndex(touchedPosition) &&
                                    items.get(touchedPosition) != null) {
                                Logger.log("HQPATH_BB", result.first);
                                shareGif(result.first);
                            }
                        }
                    });
                }
            }


            @Override
            public void onError(final Pair<String, Integer> result) {
                Logger.log("HQPATH_BB", result.first);
                // On failure the row's existing local file is shared instead, under the same
                // position check and on the main thread.
                if (result.second.intValue() == touchedPosition) {
                    TaskExecutor.getInstance().getExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isValidIndex(touchedPosition) &&
                                    items.get(touchedPosition) != null) {
                                Logger.log("HQPATH_BB", items.get(touchedPosition).getLocalPath());
                                shareGif(items.get(touchedPosition).getLocalPath());
                            }
                        }
                    });
                }
            }

        }, tabType);
    }

    private void shareGif(String pathToSend) {
        // Returns at once for an unloaded row. App tabs either leave delete mode or hand the row
        // to actionListener.
        if (!items.get(touchedPosition).isLoaded()) return;

        if (tabType == AppConstants2.ShareTarget.APP) {
            if (longPressed) {
                if (tabId == 1L) {
                    clearLongPress();
                }
            } else {
                if (actionListener != null) {
                    actionListener.onShare(items.get(touchedPosition), query, touchedPosition);
                }
            }
        } else if (tabType == AppConstants2.ShareTarget.KEYBOARD) {

            // The keyboard path needs a live adapter and a valid touched row.
            if (context == null || prefs == null || items == null || StringUtils2.isFalse(isValidIndex(touchedPosition))) {
                return;
            }


            String typedText = "";
            if (KeyboardSwitcher.getInstance().isMicViewVisible()) {
                typedText = SpeechLanguageUtils.getLanguageName(prefs.speechLocale().get());
            }
            // The share is tracked, reported to the campaign manager, added to recents and the
            // selection cleared before the file is sent.
            ExpressionUtils.trackContentShare("gif", HeadManager.INSTANCE.getCurrentHeadId(), String.valueOf(items.get(touchedPosition).getId()),
                    "", "", "share", typedText, touchedPosition, "keyboard");
            BlsManager.getInstance().onContentShared(items.get(touchedPosition).getId());
            saveRecentGif();
            resetCurrentItem();

            // For the package compared here, unless saving is blocked, the GIF is saved to the
            // public directory instead of sent, then the listener is told or a toast shown
            // depending on the toast preference; other packages go through shareGifFile.
            if (targetPackage.equals("com.facebook.katana") && !CommonUtils.isSavingBlocked(context)) {

                String savePath = AppPreferences.getInstance().getAppPublicDirectory()
                        + File.separator
                        + "bobble_gif_" + AppUtils.getTimestamp()
                        + ".gif";
                MediaStorage.saveAnimationForHead(items.get(touchedPosition), query, savePath, context, true);

                if (!prefs.facebookToastEnabled().get()) {
                    actionListener.facebookShare();
                } else {
                    Toast.makeText(context, context.getString(R.string.facebook_share_toast_gif), Toast.LENGTH_LONG).show();
                }
            } else {
                shareGifFile(pathToSend);
            }


        }
    }

    /**
     * Receives the string events posted on the event bus.
     *
     * @param event - {@link String} event that is posted to eventbus
     */
    public void onEventMainThread(String event) {
        // The reload event rebinds every row, and the two tab events mark the tab selected and
        // rerun ad visibility. These three compare case-insensitively; the head event compares
        // exactly.
        if (event.equalsIgnoreCase("reloadFromTranslation")) {
            notifyDataSetChanged();
        } else if (event.equalsIgnoreCase("gifs")) {
            tabSelected = true;
            Log.e(TAG, "isGifsTabSelected :-"+tabSelected);
            onPageEvent(AppConstants2.PageSelectionState.PAGE_SELECTED);
        } else if (event.equalsIgnoreCase("gifPositionChanged")) {
            tabSelected = true;

            Log.e(TAG, "gifPositionChanged :-"+tabSelected);
            onPageEvent(AppConstants2.PageSelectionState.PAGE_SELECTED);
        } else if (event.equals("reloadForS2Head")) {
            // The head event rebinds only if some row's character version is above 999.
            boolean isChangeForS2 = false;
            if (items != null) {
                for (GifEntity gif : items)
                    if (gif != null && gif.getCharacterVersion() != null && gif.getCharacterVersion() > 999L) {
                        isChangeForS2 = true;
                        break;
                    }
            }
            if (isChangeForS2)
                notifyDataSetChanged();
        }
    }

    private void insertNativeAdPlaceholder() {
        // Inserts the native ad row at nativeAdPosition, or one later when nativeAdAfterFirst is
        // set, if the list is longer than that; otherwise just after the last real GIF. Example:
        // position 4 with 10 rows gives index 4; with only 3 GIFs the row goes at 3; with no real
        // GIF at 0.
        GifEntity gif = new GifEntity(0L);
        gif.setNativeAd(true);
        if (items.size() > nativeAdPosition) {
            if (nativeAdAfterFirst) {
                items.add(nativeAdPosition + 1, gif);
                nativeAdIndex = nativeAdPosition + 1;
            } else {
                items.add(nativeAdPosition, gif);
                nativeAdIndex = nativeAdPosition;
            }
        } else {
            int lastLoaded = findLastLoadedIndex();
            items.add(lastLoaded + 1, gif);
            nativeAdIndex = lastLoaded + 1;
        }
    }

    /**
     * Stores the touched GIF at the top of the recent GIFs list, which keeps at most 10 entries.
     */
    private void saveRecentGif() {
        // An empty preference starts a one-entry list holding the touched row and the query.
        if (prefs.recentGifs().get().isEmpty()) {
            Gson gson = BobbleApp.getInstance().getGson();
            List<RecentGif> recentGifsIds = new ArrayList<>();
            if(items.get(touchedPosition) == null) return;
            recentGifsIds.add(new RecentGif(items.get(touchedPosition).getId(), query));
            prefs.recentGifs().put(gson.toJson(recentGifsIds));
        } else {
            // From a pack tab the entry is skipped if an equal one exists; otherwise the tenth
            // entry is dropped when the list is full and the new one put first, so a full list
            // stays at 10.
            if (tabId != 1L) {
                Gson gson = BobbleApp.getInstance().getGson();
                List<RecentGif> recentGifsIds = gson.fromJson(prefs.recentGifs().get(),
                        new TypeToken<List<RecentGif>>(){}.getType());
                RecentGif gif = new RecentGif(items.get(touchedPosition).getId(), query);
                if (!recentGifsIds.contains(gif)) {
                    if(recentGifsIds != null && recentGifsIds.size() == 10){
                        recentGifsIds.remove(9);
                    }
                    recentGifsIds.add(0, gif);
                    prefs.recentGifs().put(gson.toJson(recentGifsIds));
                }
            } else {
                // From the recent tab, a tapped entry other than the first moves to the front, and
                // loaded is cleared so the next loadGifs reloads the reordered list.
                Gson gson = BobbleApp.getInstance().getGson();
                List<RecentGif> recentGifsIds = gson.fromJson(prefs.recentGifs().get(),
                        new TypeToken<List<RecentGif>>(){}.getType());
                if (recentGifsIds != null && recentGifsIds.size() > 1
                        && touchedPosition != 0 && touchedPosition < recentGifsIds.size()){
                    RecentGif recentGif = recentGifsIds.remove(touchedPosition);
                    recentGifsIds.add(0, recentGif);
                    prefs.recentGifs().put(gson.toJson(recentGifsIds));
                    loaded = false;
                }
            }
        }
    }

    @Override
    public void clearLongPress() {
        // Leaves delete mode and rebinds every row, which hides delete buttons and stops shakes.
        longPressed = false;
        notifyDataSetChanged();
    }

    /**
     * Starts the slow shake animation on the given view.
     */
    public void shakeView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.shake_slow));
    }

    /**
     * Milliseconds since startTime, or null when startTime is below 1.
     */
    private Long elapsedSince(Long startTime) {
        // Example: a start of 1000 and a current time of 1450 give 450.
        Long elapsed = System.currentTimeMillis() - startTime;
        return startTime < 1 ? null : elapsed;
    }

    private int findLastLoadedIndex() {
        // Walks back from the end and returns the last row holding a real GIF, skipping nulls, ad
        // rows and id-0 synthetic rows such as the card and campaign banner; -1 when there is
        // none.
        int index = items.size() - 1;
        while(index >= 0) {
            if(StringUtils2.isNotNull(items.get(index))
                            && StringUtils2.isFalse(items.get(index).isNativeAd())
                            && StringUtils2.isFalse(items.get(index).isBannerAd())
                            && items.get(index).getId() != 0) {
                return index;
            }
            index--;
        }
        return -1;
    }

    /**
     * Pads the list with empty slots after the last loaded GIF up to the next multiple of
     * {@code adEvery}.
     */
    private void fillAdSpacing() {
        // Acts only when the row after the last GIF is past the end or not a native ad, and stops
        // at once if that index is already a multiple of adEvery. Each null inserted shifts later
        // rows, so bannerAdIndex moves by the count.
        int nextIndex = findLastLoadedIndex() + 1;
        if(nextIndex >= items.size() ||
                (nextIndex < items.size() && !items.get(nextIndex).isNativeAd())) {
            if(nextIndex % adEvery == 0) return;
            int index = nextIndex;
            // Nulls are inserted until a multiple of adEvery or an existing null is reached.
            // Example with adEvery 3, seven GIFs and a banner at 7: nulls go in at 7 and 8, the
            // loop stops at 9, and bannerAdIndex becomes 7 + 2 = 9.
            while (index % adEvery != 0 && (index >= items.size()
                    || items.get(index) != null)) {

                items.add(index, null);
                index++;
            }
            if (bannerAdIndex != noIndex)
                bannerAdIndex = bannerAdIndex + (index - nextIndex);
        }
    }

    @Override
    public void onAdLoadStart(AdManager adManager,
                              AppConstants2.AdFormat adFormat) {
        // Reserves a row for an ad as it starts loading; success later rebinds it and failure
        // removes or marks it.
        if(adFormat == AppConstants2.AdFormat.NATIVE) {
            insertNativeAdPlaceholder();
        }
        if(adFormat == AppConstants2.AdFormat.BANNER) {
            insertBannerPlaceholder();
        }
    }

    private void insertBannerPlaceholder() {
        // Same placement as the campaign row: appended in the keyboard when the list is non-empty;
        // in the app put before the trailing options row when there are at least two rows, with
        // bannerAdIndex taken as the old last index, which is where the banner lands.
        GifEntity gif = new GifEntity(0L);
        gif.setBannerAd(true);
        if (tabType == AppConstants2.ShareTarget.KEYBOARD) {
            if (items.size() > 0) {
                items.add(gif);
                bannerAdIndex = items.size() - 1;
            }
        } else if (tabType == AppConstants2.ShareTarget.APP) {
            if (items.size() - 2 >= 0) {
                bannerAdIndex = items.size() - 1;
                items.add(items.size() - 1, gif);
            }
        }
    }

    private boolean isNativeAdSlot(int index) {
        // Slot tests are bounds-checked and false for null rows, so an out-of-range or stale index
        // just yields false.
        if(items == null || items.size() == 0) return false;
        return (index >= 0 && index < items.size()
                && items.get(index) != null
                && items.get(index).isNativeAd());
    }

    private boolean isBannerAdSlot(int index) {
        if(items == null || items.size() == 0) return false;
        return (index >= 0 && index < items.size()
                && items.get(index) != null
                && items.get(index).isBannerAd());
    }

    private boolean isNullSlot(int index) {
        // Checks only the lower bound; callers keep the index below the list size.
        if(index >= 0 && items != null
                && items.get(index) == null) return true;
        return false;
    }

    private boolean isBlsBannerSlot(int index) {
        if(items == null || items.size() == 0) return false;
        return (index >= 0 && index < items.size()
                && items.get(index) != null
                && items.get(index).isBlsBanner());
    }

    private boolean isCreateHeadSlot(int index) {
        if(items == null || items.size() == 0) return false;
        return (index >= 0 && index < items.size()
                && items.get(index) != null
                && items.get(index).isCreateHeadCard());
    }

    /**
     * Removes the native ad slot after a failed load, filling it with the last loaded GIF where
     * possible.
     */
    private void removeNativeAd() {
        // Acts only on a recorded native index inside the list. If a GIF sits after the ad, the
        // last GIF moves into the ad slot; otherwise the ad row is removed when it starts a row of
        // adEvery, or turned into a null pad.
        if(items != null && nativeAdIndex != noIndex && nativeAdIndex < items.size()) {

            int lastIndex = findLastLoadedIndex();
            if (lastIndex != -1) {
                if (lastIndex > nativeAdIndex) {
                    int destinationIndex = nativeAdIndex;
                    GifEntity toShift = items.get(lastIndex);
                    items.set(destinationIndex, toShift);
                    notifyItemChanged(destinationIndex);

                    // If the moved GIF started its own row, that copy and the nulls after it, up
                    // to the end or the app options row, are removed and bannerAdIndex moves back
                    // by the count. Example with adEvery 3: GIFs at 0-1 and 3-6, ad at 2, nulls at
                    // 7-8, banner at 9; GIF 6 moves to 2, rows 6-8 go, and the banner ends at 6.
                    if (lastIndex % adEvery == 0) {
                        int index = lastIndex + 1;

                        int lastPosition = items.size();
                        if (isAppTab) lastPosition = lastPosition - 1;

                        while(index < lastPosition && isNullSlot(index)) {
                            index++;
                        }
                        if (index > lastIndex) {
                            items.subList(lastIndex, index).clear();
                            notifyItemRangeRemoved(lastIndex, index - lastIndex);

                            if (bannerAdIndex != noIndex) {
                                bannerAdIndex = bannerAdIndex - (index - lastIndex);
                                if (bannerAdIndex >= 0 && bannerAdIndex < items.size())
                                    notifyItemChanged(bannerAdIndex);
                            }
                        }
                    } else {
                        // Otherwise the old copy becomes a null pad so no rows shift.
                        items.set(lastIndex, null);
                        notifyItemChanged(lastIndex);
                    }

                } else if (nativeAdIndex % adEvery == 0) {

                    // Removing a row shifts the banner one place back, so it is rebound at its new
                    // index.
                    items.remove(nativeAdIndex);
                    notifyItemRemoved(nativeAdIndex);
                    if (bannerAdIndex != noIndex) {
                        bannerAdIndex--;
                        if (bannerAdIndex >= 0 && bannerAdIndex < items.size())
                            notifyItemChanged(bannerAdIndex);
                    }

                } else {
                    items.set(nativeAdIndex, null);
                    notifyItemChanged(nativeAdIndex);
                }
            }
        }
    }

    /**
     * True for 0 to size-1 while items exists; false after onDestroyed.
     */
    private boolean isValidIndex(int destinationIndex) {
        if(destinationIndex < 0 || items == null
                || destinationIndex >= items.size()) return false;
        return true;
    }

    @Override
    public void onAdLoadSuccess(AdManager adManager,
                                AppConstants2.AdFormat adFormat) {
        // A loaded ad rebinds its row if the recorded index still points at a row of that format;
        // a banner also clears its failure flag.
        if(adFormat == AppConstants2.AdFormat.NATIVE
                && isNativeAdSlot(nativeAdIndex)) {
            notifyItemChanged(nativeAdIndex);
        }
        if(adFormat == AppConstants2.AdFormat.BANNER
                && isBannerAdSlot(bannerAdIndex)) {
            bannerAdFailed = false;
            notifyItemChanged(bannerAdIndex);
        }
    }

    @Override
    public void resetAdsState() {
        // Only the indices and the failure flag are reset; rows already in items keep their ad
        // flags.
        if(adManager != null) adManager.destroy();
        bannerAdIndex = nativeAdIndex = noIndex;
        bannerAdFailed = false;
    }

    @Override
    public void onAdLoadFailure(AdManager adManager,
                                AppConstants2.AdFormat adFormat) {
        // A failed native ad gives up its row through removeNativeAd; a failed banner keeps its
        // row, rebound with the failure flag.
        if(adFormat == AppConstants2.AdFormat.NATIVE) {
            removeNativeAd();
        }
        if(adFormat == AppConstants2.AdFormat.BANNER
                && isBannerAdSlot(bannerAdIndex)) {
            bannerAdFailed = true;
            notifyItemChanged(bannerAdIndex);
        }
    }

    /**
     * Host hooks: getLayoutManager supplies the grid used for visibility checks, and loginUser and
     * createHead serve the create-head card's buttons.
     */
    public interface GifTabCallbacks {
        void loginUser(String tab);
        void createHead(String contentType, String packageName);
        GridLayoutManager getLayoutManager();
    }

    @Override
    public void onResourceReady(boolean isResourceReady) {
        // Stores readiness and rechecks at once, so an ad already on screen gets its display event
        // as soon as its resource is ready.
        resourceReady = isResourceReady;
        checkAdVisibility(tabSelected, isResourceReady);
        Log.e(TAG,"isResourceReady: "+isResourceReady);
    }


}
