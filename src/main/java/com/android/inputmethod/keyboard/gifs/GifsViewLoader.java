/*
 * Builds and runs the keyboard's GIF panel. loadView inflates the layout, colours the tab strip
 * and pager for the current theme and subscribes to head changes; init then swaps the panel into
 * the keyboard frame and, 300 ms later, builds a GifPagerAdapter, wires the page-change and
 * red-dot listeners, logs the entry event and picks the starting tab. The static
 * tabSelectedPosition is shared state, read by seen-pack tracking, rendering-time logging and
 * head-change refreshes. A posted EventBus string re-runs init when an auto-downloaded pack
 * arrives. selfDestroy disposes the subscription, detaches views, nulls fields and undoes the
 * EventBus registration made in the constructor.
 */
package com.android.inputmethod.keyboard.gifs;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;
import com.quadarix.bobbleapp.model.PackSeenModel;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl;

import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.util.StringUtils2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GifsViewLoader implements GifPagerAdapter.GifPagerInterface {

    /**
     * Index into the adapter's animation category list. Being static, it is shared by every
     * instance and survives selfDestroy, so a new panel starts from the last tab until init picks
     * a new one.
     */
    public static int tabSelectedPosition = 0;
    Context context;
    KeyboardSwitcher mKeyboardSwitcher;
    KeyboardSwitcherInterface keyboardSwitcherInterface;
    private ConstraintLayout gifKeyboardLayout;
    PagerSlidingTabStrip gifPager;
    AppPreferences2 bobblePrefs;
    ViewPager gifViewPager;
    GifPagerAdapter mGifPagerAdapter = null;
    ShareHandler mDirectSharingListener;
    LinearLayout facebookShareEducationLayout;
    CardView facebookShareGotIt;
    private View mainKeyboardFrame;
    private int height;
    HeadFloatingIcon headFloatingIcon;
    private ScrollView headChangeViewParent;
    private ViewStub headChangeViewStub;
    /**
     * Holds the head-change subscription made in loadView; selfDestroy disposes it, and RxJava
     * disposes anything later added to a disposed CompositeDisposable straight away.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * One KeyboardSwitcher object fills three roles: the callback interface, the share handler and
     * the switcher handed to the adapter. Registering here is what lets onEventMainThread receive
     * posted strings until selfDestroy unregisters.
     */
    public GifsViewLoader(Context context, KeyboardSwitcher keyboardSwitcherInterface) {
        this.context = context;
        bobblePrefs = BobbleApp.getInstance().getSettings();
        this.keyboardSwitcherInterface = keyboardSwitcherInterface;
        mDirectSharingListener = keyboardSwitcherInterface;
        mKeyboardSwitcher = keyboardSwitcherInterface;
        EventBus.getDefault().register(this);
    }


    /**
     * keyboardLayerMain must be a FrameLayout, since init and removeUnusedView cast it.
     */
    public void loadView(View keyboardLayerMain, int height) {

        gifKeyboardLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_gif_keyboard, null);
        gifViewPager = gifKeyboardLayout.findViewById(R.id.gif_view_pager);
        gifPager = gifKeyboardLayout.findViewById(R.id.gifPager);
        headChangeViewStub = gifKeyboardLayout.findViewById(R.id.head_selection_layout);
        facebookShareEducationLayout = gifKeyboardLayout.findViewById(R.id.facebookShareEducationLayout);
        facebookShareGotIt = gifKeyboardLayout.findViewById(R.id.facebookShareGotIt);
        BobbleApp.getInstance().setSetupDone(true);
        // resetColors uses gifPager and gifViewPager, so it has to run after the lookups above.
        resetColors();
        // Kept so that onEventMainThread can re-run init later with the same frame and height.
        this.mainKeyboardFrame = keyboardLayerMain;
        this.height = height;
        // Every head change from the SDK is delivered on the main thread, where it clears the
        // image caches and reloads the current tab.
        disposable.add(BobbleHeadSDK.INSTANCE.getHeadManager().getAnyHeadChangeListener()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    onCharacterChanged();
                })
        );

        // true makes the delayed setup jump to the first pack flagged as new.
        init(keyboardLayerMain, height, true);
    }

    /**
     * The frame is emptied and this layout re-added at once; the adapter work waits 300 ms on the
     * calling thread's looper. If selfDestroy runs in between, keyboardSwitcherInterface is null
     * and the delayed work returns early.
     */
    private void init(View keyboardLayerMain, int height, boolean redDotTab) {
        // Clears the stored mainKeyboardFrame, not the argument, so loadView must set that field
        // before calling init.
        removeUnusedView();
        ((FrameLayout) keyboardLayerMain).addView(gifKeyboardLayout);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboardSwitcherInterface == null) return;
                // When init re-runs, the previous adapter is released before it is replaced.
                if (mGifPagerAdapter != null) {
                    mGifPagerAdapter.selfDestroy();
                }
                mGifPagerAdapter = new GifPagerAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(),
                        GifsViewLoader.this, keyboardSwitcherInterface.getCurrentText(), mDirectSharingListener,
                        mKeyboardSwitcher);
                gifPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        Log.d("state1", "onPageSelected position is : " + position);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.e("state2", "onPageSelected position is : " + position);
                        // This string also reaches this object's onEventMainThread, which ignores
                        // everything but the auto-download event.
                        EventBus.getDefault().post("gifPositionChanged");

                        TaskExecutor.getInstance().getExecutors().getMainThread().submit(() -> {
                            logGifRenderingTime();
                            List<PackSeenModel> seenPackList = null;
                            if (BobbleApp.getInstance() != null && BobbleApp.getInstance().getGson() != null) {
                                // Seen packs live as a JSON list in preferences; a null parse
                                // result is replaced by an empty list below.
                                seenPackList = BobbleApp.getInstance().getGson().fromJson(bobblePrefs.getSeenPacks().getValue(), new TypeToken<ArrayList<PackSeenModel>>() {
                                }.getType());
                            }

                            if (seenPackList == null) {
                                seenPackList = new ArrayList<>();
                            }

                                // Only animation packs are tracked, and a pack is logged and
                                // recorded only when the list holds no equal model yet.
                                if (mGifPagerAdapter.isBobbleAnimationPack(tabSelectedPosition)) {
                                    PackSeenModel packSeenModel = new PackSeenModel(mGifPagerAdapter.getAnimationCategoryList().get(tabSelectedPosition).getId());
                                    if(seenPackList!=null && !seenPackList.contains(packSeenModel)) {
                                        // The event carries the pack id and a timestamp in seconds
                                        // since the epoch.
                                        EventTracker.getInstance().logEventAt("keyboard view", "Gif pack viewed", "gif_pack_viewed", String.valueOf(mGifPagerAdapter.getAnimationCategoryList().get(tabSelectedPosition).getId()), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                                        if(headFloatingIcon != null) {
                                            // The long pack id is narrowed to int by the cast.
                                            headFloatingIcon.updateEventParams(true, AnalyticsKeys.kbGifScreen, (int) (long) mGifPagerAdapter.getAnimationCategoryList().get(tabSelectedPosition).getId());
                                        }
                                        seenPackList.add(packSeenModel);
                                        // Writing the list back as JSON keeps the record across
                                        // keyboard sessions.
                                        bobblePrefs.getSeenPacks().setValue(BobbleApp.getInstance().getGson().toJson(seenPackList));
                                    }
                                }
                            // Returning a value makes this lambda a Callable for submit.
                            return null;
                        });

                        // tabSelectedPosition still holds the tab being left here, so its pending
                        // pack tasks are cancelled; the bounds check guards an index past the
                        // current list.
                        if (tabSelectedPosition < mGifPagerAdapter.getAnimationCategoryList().size()) {
                            mGifPagerAdapter.cancelPackTasks(tabSelectedPosition);
                        }

                        // onPageSelected runs on the main thread, so the new tab is taken here,
                        // before the seen-pack task queued above reads it.
                        try {
                            // Only positions inside the category list update the shared tab and
                            // the adapter.
                            if (position < mGifPagerAdapter.getAnimationCategoryList().size()) {
                                tabSelectedPosition = position;

                                if(mGifPagerAdapter != null)
                                    mGifPagerAdapter.updateAdapter(position);
                            }
                            // position - 1 is -1 on the first tab and position + 1 is past the
                            // last, so sendPageSelectEvent gets out-of-range indices at the
                            // edges. They reach the pages on the main thread.
                            new Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mGifPagerAdapter != null) {
                                        // The new page is selected and marked active before its
                                        // neighbours are told they are unselected. Example:
                                        // position 2 selects page 2, then unselects pages 1 and 3.
                                        mGifPagerAdapter.sendPageSelectEvent(position, AppConstants2.PageSelectionState.PAGE_SELECTED);
                                        mGifPagerAdapter.markPackActive(position);
                                        mGifPagerAdapter.sendPageSelectEvent(position - 1, AppConstants2.PageSelectionState.PAGE_UNSELECTED);
                                        mGifPagerAdapter.sendPageSelectEvent(position + 1, AppConstants2.PageSelectionState.PAGE_UNSELECTED);
                                    }
                                }
                            },100);


                        } catch (Exception e) {
                            // Any exception in this block is printed and swallowed, so paging
                            // carries on.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Removing a tab's red dot clears its new flag. The change is saved only when the
                // repository already holds that pack, so nothing new is inserted, and ids 1 and
                // Long.MAX_VALUE are never touched.
                gifPager.setOnRedDotImageRemoveListener(position1 -> {
                    if (mGifPagerAdapter != null && mGifPagerAdapter.getAnimationCategoryList()!=null && mGifPagerAdapter.isBobbleAnimationPack(position1) && mGifPagerAdapter.getAnimationCategoryList().get(position1).getId() != 1 && mGifPagerAdapter.getAnimationCategoryList().get(position1).getId() != Long.MAX_VALUE) {
                        mGifPagerAdapter.getAnimationCategoryList().get(position1).setNew(false);
                        if (AnimationPackRepository.findById(mGifPagerAdapter.getAnimationCategoryList().get(position1).getId()) != null) {
                            AnimationPackRepository.save(mGifPagerAdapter.getAnimationCategoryList().get(position1));
                        }
                    }
                });
                // Typed text switches the app-wide language fields to on-the-fly mode, with the
                // text as the tag. getCurrentText must not return null here.
                if (!keyboardSwitcherInterface.getCurrentText().isEmpty()) {
                    BobbleApp.defaultLanguage = "onTheFly";
                    BobbleApp.defaultLanguageTag = keyboardSwitcherInterface.getCurrentText();
                    EventTracker.getInstance().logEventAt("keyboard view", "Gif tapped", "gif_otf_tapped", getStickerSuggestionDrawerStatus(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                } else {
                    BobbleApp.defaultLanguage = "normal";
                    BobbleApp.defaultLanguageTag = "";
                    EventTracker.getInstance().logEventAt("keyboard view", "Gif tapped", "gif_normal_tapped", getStickerSuggestionDrawerStatus(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                }

                // The adapter is set before the strip is attached, so the strip can read its tabs
                // from it.
                gifViewPager.setAdapter(mGifPagerAdapter);
                gifPager.setViewPager(gifViewPager);
                boolean found = false;

                // Without heads or seeded data, tab 1 is taken when there are at least two
                // categories. Otherwise the first animation pack from index 1 wins: for [A, B not
                // a pack, C a pack] that is 2. If none matches, the previous value stays.
                if (HeadStore.INSTANCE.getTotalHeadCount() == 0 || !AppDataSeeder.hasSeededData(context)) {
                    if (mGifPagerAdapter != null && mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.getAnimationCategoryList().size() > 1) {
                        tabSelectedPosition = 1;
                    }
                } else {
                    if (mGifPagerAdapter.getAnimationCategoryList().size() > 1) {
                        for (int i = 1; i < mGifPagerAdapter.getAnimationCategoryList().size(); i++) {
                            if (StringUtils2.isTrue(mGifPagerAdapter.isBobbleAnimationPack(i))) {
                                tabSelectedPosition = i;
                                break;
                            }
                        }
                    } else {
                        tabSelectedPosition = 0;
                    }
                }

                // This moves the pager itself: to the first category flagged new or, failing that,
                // to index 1 when there are at least two. A real page change goes through the
                // listener above, which updates tabSelectedPosition.
                if (redDotTab && mGifPagerAdapter != null && mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.getAnimationCategoryList().size() > 0) {
                    for (int i = 0; i < mGifPagerAdapter.getAnimationCategoryList().size(); i++) {
                        if (mGifPagerAdapter.getAnimationCategoryList().get(i).isNew()) {
                            gifViewPager.setCurrentItem(i);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        if (mGifPagerAdapter.getAnimationCategoryList() != null && mGifPagerAdapter.getAnimationCategoryList().size() > 1)
                            gifViewPager.setCurrentItem(1);
                    }
                }


                // Hides the share education panel and stores that the user has seen it.
                facebookShareGotIt.setOnClickListener(it -> {
                    facebookShareEducationLayout.setVisibility(View.GONE);
                    bobblePrefs.getFacebookShareGotIt().setValue(true);
                });
            }
        }, 300);
    }

    /**
     * Returns one of three status strings for analytics, or an empty string once context is null
     * after selfDestroy. The preference defaults to true when unset.
     */
    final String getStickerSuggestionDrawerStatus() {
        String eventNameSuggestionDrawer = "";
        if (context != null) {

            boolean showStickerSuggestions = AppPreferences2.getPreferences(context).getBoolean("pref_show_sticker_suggestions", true);

            if (showStickerSuggestions) {
                if (KeyboardSwitcher.getInstance().isStickerSuggestionDrawerVisible())
                    eventNameSuggestionDrawer = "suggestion:on_suggestiondrawer:displayed";
                else
                    eventNameSuggestionDrawer = "suggestion:on_suggestiondrawer:notdisplayed";
            } else {
                eventNameSuggestionDrawer = "suggestion:off_suggestiondrawer:notdisplayed";
            }
        }

        return eventNameSuggestionDrawer;
    }

    /**
     * Removes every child of the frame, not only this panel.
     */
    private void removeUnusedView() {
        ((FrameLayout) mainKeyboardFrame).removeAllViews();
    }

    /**
     * isShown is true only while the layout and every ancestor are visible and attached to a
     * window.
     */
    public boolean isShowingGifs() {
        return (gifKeyboardLayout != null && gifKeyboardLayout.isShown());
    }

    public View getGIFsView() {
        return gifKeyboardLayout;
    }

    /**
     * EventBus calls this on the main thread for each posted String. The auto-download event
     * rebuilds the panel with redDotTab false, so no jump to a new pack is made.
     */
    public void onEventMainThread(String event) {
        if ("bobbbleAnimationAutoPackDownloaded".equals(event)) {
            init(mainKeyboardFrame, height, false);
            EventTracker.getInstance().logEventAt("keyboard view", "Gif auto download blocking hidden", "gif_auto_download_blocking_hidden", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }


    /**
     * Disposing first stops head changes arriving mid-teardown, and rendering time is logged while
     * the adapter still exists. baseView should be the frame holding the layout, and
     * setSetupDone(false) reverses the true set in loadView.
     */
    public void selfDestroy(View baseView) {
        disposable.dispose();
        if (gifKeyboardLayout != null)
            ((FrameLayout) baseView).removeView(gifKeyboardLayout);
        logGifRenderingTime();
        gifKeyboardLayout = null;
        if(headFloatingIcon != null)
            headFloatingIcon.setOnHeadPanelOpenListener(null);
        if (mGifPagerAdapter != null) {
            mGifPagerAdapter.selfDestroy();
        }
        if (gifViewPager != null)
            gifViewPager.setAdapter(null);
        gifViewPager = null;
        gifPager = null;
        mGifPagerAdapter = null;
        bobblePrefs = null;
        context = null;
        keyboardSwitcherInterface = null;
        BobbleApp.getInstance().setSetupDone(false);
        EventBus.getDefault().unregister(this);
    }


    /**
     * A new head makes cached images stale: Fresco's memory cache and ImageCache are cleared,
     * adapter statuses reset, then the current tab is reloaded.
     */
    private void onCharacterChanged() {
        Fresco.getImagePipeline().clearMemoryCaches();
        ImageCache.getInstance().clearCache();
        if (mGifPagerAdapter != null) {
            mGifPagerAdapter.resetStatusOfAdapters();
        }
        if (mGifPagerAdapter != null) {
            mGifPagerAdapter.updateAdapter(tabSelectedPosition);
        }
    }

    /**
     * Dark colours apply only when a theme exists and is not light; a null theme gets the light
     * colours.
     */
    private void resetColors() {

        //Set Pager and view Pager's background color
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();


        gifPager.setIndicatorColorResource(R.color.primary_color);
        gifPager.setIndicatorRadius(10f);

        if (theme != null && !theme.isLightTheme()) {
            gifPager.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
            gifViewPager.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
        } else {
            gifPager.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            gifViewPager.setBackgroundColor(ContextCompat.getColor(context, com.stories.R.color.white));
        }
    }

    /**
     * Reports for the shared tab index; does nothing when no adapter exists.
     */
    final void logGifRenderingTime() {
        if(mGifPagerAdapter != null) {
            mGifPagerAdapter.logRenderingTime(tabSelectedPosition);
        }
    }

    @Override
    public void clearOtfText() {
        if (keyboardSwitcherInterface != null)
            keyboardSwitcherInterface.clearTextOnShare();
    }

    /**
     * No null checks here, so this must only be called while the panel is loaded.
     */
    @Override
    public void facebookShare() {
        facebookShareEducationLayout.setVisibility(View.VISIBLE);
        keyboardSwitcherInterface.facebookShare();
    }

    @Override
    public void inviteFriend() {
        if (keyboardSwitcherInterface != null) {
            EventTracker.getInstance().logEventAt("keyboard view", "Banner invite friends clicked", "banner_invite_friends_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            keyboardSwitcherInterface.inviteFriend();
        }
    }

    @Override
    public void loginUser(String loginSource) {
        if (keyboardSwitcherInterface != null)
            keyboardSwitcherInterface.loginUser(loginSource);
    }

    @Override
    public void createHead(String contentType, String packageName) {
        if (keyboardSwitcherInterface != null)
            keyboardSwitcherInterface.createHead(contentType, packageName);
    }

    /**
     * Reads the pager's own current item, which can differ from tabSelectedPosition; -1 once the
     * pager is gone.
     */
    @Override
    public int getCurrentTabPosition() {
        if (gifViewPager != null) {
            return gifViewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * Callbacks the hosting keyboard provides for sharing, login, invites and head creation.
     */
    public interface KeyboardSwitcherInterface {

        void clearTextOnShare();

        String getCurrentText();

        String getCurrentPackageName();

        void inviteFriend();

        void loginUser(String loginSource);

        void onMainFromSticker();

        void facebookShare();

        void createHead(String contentType, String packageName);
    }
    /**
     * Needs loadView first, since headChangeViewStub comes from the inflated layout. The chooser
     * is inflated only on the first open, because a ViewStub can be inflated once; after that,
     * opening and closing only swap visibility between the chooser and the floating icon.
     */
    public void bind(HeadFloatingIconImpl headFloatingIcon) {
        this.headFloatingIcon = headFloatingIcon;
        headFloatingIcon.setOnHeadPanelOpenListener(new HeadFloatingIcon.HeadFloatingIconListener() {
            @Override
            public void onOpenChooseHeadPanel() {
                if (headChangeViewParent == null) {
                    headChangeViewParent = (ScrollView) headChangeViewStub.inflate();
                    final ChooseHeadView chooseHeadView = headChangeViewParent.findViewById(R.id.choose_head_view);
                    chooseHeadView.setChooseHeadInterface(new ChooseHeadView.ChooseHeadViewListener() {
                        @Override
                        public void closeChooseHeadUi() {
                            headChangeViewParent.setVisibility(View.GONE);
                            headFloatingIcon.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void openCameraView() {
                            // Starts head creation and then hides the chooser again.
                            onLaunchHeadCreationFlow();
                            // and close the choose head view UI.
                            closeChooseHeadUi();
                        }
                    });
                }
                headChangeViewParent.setVisibility(View.VISIBLE);
                headFloatingIcon.setVisibility(View.GONE);
            }

            @Override
            public void onLaunchHeadCreationFlow() {
                // Starts the SDK's head creation activity from this loader's context, tagged with
                // the GIF screen name for analytics.
                BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(context)
                        .setScreenName(AnalyticsKeys.kbGifScreen)
                        .setKeyboardDeepLink(2)
                        .setKeyboardView(true)
                        .startActivity();
            }
        });
    }

}
