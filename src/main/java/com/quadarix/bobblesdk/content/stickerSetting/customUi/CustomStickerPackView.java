/*
 * Hosts a tabbed sticker browser: a ViewPager whose page 0 holds recent stickers and whose page n
 * holds pack n-1, with a tab strip above it. After load() receives a config, getStickerIconsFromDb
 * reads packs on an io thread. getRecentSticker then reads recents, and either setTabPosition or
 * setAdapterValue builds the pager adapter and picks a page on the main thread. Adapter callbacks
 * for sticker taps, deletes, next pack and head creation come back into this view, which creates,
 * shares, saves or deletes content and logs events. mStickerPackDownloadModel and mCurrentItem are
 * shared by these paths, and subscriptions are collected in one CompositeDisposable that is
 * cleared and disposed on detach.
 */
package com.quadarix.bobblesdk.content.stickerSetting.customUi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.content.api.StickerApi;
import com.quadarix.bobblesdk.content.binding.CustomStickerViewBinding;
import com.quadarix.bobblesdk.content.cache.StickerContentCreator;
import com.quadarix.bobblesdk.content.config.ReferralPrefs;
import com.quadarix.bobblesdk.content.events.ContentEventLogger;
import com.quadarix.bobblesdk.content.events.ContentEventParams;
import com.quadarix.bobblesdk.content.events.EventParamsKt;
import com.quadarix.bobblesdk.content.executor.ContentExecutor;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.sdk.BobbleStickerView;
import com.quadarix.bobblesdk.content.sdk.ContentOutput;
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjectorFactory;
import com.quadarix.bobblesdk.content.sdk.interfaces.StickerShareListener;
import com.quadarix.bobblesdk.content.seeding.ContentShareDispatcher;
import com.quadarix.bobblesdk.content.seeding.ShareImageHelper;
import com.quadarix.bobblesdk.content.sharing.BobbleContentShareActivity;
import com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerPackAdapter;
import com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerPagerAdapter;
import com.quadarix.bobblesdk.content.stickerSetting.adapter.StickerSettingAdapter;
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.stickers.activity.LocaleActivity;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.DependencyResolver;
import com.quadarix.bobblesdk.core.cache.DiskCache;
import com.quadarix.bobblesdk.core.config.BobbleContentConfig;
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink;
import com.quadarix.bobblesdk.core.executor.BobbleCore;
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers;
import com.quadarix.bobblesdk.core.interfaces.content.Content;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobblesdk.core.views.StressProofClickListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the sticker action listener, the pack action listener and the tab listener, so the same
 * instance is passed twice into the StickerPagerAdapter constructor and registered on the category
 * strip.
 */
public class CustomStickerPackView extends RelativeLayout implements StickerSettingAdapter.OnStickerActionListener, StickerPackAdapter.PackActionListener, PagerSlidingTabStrip.TabListener {
    /**
     * Context given at construction; used for dialogs, toasts, locale lookup, FileProvider URIs
     * and starting activities.
     */
    private Context mContext;
    private BobbleStickerView.Config stickerViewConfig;

    private HeadFloatingIcon mHeadFloatingButton;
    int topSeparatorColor;
    /**
     * Sentinel values passed as the position argument from getStickerIconsFromDb through
     * getRecentSticker. These two skip setTabPosition and go straight to setAdapterValue. -1 or
     * any other value goes through setTabPosition instead.
     */
    private static final int IS_DELETE_PACK = -2;
    private static final int REFRESH_PAGE_POSITION = -3;
    private StickerPagerAdapter mStickerPagerAdapter;
    /**
     * mCurrentItem is the pager page (0 for recents, n for pack n-1), or -1 before any page is
     * set. oldTotalItemCount is the pack count the adapter was last built with, or -1 if it was
     * never built.
     */
    private int mCurrentItem = -1, oldTotalItemCount = -1;
    /**
     * Pack list in pager order. It is replaced on each database load, gets a placeholder inserted
     * in place for a deep-link pack, and is set to null on detach.
     */
    private List<StickerPackDownloadModel> mStickerPackDownloadModel;
    private int primaryColor, textColor, errorResource, itemBackgroundColor, columnCount;
    private CustomStickerViewBinding binding;
    private final String mSearchText = "";
    /**
     * On-the-fly text used as the adapter query and in event logs. setOtfText turns null into an
     * empty string, but load() assigns config.getOtf() as given.
     */
    private String mCurrentText = "";
    public StickerShareListener stickerShareListener;
    private boolean isHeaddUpdate;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private String mPackageName;
    private List<String> supportedMimeTypes = new ArrayList<>();
    /**
     * Kept so that an adapter built later receives the same active flag through setAdapterValue.
     */
    private boolean active;
    private String screenName = "unknown";
    /**
     * Pack id to open first; 0 or less means none. It is set from deep-link extras in load() or
     * from bus events, and setTabPosition resets it to 0 once it has been used.
     */
    private int deepLinkStickerPackId = 0;
    /**
     * Can be null; each use in this class checks it before calling into the head module.
     */
    private final HeadModule headModule = BobbleCoreSDK.getModule(HeadModule.class);
    private ChooseHeadView mChooseHeadView;
    private final ChooseHeadView.ThemeParams headPanelThemeParams = new ChooseHeadView.ThemeParams();
    /**
     * The default proxy wraps null, so pack-view logging in onPackIdChange still runs when no
     * external listener has been set.
     */
    private BobbleStickerView.StickerPackIdChangeListener packChangeListener = new StickerPackIdListenerProxy(null);

    /**
     * Forwards pack and head-icon events to the wrapped listener, if there is one, and also logs a
     * pack view.
     */
    private class StickerPackIdListenerProxy implements BobbleStickerView.StickerPackIdChangeListener {
        BobbleStickerView.StickerPackIdChangeListener listener;

        public StickerPackIdListenerProxy(BobbleStickerView.StickerPackIdChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPackIdChange(int packId) {
            if (listener != null) {
                listener.onPackIdChange(packId);
            }
            // Logs the view only while some part of this view is on screen, so page changes on a
            // hidden view produce no view event.
            if (ViewUtil.getVisiblePercentage(CustomStickerPackView.this) > 0) {
                String locale = ContextUtils.INSTANCE.getLocale(mContext).toString();
                ContentEventLogger.INSTANCE.logStickerPackViewed(packId, locale, screenName, stickerViewConfig.isKeyboardView(), mCurrentText);
            }
        }

        @Override
        public void onHeadFloatingIconVisibility(int visibility) {
            if (listener != null) {
                listener.onHeadFloatingIconVisibility(visibility);
            }
        }
    }

    /**
     * Set when the bus reports a new pack, and consumed on the next gain of window focus to reload
     * the list.
     */
    private boolean isPackModelDataDirty = false;
    private Disposable headCountListener;

    /**
     * Both constructors call init after super, so the binding is inflated before theme attributes
     * are applied to its views.
     */
    public CustomStickerPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomStickerPackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the BobbleStickerView styleable attributes, falling back to library resources or
     * transparent. It then styles the top bar, divider and tab indicator, so it must run after the
     * binding has been inflated. Head-panel colours default to whatever the ThemeParams object
     * already holds.
     */
    void populateThemeParams(Context context, AttributeSet attributeSet) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BobbleStickerView);
        int defaultPrimaryColor = typedArray.getColor(R.styleable.BobbleStickerView_bsvPrimaryColor, androidx.core.content.ContextCompat.getColor(context, R.color.bobble_content_primary_color));
        this.primaryColor = defaultPrimaryColor;
        int topBarColor = typedArray.getColor(R.styleable.BobbleStickerView_bsvTopBarBackgroundColor, androidx.core.content.ContextCompat.getColor(context, R.color.bobble_content_top_bar));
        int backgroundColor = typedArray.getColor(R.styleable.BobbleStickerView_bsvBackgroundColor, Color.TRANSPARENT);
        setBackgroundColor(backgroundColor);
        boolean topBarCurved = typedArray.getBoolean(R.styleable.BobbleStickerView_bsvTopBarRoundCurved, true);
        float topBarHeight = typedArray.getDimension(R.styleable.BobbleStickerView_bsvTopBarElevation, context.getResources().getDimension(R.dimen.bobble_content_top_bar_elevation));

        this.textColor = typedArray.getColor(R.styleable.BobbleStickerView_bsvTextColor, androidx.core.content.ContextCompat.getColor(context, R.color.bobble_content_text));
        this.errorResource = typedArray.getResourceId(R.styleable.BobbleStickerView_bsvErrorResource, 0);
        this.columnCount = typedArray.getInt(R.styleable.BobbleStickerView_bsvColumnCount, 3);
        this.itemBackgroundColor = typedArray.getColor(R.styleable.BobbleStickerView_bsvItemBackgroundColor, Color.TRANSPARENT);
        int dividerColor = typedArray.getColor(R.styleable.BobbleStickerView_bsvDividerColor, androidx.core.content.ContextCompat.getColor(context, R.color.bobble_content_divider_color));
        float height = typedArray.getDimension(R.styleable.BobbleStickerView_bsvTopBarHeight, -1.0f);

        headPanelThemeParams.setPrimaryColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelPrimaryColor, headPanelThemeParams.getPrimaryColor()));
        headPanelThemeParams.setBackgroundColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelBackgroundColor, headPanelThemeParams.getBackgroundColor()));
        headPanelThemeParams.setTopBarColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelTopBarColor, headPanelThemeParams.getTopBarColor()));
        headPanelThemeParams.setItemTextColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelItemTextColor, headPanelThemeParams.getItemTextColor()));
        headPanelThemeParams.setTitleTextColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelTitleTextColor, headPanelThemeParams.getTitleTextColor()));
        headPanelThemeParams.setItemBackgroundColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelItemBackgroundColor, headPanelThemeParams.getItemBackgroundColor()));
        headPanelThemeParams.setBorderColor(typedArray.getColor(R.styleable.BobbleStickerView_bsvHeadPanelItemBorderColor, headPanelThemeParams.getBorderColor()));

        // Every value is copied into a local or a field before recycle, because the TypedArray
        // must not be read afterwards.
        typedArray.recycle();

        if (height != -1) {
            binding.topBar.getLayoutParams().height = (int) height;
        }

        binding.divider.setBackgroundColor(dividerColor);
        binding.categoryStrip.setIndicatorColor(defaultPrimaryColor);
        // A curved bar uses the rounded drawable tinted with topBarColor; a flat bar takes the
        // colour directly.
        if (topBarCurved) {
            binding.topBar.setBackgroundResource(R.drawable.bobble_content_top_bar_background);
            androidx.core.graphics.drawable.DrawableCompat.setTint(binding.topBar.getBackground(), topBarColor);
        } else {
            binding.topBar.setBackgroundColor(topBarColor);
        }
        // Elevation is only available from API 21, so older devices skip it. The value comes from
        // the bsvTopBarElevation attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            binding.topBar.setElevation(topBarHeight);

    }

    /**
     * Reloads packs only when the bus flagged a new pack and the window has regained focus. The
     * flag is cleared first so that later focus changes do not reload again. Position -1 routes
     * through setTabPosition, where the pack id taken from the bus event can choose the tab.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isPackModelDataDirty && hasWindowFocus) {
            isPackModelDataDirty = false;
            getStickerIconsFromDb(mContext, -1);
        }
    }

    /**
     * Inflates the binding attached to this layout, applies theme attributes, and listens on the
     * SDK bus for StickerPackDownloadModel events on the main thread. It then decides whether the
     * store button is shown.
     */
    public void init(Context context, AttributeSet attributeSet) {
        mContext = context;
        binding = CustomStickerViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        populateThemeParams(context, attributeSet);
        binding.categoryStrip.setListener(this);
        mCompositeDisposable.add(BobbleContentSDK.getBus()
                .toObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Only StickerPackDownloadModel events are handled; their id becomes the pack
                    // to open on the next reload, and other event types are ignored.
                    if (event instanceof StickerPackDownloadModel) {
                        deepLinkStickerPackId = ((StickerPackDownloadModel) event).getIds();
                        isPackModelDataDirty = true;

                    }
                })
        );
        setupStoreVisibility();
    }

    /**
     * Hides the store button only when the content config asks for this, a head module exists, and
     * no head has been created. It then watches the count of FNF and SELF heads and shows the
     * button again once the count is positive.
     */
    private void setupStoreVisibility() {
        BobbleContentConfig contentConfig = BobbleCoreSDK.INSTANCE.getConfig().getContentConfig();
        if (contentConfig == null || !contentConfig.getDisableStoreIfNoHeadCreated() || headModule == null || headModule.isAnyHeadCreated()) {
            return;
        }
        binding.shopButton.setVisibility(GONE);
        BobbleHeadManager.Config config = new BobbleHeadManager.Config()
                .withHeadCategories(HeadCategory.FNF, HeadCategory.SELF);
        headCountListener = headModule.getHeadManager().getBobbleHeadsCount(config)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (count > 0) {
                        binding.shopButton.setVisibility(VISIBLE);
                        // Stops watching after the first positive count. The field is already
                        // assigned, because observeOn the main thread delivers the count in a
                        // later message.
                        headCountListener.dispose();
                    }
                });
        mCompositeDisposable.add(headCountListener);
    }

    /**
     * Stores the text and, if the adapter already exists, passes it on as the query; an adapter
     * built later receives mCurrentText in its constructor.
     */
    public void setOtfText(String otf) {
        if (otf == null) {
            mCurrentText = "";
        } else {
            mCurrentText = otf;
        }
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.setQuery(mCurrentText);
        }
    }

    /**
     * Must run before any pack data exists, because the steps below read stickerViewConfig and
     * screenName. It sets screen name, injector callbacks, view count, text, deep-link pack and
     * mime types, then starts the asynchronous pack load and wires the button clicks.
     */
    public void load(BobbleStickerView.Config config) {
        this.stickerViewConfig = config;
        this.screenName = this.stickerViewConfig.isKeyboardView() ? "kb_sticker_screen" : "app_sticker_screen"; //Update Screen Name
        initConfig();
        // This counter feeds the even/odd check in bind() that decides whether the floating icon
        // animates its text.
        ReferralPrefs.getInstance().incrementStickerSettingViewCount(stickerViewConfig.isKeyboardView());
        mCurrentText = config.getOtf();

        // A deep-link pack id replaces any id already set from the bus only when extras are
        // present; a missing key gives 0, meaning none.
        Bundle deepLinkExtras = this.stickerViewConfig.getDeepLinkExtras();
        if (deepLinkExtras != null) {
            deepLinkStickerPackId = deepLinkExtras.getInt("deep_link_pack_id", 0);
        }

        this.supportedMimeTypes = this.stickerViewConfig.getSupportedMimeTypes();

        // Any head change re-attaches the existing adapter through setAdapter, so pages rebind
        // with the new head.
        if (headModule != null) {
            BobbleHeadManager headManager = headModule.getHeadManager();
            mCompositeDisposable.add(headManager.getAnyHeadChangeListener()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> setAdapter()));
        }

        getStickerIconsFromDb(getContext(), -1);

        binding.shopButton.setOnClickListener(v -> openStore());

        binding.headDialog.setOnClickListener(new StressProofClickListener() {
            @Override
            public void onHandleClick(View v) {
                removeHeadSelectView();
            }
        });

        // The adapter usually does not exist yet, so the flag is stored and applied when
        // setAdapterValue builds the adapter.
        this.setActive(true);

        // Updates event params in HeadFloatingButton
        if (mHeadFloatingButton != null) {
            // On the first load the adapter is built later by the asynchronous load, so a null
            // pack id is passed here.
            mHeadFloatingButton.updateEventParams(
                    stickerViewConfig.isKeyboardView(), screenName, mStickerPagerAdapter != null ? mStickerPagerAdapter.getSelectedPackId() : null
            );
        }

    }

    /**
     * Sets the locale for the store screen, logs the click, and starts the store activity.
     */
    private void openStore() {
        LocaleActivity.Companion.setLocale(ContextUtils.INSTANCE.getLocale(mContext).toString());
        Intent intent = new Intent(getContext(), BobbleStoreActivity.class);
        // A non-activity context, such as a keyboard service, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(getContext() instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (stickerViewConfig.isKeyboardView()) {
            BobbleCoreSDK.modifyActivityIntentForKeyboard(intent, KeyboardDeepLink.STICKERS);
        }
        ContentEventLogger.INSTANCE.logStickerPackStoreIconClicked(screenName, stickerViewConfig.isKeyboardView());
        getContext().startActivity(intent);
    }

    /**
     * Lets the item injector ask whether the pack at a list index needs a user head. It answers
     * false when the list is null or the index is out of range; for example, index 5 in a 3-pack
     * list gives false.
     */
    private void initConfig() {
        ItemInjectorFactory injectorFactory = stickerViewConfig.getItemInjectorFactory();
        if (injectorFactory == null) {
            return;
        }
        injectorFactory.injectorFactoryCallbacks = position -> {
            if (mStickerPackDownloadModel == null) return false;
            if (position >= 0 && position < mStickerPackDownloadModel.size()) {
                return mStickerPackDownloadModel.get(position).isRequireUserHead();
            }
            return false;
        };
    }

    /**
     * Does nothing without a head module. The pack id travels in the extra bundle under the same
     * "deep_link_pack_id" key that load() reads from deep-link extras.
     */
    public void startHeadCreation(int packId) {
        if (headModule == null) return;

        Bundle additionalBundle = new Bundle();
        additionalBundle.putInt("deep_link_pack_id", packId);
        headModule.getHeadCreator()
                .newBuilder(mContext)
                .withAdditionalBundle(additionalBundle)
                .setKeyboardDeepLink(1)
                .setKeyboardView(stickerViewConfig.isKeyboardView())
                .setScreenName(screenName)
                .startActivity();
    }

    /**
     * On an io thread it loads pending packs and appends the packs to download. This requires
     * getPendingPacks to return a mutable list. It then removes cached packs whose ids are not in
     * this list, and, if no head exists, sorts head-requiring packs last. On the main thread the
     * list is stored and recent stickers are loaded, passing the position sentinel through.
     */
    public void getStickerIconsFromDb(Context context, int position) {
        Single.fromCallable(() -> {
            List<StickerPackDownloadModel> packs = ContentRoomDB.getDatabase().getContentDao().getPendingPacks();
            packs.addAll(ContentRoomDB.getDatabase().getContentDao().getPacksToDownload());
            return packs;
        }).map(list -> {
            List<String> packIds = new ArrayList<>();
            // Packs with a null id are left out of the keep list, so deleteStaleStickerPacks may
            // treat their cache as stale.
            for (StickerPackDownloadModel pack : list) {
                if (pack.getIds() != null) {
                    packIds.add(pack.getIds().toString());
                }
            }
            StickerContentCreator.INSTANCE.deleteStaleStickerPacks(packIds);
            return list;
        }).map(list -> {
            // Collections.sort is stable and false orders before true, so for example [A(head), B,
            // C(head), D] becomes [B, D, A, C], keeping the original order within each group.
            if (headModule != null && !headModule.isAnyHeadCreated()) {
                Collections.sort(list, (pack1, pack2) -> Boolean.compare(pack1.isRequireUserHead(), pack2.isRequireUserHead()));
                //Moving packs which require user head to last, if user has not created any head
            }
            return list;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<StickerPackDownloadModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription to the composite lets detach cancel a load that is still
                // running.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<StickerPackDownloadModel> stickerPackDownloadModels) {
                onStickerPacksLoaded(stickerPackDownloadModels);
            }

            // The list is stored before the deep-link check because that check reads the list and
            // may insert a placeholder into it before the pager is built from it.
            public void onStickerPacksLoaded(List<StickerPackDownloadModel> stickerPackDownloadModels) {
                mStickerPackDownloadModel = stickerPackDownloadModels;
                checkAndDownloadDeepLinkStickerPack();
                getRecentSticker(context, stickerPackDownloadModels, position);
            }

            @Override
            public void onError(Throwable e) {
                BLog.printStackTrace(e);
            }
        });
    }

    /**
     * Does nothing without a deep-link id, without a list, or when the pack is already listed.
     * Otherwise it inserts a placeholder and fetches the real pack from the API. The pack is saved
     * to the database on io and swapped into the list and adapter on the main thread.
     */
    private void checkAndDownloadDeepLinkStickerPack() {
        if (deepLinkStickerPackId <= 0) return;
        if (mStickerPackDownloadModel == null) return;
        boolean deepLinkPackPresent = false;
        for (StickerPackDownloadModel model : mStickerPackDownloadModel) {
            if (model.getIds() == deepLinkStickerPackId) {
                deepLinkPackPresent = true;
                break;
            }
        }
        if (deepLinkPackPresent) return;

        // The placeholder carries only the id and is marked as head-supported, so setTabPosition
        // can find it by id. It goes before the first pack that was not auto-downloaded; for
        // [auto, auto, manual] it goes in at index 2, and if every pack is auto-downloaded it is
        // appended.
        StickerPackDownloadModel dummy = new StickerPackDownloadModel();
        dummy.setIds(deepLinkStickerPackId);
        dummy.setHeadSupported(true);
        int i = mStickerPackDownloadModel.size();
        for (int index = 0; index < mStickerPackDownloadModel.size(); index++) {
            if (!mStickerPackDownloadModel.get(index).getIsAutoDownloaded()) {
                i = index;
                break;
            }
        }
        mStickerPackDownloadModel.add(i, dummy);
        int finalI = i;
        Disposable deepLinkDownloadDisposable = StickerApi.fetchStickerPackById(deepLinkStickerPackId)
                .subscribeOn(BobbleSchedulers.io())
                .map(stickerPack -> {
                    return new StickerPackDownloadModel(stickerPack, false);
                })
                .map(model -> {
                    ContentRoomDB.getDatabase().getContentDao().insertPack(model);
                    return model;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Replaces each list entry whose id matches the fetched pack, at the same
                    // index, so the tab order stays unchanged.
                    for (int index = 0; index < mStickerPackDownloadModel.size(); index++) {
                        StickerPackDownloadModel model1 = mStickerPackDownloadModel.get(index);
                        if (model1.getIds().equals(model.getIds())) {
                            mStickerPackDownloadModel.remove(model1);
                            mStickerPackDownloadModel.add(index, model);
                        }
                    }
                    if (mStickerPagerAdapter != null) {
                        mStickerPagerAdapter.updatePack(model);
                        // Tab index is the list index plus one because tab 0 is recents; a
                        // placeholder at list index 2 refreshes tab 3.
                        binding.categoryStrip.notifyItemChanged(finalI + 1);
                    }
                }, BLog::printStackTrace);
        mCompositeDisposable.add(deepLinkDownloadDisposable);
    }

    /**
     * Reads recent stickers on io and then, on the main thread, builds or refreshes the pager with
     * them and the given pack list.
     */
    private void getRecentSticker(Context context, List<StickerPackDownloadModel> stickerPackDownloadModel, int position) {
        //get data from db
        ContentRoomDB.getDatabase()
                .getPackDao()
                .getRecentStickers()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<RecentStickersModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<RecentStickersModel> recentStickersModels) {
                        onRecentStickersLoaded(recentStickersModels);
                    }

                    public void onRecentStickersLoaded(List<RecentStickersModel> recentStickersModels) {
                        // Delete and refresh keep the current page through setAdapterValue. Any
                        // other position computes a starting tab first.
                        if (position == IS_DELETE_PACK || position == REFRESH_PAGE_POSITION) {
                            setAdapterValue(context, stickerPackDownloadModel, recentStickersModels, position);
                        } else {
                            setTabPosition(context, stickerPackDownloadModel, recentStickersModels, position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });

    }

    /**
     * Chooses the pack index to open. A deep-link pack comes first, matched by id; if it is not
     * listed, the first head-supported pack is used. Next comes the first unvisited
     * auto-downloaded pack, then the first unvisited other pack, then the saved page. The index is
     * returned and turned into a page on the main thread.
     */
    private void setTabPosition(Context context, List<StickerPackDownloadModel> stickerPackDownloadModel, List<RecentStickersModel> recentStickersModels, int position) {
        Single.fromCallable(() -> {
            //if PackId is present in deeplink
            if (deepLinkStickerPackId != 0) {
                int index = -1;
                for (int i = 0; i < stickerPackDownloadModel.size(); i++) {
                    if (stickerPackDownloadModel.get(i).getIds() == deepLinkStickerPackId) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    for (int i = 0; i < stickerPackDownloadModel.size(); i++) {
                        if (stickerPackDownloadModel.get(i).isHeadSupported) {
                            index = i;
                            break;
                        }
                    }
                }

                deepLinkStickerPackId = 0; // Fallback to default behaviour
                if (index != -1) {
                    return index;
                }
            }
            // One pass records the first unvisited pack of each kind. For [auto visited, auto
            // unvisited, manual unvisited], freshPosition is 1 and newPosition is 2, so 1 is
            // returned.
            int freshPosition = -1;
            int newPosition = -1;
            for (int i = 0; i < stickerPackDownloadModel.size(); i++) {
                if (stickerPackDownloadModel.get(i).getIsAutoDownloaded() && freshPosition == -1) {
                    if (!stickerPackDownloadModel.get(i).isVisited()) {
                        freshPosition = i;
                    }
                } else if (!stickerPackDownloadModel.get(i).getIsAutoDownloaded() && newPosition == -1) {
                    if (!stickerPackDownloadModel.get(i).isVisited()) {
                        newPosition = i;
                    }
                }
            }
            if (freshPosition != -1) {
                return freshPosition;
            }
            if (newPosition != -1) {
                return newPosition;
            }
            // Fall back to the last selected page, shifted to a pack index
            int lastPosition = ReferralPrefs.getInstance().getCurrentStickerPosition();
            // A saved page n becomes pack index n-1; for example, page 3 gives 2. A saved page 0
            // with recents gives -1, which opens the recents tab. A saved page 0 with no recents
            // stays 0, which opens the first pack's tab.
            if (lastPosition != 0 || recentStickersModels.size() != 0) {
                lastPosition--;
            }
            return lastPosition;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer tabPosition) {
                        onTabPositionResolved(tabPosition);
                    }

                    // -1 means the recents tab, so listeners get pack id -1. The adapter must be
                    // built before the page is set, and the page is the index plus one. A real
                    // pack index then marks that pack as seen in the database.
                    public void onTabPositionResolved(Integer tabPosition) {
                        if (packChangeListener != null && tabPosition == -1) {
                            packChangeListener.onPackIdChange(-1);
                        }
                        setAdapterValue(context, stickerPackDownloadModel, recentStickersModels, position);
                        setCurrentPosition(tabPosition + 1, false);
                        if (tabPosition >= 0 && stickerPackDownloadModel.size() > tabPosition) {
                            //update realtime red dot status
                            updateRedDotByPosition(stickerPackDownloadModel.get(tabPosition));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });
    }

    /**
     * Marks the pack as seen in the database on an io thread; nothing runs on completion.
     */
    private void updateRedDotByPosition(StickerPackDownloadModel downloadModel) {
        mCompositeDisposable.add(io.reactivex.Completable.fromRunnable(() -> {
            ContentRoomDB.getDatabase().getContentDao().updateDownloadedState(downloadModel.getIds(), true);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe());
    }

    /**
     * Rebuilds the adapter only on the first call or when the pack count changes; otherwise it
     * keeps the existing adapter and only adjusts the page. It also sets a new page listener on
     * the tab strip on each call.
     */
    private void setAdapterValue(Context context, List<StickerPackDownloadModel> stickerPackDownloadModel, List<RecentStickersModel> recentStickersModels, int position) {
        // The current page is captured before any rebuild, because setting a new adapter can move
        // the pager.
        final int currentItem = (position == IS_DELETE_PACK) ? binding.stickerViewPager.getCurrentItem() : -1;
        if ((oldTotalItemCount == -1) || (oldTotalItemCount != stickerPackDownloadModel.size())) {
            if (mStickerPagerAdapter != null) {
                // The previous adapter is released before it is replaced.
                mStickerPagerAdapter.release();
            }
            // The adapter config is filled from the theme values read in populateThemeParams and
            // from the sticker view config.
            StickerPagerAdapter.StickerPagerConfig adapterConfig = new StickerPagerAdapter.StickerPagerConfig();
            adapterConfig.recycledPoolSize = columnCount;
            adapterConfig.placeholderTint = primaryColor;
            adapterConfig.backgroundColor = textColor;
            adapterConfig.placeholderSize = errorResource;
            adapterConfig.iconSize = itemBackgroundColor;
            adapterConfig.showHeadOnly = stickerViewConfig.isKeyboardView();
            adapterConfig.showTitle = stickerViewConfig.getIncludeNextPackButton();
            adapterConfig.injectorFactory = stickerViewConfig.getItemInjectorFactory();
            adapterConfig.cacheKey = screenName;
            adapterConfig.cacheName = stickerViewConfig.getContainerApp();
            adapterConfig.showDivider = stickerViewConfig.getCanShowDeleteButtonInKb();
            mStickerPagerAdapter = new StickerPagerAdapter(context, stickerPackDownloadModel, this, recentStickersModels, stickerViewConfig.isKeyboardView(), this, mCurrentText, adapterConfig);
            mStickerPagerAdapter.setActive(this.active);
            binding.stickerViewPager.setAdapter(mStickerPagerAdapter);
            // Keeps one page on each side alive off screen.
            binding.stickerViewPager.setOffscreenPageLimit(1);
            binding.categoryStrip.setViewPager(binding.stickerViewPager);

            // When the pack count changes after the first build, the view jumps to the first pack
            // that was not auto-downloaded. For [auto, auto, new] that is index 2, which is page
            // 3. If every pack is auto-downloaded, the index equals the list size.
            if ((oldTotalItemCount != stickerPackDownloadModel.size()) && (oldTotalItemCount != -1)) {
                int firstNonAutoIndex = 0;
                while (firstNonAutoIndex < stickerPackDownloadModel.size() && stickerPackDownloadModel.get(firstNonAutoIndex).getIsAutoDownloaded()) {
                    firstNonAutoIndex++;
                }
                setCurrentPosition(firstNonAutoIndex + 1, false);
            }
            oldTotalItemCount = stickerPackDownloadModel.size();
            binding.categoryStrip.setOnRedDotImageRemoveListener(mStickerPagerAdapter);

        }
        // After a delete, the page captured before the rebuild is restored.
        if (position == IS_DELETE_PACK) {
            setCurrentPosition(currentItem, false);
        } else if (position == REFRESH_PAGE_POSITION) {
            setCurrentPosition(binding.stickerViewPager.getCurrentItem(), false);
            // Handle update visited realtime case at position = -3
            if (mCurrentItem > 0 && (binding.stickerViewPager.getCurrentItem() - 1) < stickerPackDownloadModel.size()) {
                updateRedDotByPosition(stickerPackDownloadModel.get(binding.stickerViewPager.getCurrentItem() - 1));
            }
        }
        // On page 0 with no recents the pager moves to page 1. With recents it moves to page 1 and
        // then back to page 0. Any other page is set to itself again.
        if (binding.stickerViewPager.getCurrentItem() == 0) {
            if (recentStickersModels.size() == 0) {
                binding.stickerViewPager.setCurrentItem(1);
            } else {
                binding.stickerViewPager.setCurrentItem(1);
                binding.stickerViewPager.setCurrentItem(0);
            }
        } else {
            int pos = binding.stickerViewPager.getCurrentItem();
            binding.stickerViewPager.setCurrentItem(pos);
        }
        binding.categoryStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastScrollState = ViewPager.SCROLL_STATE_IDLE;
            boolean userSwiped = false;

            @Override
            public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                try {
                    if (mStickerPagerAdapter != null) {
                        mStickerPagerAdapter.onPageSelected(page);
                        if (packChangeListener != null) {
                            int packId = page != 0 ? mStickerPagerAdapter.getSelectedPackId() : -1;
                            checkHeadIconVisibility(page);
                            packChangeListener.onPackIdChange(packId);
                        }
                    }
                    mCurrentItem = page;
                    ReferralPrefs.getInstance().setCurrentStickerPosition(page);
                    ReferralPrefs.getInstance().applyEdits();
                    // Runs off the main thread. The list can already be null after detach, so it
                    // is checked before use, and page 0 maps to index -1, which is skipped.
                    BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().executeCommonTask(() -> {
                        int packIndex = page - 1;
                        if (mStickerPackDownloadModel == null) return null;
                        if (packIndex >= 0 && packIndex < mStickerPackDownloadModel.size()) {
                            StickerPackDownloadModel stickerPackDownloadModel = mStickerPackDownloadModel.get(packIndex);
                            ContentRoomDB.getDatabase().getContentDao().updateDownloadedState(stickerPackDownloadModel.getIds(), true);
                            ContentRoomDB.getDatabase().getContentDao().updateDownloadTime(stickerPackDownloadModel.getIds(), System.currentTimeMillis());
                        }
                        return null;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        userSwiped = true;
                    } else if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                        userSwiped = false;
                    }
                    lastScrollState = state;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * In the keyboard the pack is deleted at once; in the app a confirmation dialog calls
     * deletePack only when the user confirms.
     */
    @Override
    public void clickOnDeleteButton(long packId, int position) {
        if (stickerViewConfig.isKeyboardView()) {
            deletePack(packId);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.bobble_content_delete_confirmation_sticker);
        builder.setPositiveButton(R.string.bobble_content_yes, (dialogInterface, i) -> deletePack(packId));
        builder.setNegativeButton(R.string.bobble_content_no, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
        if (stickerViewConfig.isKeyboardView()) {
            BobbleCoreSDK.performVibration();
        }
    }

    /**
     * Logs the delete event, reads the pack status on io, and on success reloads the pack list
     * with IS_DELETE_PACK so the pager stays on its current page.
     */
    private void deletePack(long packId) {
        ContentEventLogger.INSTANCE.logStickerPackDeleted((int) packId, screenName, stickerViewConfig.isKeyboardView());
        Single.fromCallable(() -> {
            return ContentRoomDB.getDatabase().getContentDao().getPackStatus(packId);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        onPackDeleted(integer);
                    }

                    public void onPackDeleted(Integer integer) {
                        getStickerIconsFromDb(mContext, IS_DELETE_PACK);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });

    }

    @Override
    public void createHead() {
        openHeadCreationView();
    }

    /**
     * Page n shows pack n-1, so mCurrentItem equal to the list size means the last pack, and the
     * store opens instead. With 5 packs, page 5 opens the store and page 3 moves to page 4.
     */
    @Override
    public void switchToNextPack() {
        if (mCurrentItem == mStickerPackDownloadModel.size()) {
            openStore();
            return;
        }
        setCurrentPosition(mCurrentItem + 1, false);
    }

    @Override
    public void updateCurrentPackId(int currentPackId) {
        if (mHeadFloatingButton != null) {
            mHeadFloatingButton.updateEventParams(stickerViewConfig.isKeyboardView(), screenName, currentPackId);
        }
    }

    /**
     * storeInRecents is true only for a shareable mime type when the sticker is not being saved.
     * In that case one creation run produces the output that is both stored in recents and shared.
     * Otherwise an extra run with the recents flag set stores a copy in recents, and the main run
     * saves or shares without that flag.
     */
    @Override
    public void clickOnSticker(Sticker sticker, ContentOutput contentOutput, int id, boolean isSave) {
        final boolean storeInRecents = ShareImageHelper.INSTANCE.isShareableMimeType(supportedMimeTypes) & !isSave;
        if (!storeInRecents) {
            mCompositeDisposable.add(StickerContentCreator.INSTANCE.createStickerAsync(sticker, true, contentOutput, true, false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(addedEffectOutput -> {
                        storeStickerInRecentDb(addedEffectOutput.getUri(), sticker, addedEffectOutput);
                    })
            );
        }


        StickerContentCreator.INSTANCE.createStickerAsync(sticker, true, contentOutput, storeInRecents, false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContentOutput>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ContentOutput addedEffectOutput) {
                        onOutputReady(addedEffectOutput);
                    }

                    public void onOutputReady(ContentOutput addedEffectOutput) {
                        if (storeInRecents) {
                            storeStickerInRecentDb(addedEffectOutput.getUri(), sticker, addedEffectOutput);
                        }
                        ContentEventParams eventParams = EventParamsKt.toEventParams(addedEffectOutput);
                        if (isSave) {
                            saveToGallery(addedEffectOutput.getUri(), sticker, eventParams);
                        } else {
                            // The created output is a file path string, so it is wrapped into a
                            // file Uri before sharing.
                            shareUri(Uri.fromFile(new File(addedEffectOutput.getUri())), sticker, eventParams);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });

        if (stickerViewConfig.isKeyboardView()) {
            BobbleCoreSDK.performVibration();
        }
    }

    /**
     * Inserts the file into the gallery on io. On success it records a share with type "image" and
     * shows a success toast; otherwise it shows a failure toast.
     */
    private void saveToGallery(String uri, Content content, ContentEventParams contentEventParams) {
        mCompositeDisposable.add(Single.fromCallable(() -> FileUtil.saveImageToGallery(uri))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isInserted -> {
                    if (isInserted) {
                        ContentShareDispatcher.INSTANCE.dispatchContentShare(content);
                        ContentEventLogger.INSTANCE.logStickerShared(content, contentEventParams, "image", null, stickerViewConfig.isKeyboardView(), screenName);
                        GeneralUtils.showToast(mContext, mContext.getString(R.string.bobble_content_saved_in_gallery_successful));
                    } else {
                        GeneralUtils.showToast(mContext, mContext.getString(R.string.bobble_content_failed_to_save_in_gallery));
                    }
                }));
    }

    /**
     * Prefers the adapter's selected pack id. If that is -1, it falls back to the pack on the
     * current page, which is mCurrentItem - 1. On the recents page the id stays -1.
     */
    public void openHeadCreationView() {

        int packIndex = mCurrentItem - 1;
        int packId = mStickerPagerAdapter != null ? mStickerPagerAdapter.getSelectedPackId() : -1;
        if (packId == -1) {
            if (packIndex >= 0 && packIndex < mStickerPackDownloadModel.size()) {
                packId = mStickerPackDownloadModel.get(packIndex).getIds();
            }
        }
        startHeadCreation(packId);
    }

    /**
     * Attaches the floating head icon and, if load() has already run, gives it event params. Its
     * panel opens the head switcher for the selected pack, and its creation action starts head
     * creation. The label animates when the combined keyboard and app view counts are even; for
     * example, 2 + 3 gives no animation and 2 + 2 does.
     */
    public void bind(HeadFloatingIcon floatingButton) {
        mHeadFloatingButton = floatingButton;
        if (stickerViewConfig != null) {
            mHeadFloatingButton.updateEventParams(
                    stickerViewConfig.isKeyboardView(), screenName,
                    mStickerPagerAdapter != null ? mStickerPagerAdapter.getSelectedPackId() : null
            );
        }
        floatingButton.setOnHeadPanelOpenListener(new HeadFloatingIcon.HeadFloatingIconListener() {
            @Override
            public void onOpenChooseHeadPanel() {
                if (mStickerPagerAdapter != null) {
                    openHeadSwitchView(mStickerPagerAdapter.getSelectedPackId());
                }
            }

            @Override
            public void onLaunchHeadCreationFlow() {
                openHeadCreationView();
            }
        });
        long countA = ReferralPrefs.getInstance().getStickerSettingViewCount(false);
        long countB = ReferralPrefs.getInstance().getStickerSettingViewCount(true);
        long total = countA + countB;
        if (total % 2 == 0)
            floatingButton.animateText();
    }

    /**
     * The resolver may return null, in which case nothing is shown. Otherwise the panel replaces
     * headDialog's children and the floating icon is hidden until removeHeadSelectView runs.
     */
    public void openHeadSwitchView(int packId) {
        mChooseHeadView = DependencyResolver.newChooseHeadView(mContext, headPanelThemeParams);
        if (mChooseHeadView != null) {
            mChooseHeadView.updateEventParams(stickerViewConfig.isKeyboardView(), packId, screenName);
            mChooseHeadView.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
                @Override
                public void closeChooseHeadUi() {
                    removeHeadSelectView();
                }

                @Override
                public void openCameraView() {
                    closeChooseHeadUi();
                    openHeadCreationView();
                }
            });
            binding.headDialog.removeAllViews();
            binding.headDialog.addView(mChooseHeadView);
            binding.headDialog.setVisibility(VISIBLE);
            if (mHeadFloatingButton != null) {
                mHeadFloatingButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Hides the floating icon only when the page shows a pack that requires a head and no head has
     * been created; page 0 or a page past the list keeps the icon visible.
     */
    private void checkHeadIconVisibility(int position) {
        boolean headRequired =
                (mStickerPackDownloadModel != null)
                        && ((position - 1) < mStickerPackDownloadModel.size())
                        && (position >= 1)
                        && mStickerPackDownloadModel.get(position - 1).requireUserHead;

        boolean hideButton = headRequired && headModule != null && !headModule.isAnyHeadCreated();
        packChangeListener.onHeadFloatingIconVisibility(hideButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates mCurrentItem and the head icon before jumping to the page without animation. It then
     * asks the adapter to drop that page's image and redraw.
     */
    public void setCurrentPosition(int position, Boolean reloadAdapter) {
        mCurrentItem = position;
        checkHeadIconVisibility(position);
        binding.stickerViewPager.setCurrentItem(position, false);
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.removeImage(position);
            mStickerPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the output file into recents storage on io. A null copy path throws, so no row is
     * inserted and the error is only logged.
     */
    private void storeStickerInRecentDb(String outputUri, Sticker sticker, ContentOutput contentOutput) {
        mCompositeDisposable.add(Single.fromCallable(() -> {
            String localPath = ShareImageHelper.INSTANCE.copyToRecents(outputUri);
            Objects.requireNonNull(localPath);
            return ContentRoomDB.getDatabase().getPackDao().insert(new RecentStickersModel(sticker, localPath, contentOutput, contentOutput.getCacheKey()));
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, BLog::printStackTrace));
    }

    /**
     * Without a share listener, ShareFailureException routes the sticker to the preview activity.
     * Otherwise the file is prepared for the supported mime types and exposed through the SDK
     * FileProvider authority. A null prepared path fails with a plain exception that is only
     * logged.
     */
    private void shareUri(Uri uri, Content content, ContentEventParams eventParams) {
        Single.fromCallable(() -> {
            if (stickerShareListener == null) {
                throw new ShareFailureException();
            }
            String pathToShare = ShareImageHelper.INSTANCE.prepareForShare(uri.getPath(), supportedMimeTypes);
            if (pathToShare == null) throw new Exception("Failed to share content since shareable path is null");
            return FileProvider.getUriForFile(mContext, BobbleContentSDK.INSTANCE.getFileProviderAuthority(), new File(pathToShare));
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Uri resultUri) {
                        onUriReady(resultUri);
                    }

                    // The listener is checked again on the main thread because the public field
                    // can change while the io work runs; its result string goes into the share
                    // event.
                    public void onUriReady(Uri resultUri) {
                        String shareUrl = content instanceof Sticker ? ((Sticker) content).getShareURL() : null;
                        if (stickerShareListener != null) {
                            String result = stickerShareListener.onStickerShare(resultUri, shareUrl);
                            ContentShareDispatcher.INSTANCE.dispatchContentShare(content);
                            ContentEventLogger.INSTANCE.logStickerShared(content, eventParams, "sticker", result, stickerViewConfig.isKeyboardView(), screenName);
                        } else {
                            openStickerPreviewDialogActivity(uri, content, eventParams);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                        if (e instanceof ShareFailureException) {
                            openStickerPreviewDialogActivity(uri, content, eventParams);
                        }
                    }
                });
    }

    /**
     * Marker used only to tell a missing share listener apart from other share errors in onError.
     */
    private static class ShareFailureException extends Exception {

    }

    /**
     * Opens the share activity in a fresh task, passing the original file Uri, the current text,
     * and the content as JSON under a key chosen by its type, along with the event params and
     * screen name.
     */
    private void openStickerPreviewDialogActivity(Uri uri, Content content, ContentEventParams eventParams) {
        Intent intent = new Intent(mContext, BobbleContentShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(uri);
        intent.putExtra("otf_text", mCurrentText);
        if (content instanceof Sticker) {
            intent.putExtra("sticker", BobbleCoreSDK.crossAppInterface.getGson().toJson(content));
        } else if (content instanceof RecentStickersModel) {
            intent.putExtra("recent_sticker", BobbleCoreSDK.crossAppInterface.getGson().toJson(content));
        }

        intent.putExtra("content_event_params", BobbleCoreSDK.crossAppInterface.getGson().toJson(eventParams));
        intent.putExtra("screen_name", screenName);
        mContext.startActivity(intent);
    }

    /**
     * Reuses the stored local file and stored event params, so no sticker is created again.
     */
    @Override
    public void clickOnRecentSticker(RecentStickersModel recentStickersModel, boolean isSave) {
        String uri = recentStickersModel.getLocalPath();
        if (isSave) {
            saveToGallery(uri, recentStickersModel, recentStickersModel.getContentEventParams());
        } else {
            shareUri(Uri.fromFile(new File(uri)), recentStickersModel, recentStickersModel.getContentEventParams());
        }

        if (stickerViewConfig.isKeyboardView()) {
            BobbleCoreSDK.performVibration();
        }
    }

    /**
     * Deletes the database row and then the file on io; this chain is not added to the composite,
     * so detaching does not cancel it.
     */
    @Override
    public void deleteRecentSticker(RecentStickersModel recentStickersModel) {
        ContentRoomDB.getDatabase().getPackDao().delete(recentStickersModel)
                .andThen(io.reactivex.Completable.fromRunnable(() -> FileUtil.delete(recentStickersModel.getLocalPath())))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * The position is a tab index, so recents or an out-of-range tab logs pack id -1.
     */
    @Override
    public void clickedContentPack(int position) {
        String userLocale = ContextUtils.INSTANCE.getLocale(mContext).toString();
        int packIndex = position - 1;
        int packId = (packIndex >= 0 && packIndex < mStickerPackDownloadModel.size())
                ? mStickerPackDownloadModel.get(packIndex).getIds()
                : -1;
        ContentEventLogger.INSTANCE.logStickerPackIconClicked(packId, userLocale, screenName, stickerViewConfig.isKeyboardView(), mCurrentText);
    }

    /**
     * Clears the head switcher, hides its container and shows the floating icon again.
     */
    private void removeHeadSelectView() {
        this.mChooseHeadView = null;
        if (binding.headDialog.getChildCount() > 0) {
            binding.headDialog.removeAllViews();
        }
        binding.headDialog.setVisibility(GONE);
        if (mHeadFloatingButton != null) {
            mHeadFloatingButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Re-attaches the same adapter so the pager and tab strip rebuild their pages, then restores
     * the previous page without animation.
     */
    private void setAdapter() {
        if (mStickerPagerAdapter != null) {
            int currentIndex = binding.stickerViewPager.getCurrentItem();
            binding.stickerViewPager.setAdapter(mStickerPagerAdapter);
            binding.categoryStrip.setViewPager(binding.stickerViewPager);
            binding.stickerViewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    public void setTopSeparatorColor(int topSeparatorColor) {
        this.topSeparatorColor = topSeparatorColor;
    }

    /**
     * Stores the flag and pushes it to the adapter if it exists; a later adapter receives it in
     * setAdapterValue.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.setActive(this.active);
        }
    }

    /**
     * Clears the content executor queue, drops listeners, releases the adapter and list, and
     * disposes every tracked subscription, then clears the disk image cache on io.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContentExecutor.Companion.getInstance().clearQueue();
        try {
            if (mHeadFloatingButton != null) {
                mHeadFloatingButton.setOnHeadPanelOpenListener(null);
            }

            if (mStickerPagerAdapter != null) {
                mStickerPagerAdapter.release();
            }

            if (mStickerPagerAdapter != null) {
                mStickerPagerAdapter = null;
            }
            if (mStickerPackDownloadModel != null) {
                mStickerPackDownloadModel = null;
            }

            // Once disposed, a CompositeDisposable disposes anything added to it later, so
            // subscriptions started after this point are cancelled immediately.
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
            io.reactivex.Completable.fromRunnable(() -> {
                DiskCache.getInstance().clearDiskLruImageCache();
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The head-enabled pack index is shifted by one because page 0 is recents.
     */
    public void switchToHeadEnabledPackInternal() {
        if (mStickerPagerAdapter == null) return;
        setCurrentPosition(mStickerPagerAdapter.getHeadEnabledPackPosition() + 1, false);
    }

    /**
     * Returns true when back was handled: while recents is selected, or when a visible head
     * switcher is closed. Otherwise it returns false.
     */
    public boolean onBackPressed() {
        if (mStickerPagerAdapter != null) {
            if (mStickerPagerAdapter.isRecentSelected()) {
                return true;
            }
        }
        if (mChooseHeadView != null && mChooseHeadView.getVisibility() == VISIBLE) {
            removeHeadSelectView();
            return true;
        }
        return false;
    }

    public void setStickerShareListener(StickerShareListener listener) {
        this.stickerShareListener = listener;
    }

    /**
     * Returns -1 until the adapter exists.
     */
    protected int getContentPackIdInternal() {
        if (mStickerPagerAdapter != null) {
            return mStickerPagerAdapter.getSelectedPackId();
        }
        return -1;
    }

    /**
     * Wraps the listener so that pack-view logging in the proxy keeps running alongside it.
     */
    protected void setPackIdChangedListenerInternal(BobbleStickerView.StickerPackIdChangeListener listener) {
        packChangeListener = new StickerPackIdListenerProxy(listener);
    }
}
