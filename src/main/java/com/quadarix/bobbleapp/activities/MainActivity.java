/*
 * Runs the app's tabbed home screen: a toolbar, a navigation drawer and a ViewPager that only
 * changes page when a tab is tapped. The tab keys come from a string-array resource, and the inner
 * TabPagerAdapter lazily creates one fragment per key and caches it in a field of the activity.
 * setupTabs reads the launch intent into the public static landing fields, picks the starting tab
 * and installs a tab listener; each tab selection then goes to a select method that highlights the
 * tab, logs analytics, posts an EventBus string and sets the soft-input mode and toolbar.
 * Registrations come in pairs across the lifecycle: EventBus and the in-app update listener in
 * onStart and onStop, and the connectivity receiver in onResume and onPause. Other screens reply
 * through the onEventMainThread handlers, and the in-app update flow runs from setupAppUpdate to
 * onActivityResult.
 */
package com.quadarix.bobbleapp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.others.DummyActivity;
import com.quadarix.bobbleapp.adtracking.OnboardingAnalytics;
import com.quadarix.bobbleapp.analytics.BitmapCacheManager;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.analytics.ReferralDownloadManager;
import com.quadarix.bobbleapp.analytics.ResourceCacheManager;
import com.quadarix.bobbleapp.analytics2.AppUpdateTracker;
import com.quadarix.bobbleapp.analytics2.EnabledFlag;
import com.quadarix.bobbleapp.analytics2.FileEntry;
import com.quadarix.bobbleapp.analytics2.Sentinel;
import com.quadarix.bobbleapp.banners.LoginOfferBanner;
import com.quadarix.bobbleapp.custom.CustomViewPager;
import com.quadarix.bobblesdk.core.views.KeyEventListenerEditText;
import com.quadarix.bobbleapp.database.repository.ConnectionCharacterSuggestionRepository;
import com.quadarix.bobbleapp.drawer.FragmentDrawer;
import com.quadarix.bobbleapp.events.CharacterShareEvent;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.fragment.GifFragment;
import com.quadarix.bobbleapp.fragment.HeadFragment;
import com.quadarix.bobbleapp.fragment.HomeFragment;
import com.quadarix.bobbleapp.fragment.StickersFragment;
import com.quadarix.bobbleapp.fragment.StoryFragment;
import com.quadarix.bobbleapp.fragment.ThemeFragment;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.callbacks.ConfirmListener;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseActivity;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseFragment;
import com.quadarix.bobbleapp.managers.LocaleContextWrapper;
import com.quadarix.bobbleapp.model.StoryBadgeEvent;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.services.ConnectivityReceiver;
import com.quadarix.bobbleapp.sticker2.HomeStateTracker;
import com.quadarix.bobbleapp.transform.CircleTransform;
import com.quadarix.bobbleapp.ui.splash.SplashActivity;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppStartup;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.ExpressionUtils;
import com.quadarix.bobbleapp.util.HtmlUtils;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.InputMethodUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class MainActivity extends BobbleBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, KeyEventListenerEditText.OnSearchKeyListener, FragmentDrawer.DrawerCallback, LanguageBaseFragment.SearchQueryListener {
    /**
     * Public static routing state written from intent extras, mostly in setupTabs and
     * handleThemeIntent. Because these fields are static they outlive a single instance of this
     * activity and keep their last value until something overwrites them.
     */
    public static boolean allowDirectSettings = true;
    public static String landing = "";
    /**
     * Set to 0 at the start of each setupTabs run, then filled from the "id" extra for sticker
     * landings, or from FileEntry.size when a referral sticker event arrives.
     */
    public static long stickerId = 0;
    public static long storyId = 0;
    public static long bobbleAnimationId = 0;
    /**
     * setupTabs fills this and referalCharacterShareId for a "heads" landing. While both are
     * non-empty, onResume returns early and showTabDialogIfNeeded does nothing.
     */
    public static String referalCharacterShareKey;
    public static String referalCharacterShareId;
    public static long bobbleConnectionId = 0;
    public static long pendingLongId = 0;
    public static long bobbleConnectionHeadCreatedId = 0;
    public static int themeId = 0;
    public static String latestImagePath = null;
    public static boolean pendingFlag = false;
    /**
     * When true, a confirmed back press leaves without opening DummyActivity and posts EnabledFlag
     * instead; that branch then resets it to false.
     */
    public static boolean respondToMessenger = false;
    public static boolean isFirstTime = false;

    /**
     * A new dialog is created in every onStart and set to null in onStop and onDestroy, so
     * showProgressBar only has a dialog to use between those calls.
     */
    protected ProgressDialog progressDialog;
    private ImageView profilePicView;
    private LinearLayout navHeaderContainer;
    private Toolbar toolbar;
    private FragmentDrawer navigationDrawer;
    private LinearLayout shareLinearLayout;
    private LinearLayout shareContainer;
    private Animation slideDownAnimation;
    /**
     * Both are created by createEnableKeyboardDialog for polling the enabled input methods;
     * onDestroy removes any pending run.
     */
    private Handler keyboardCheckHandler;
    private Runnable keyboardCheckRunnable;
    private FrameLayout referralLayout;
    private TextView downloadProgressText;
    private ProgressBar downloadProgressBar;
    /**
     * Closes the referral overlay and switches off referral progress updates. The overlay itself
     * and onPause also trigger it through performClick.
     */
    private Button referralOkButton;
    // Language Switch button
    private SwitchCompat defaultLanguageSwitch;
    private View headsTabView;
    private TextView headsTabText;
    private View stickersTabView;
    private TextView stickersTabText;
    private View gifsTabView;
    private TextView gifsTabText;
    public TabLayout tabLayout;
    private View storiesTabView;
    private TextView storiesTabText;
    private View languagesTabView;
    private TextView languagesTabText;
    private View homeTabView;
    private TextView homeTabText;
    private View themesTabView;
    private TextView themesTabText;
    private ImageView stickersTabBadge;
    private ImageView gifsBadge;
    private ImageView storiesBadge;
    private CustomViewPager viewPager;
    private HomeFragment homeFragment;
    private HeadFragment headsFragment;
    private StickersFragment stickersFragment;
    private GifFragment gifsFragment;
    private StoryFragment storiesFragment;
    private LanguageBaseFragment languagesFragment;
    private ThemeFragment themesFragment;
    private ImageView menuOptionView;
    private Button searchButton;
    /**
     * Search field inside searchLayout. Its text watcher passes every change to the languages
     * fragment, and its search-key listener is this activity.
     */
    private KeyEventListenerEditText searchEditText;
    private LinearLayout searchLayout;
    /**
     * Request code for the location permission request; onRequestPermissionsResult only reacts to
     * case 1000, which matches this value.
     */
    private final int requestCode = 1000;
    private String fromActivity = "";
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Makes exit a two-step action: the first back press sets it and shows a toast, a Handler
     * clears it after 4000 ms, and a second press in that window exits.
     */
    private boolean backPressedOnce = false;
    /**
     * Dialog references are kept so that onStop and onDestroy can dismiss any that are still
     * showing.
     */
    private Dialog promoDialog;
    private Dialog headSuggestionDialog;
    private Dialog secondaryDialog;
    private Dialog feedbackDialog;
    private Dialog enableKeyboardDialog;
    private Dialog homeScreenDialog;
    private Dialog tabDialog;
    /**
     * Replaced on every setupTabs run, so after onNewIntent the pager uses a new adapter built on
     * the new homeTabs list.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Both listeners are kept in fields so setupTabs can remove the old one before adding a new
     * one; otherwise each onNewIntent would stack another listener and every page or tab change
     * would run several times.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Ordered tab keys, where the index of each key is its page index and tab index; indexOf gives
     * -1 for a tab the resource does not list. onDestroy sets it to null.
     */
    private List<String> homeTabs = new ArrayList<>();
    /**
     * Makes sure the enable-keyboard dialog that onResume shows for a splash-screen launch appears
     * only once per activity instance.
     */
    private boolean splashHandled = false;
    private boolean unusedFlagB = false;
    private boolean unusedFlagC = false;
    /**
     * Makes sure the notification branch in onResume runs once per instance, even though the
     * intent still carries the "source" extra on later resumes.
     */
    private boolean notificationHandled = false;
    private AppPreferences2 prefs;
    /**
     * Analytics key passed to the rate dialog. It is built from the summed save/share counts,
     * either by shouldShowRateDialog or by the open_rate_dialog intent path.
     */
    private String shareKey;
    /**
     * Holds the activity itself rather than the application context, so dialogs built with it,
     * such as the enable-keyboard dialog, belong to this activity's window.
     */
    private Context appContext;
    private com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateListener;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Limits the login offer dialog from checkAppRate to once per activity instance.
     */
    private boolean appRateShown = false;
    private RelativeLayout languageChangeLayout;
    /**
     * Installed on the search button by updateToolbarForTab while the languages tab is selected.
     * Each click opens the search bar in place of the tab strip, clears any earlier query and
     * attaches the back and clear handlers again.
     */
    private View.OnClickListener searchBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends an empty query to the fragment first, so it starts from an unfiltered list
            // before the field is cleared.
            languagesFragment.onSearchQueryChanged("");
            ImageButton backBtn = searchLayout.findViewById(R.id.backButton);
            ImageButton clerBtn = searchLayout.findViewById(R.id.clearBtn);
            searchLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            searchEditText.requestFocus();
            // Clearing the text also fires the text watcher set up in onCreate, which passes the
            // empty query on again while the fragment is added.
            searchEditText.setText("");
            searchButton.setVisibility(View.GONE);
            // Opens the keyboard with SHOW_FORCED for the newly focused field.
            toggleKeyboard();

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSearch();
                }
            });

            clerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other code uses this activity context to build dialogs and views and to start
        // activities.
        appContext = MainActivity.this;
        // Relaunched from recents: route through the splash screen instead
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && getIntent().getExtras() != null) {
            // Picks the store-specific splash layout when that feature is available and fills in
            // its offer text with the device manufacturer; otherwise it uses the plain splash
            // layout.
            if (ShareUtils2.isFeatureAvailable()) {
                setContentView(R.layout.activity_splash_storespecific);
                TextView tvSplashOffer = findViewById(R.id.tv_splashOfferDescription);
                tvSplashOffer.setText(HtmlUtils.INSTANCE.fromHtml(
                        getString(R.string.store_offer_description, Build.MANUFACTURER)));
            } else {
                setContentView(R.layout.activity_splash);
            }
            setTheme(R.style.Theme_Splash);

            Intent splashIntent = new Intent(MainActivity.this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK starts the splash in a fresh task. Finishing here with a
            // zero-duration transition means only the splash is seen.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(splashIntent);
            MainActivity.this.finish();
            MainActivity.this.overridePendingTransition(0, 0);
            // Returning here skips all view binding, listeners and subscriptions below, so none of
            // those fields are set on this path.
            return;
        }

        // The theme is set before setContentView so that it applies to the inflated main layout.
        setTheme(R.style.MyMaterialTheme_Base_NoBackground);
        setContentView(R.layout.activity_main_new);
        profilePicView = findViewById(R.id.profilePicFb);
        navHeaderContainer = findViewById(R.id.nav_header_container);
        shareLinearLayout = findViewById(R.id.shareLinearLayout);
        shareLinearLayout.setVisibility(View.GONE);
        this.toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // The toolbar content and the tab views are inflated without a parent because they are
        // attached later, through setCustomView on the action bar and on each tab.
        View toolbarContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toolbar_content_view, null);
        // All tabs reuse the custom_tab layout. Each tab keeps its label, and the stickers, gifs
        // and stories tabs also keep the image view used as a count badge.
        headsTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        headsTabText = (TextView) headsTabView.findViewById(R.id.textInCustomTab);
        headsTabText.setText(getResources().getString(R.string.heads));
        stickersTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        stickersTabText = (TextView) stickersTabView.findViewById(R.id.textInCustomTab);
        stickersTabText.setText(getResources().getString(R.string.bobble_stickers));
        stickersTabBadge = (ImageView) stickersTabView.findViewById(R.id.imageInCustomTab);
        gifsTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        gifsTabText = (TextView) gifsTabView.findViewById(R.id.textInCustomTab);
        gifsTabText.setText(getResources().getString(R.string.gifs));
        gifsBadge = (ImageView) gifsTabView.findViewById(R.id.imageInCustomTab);
        storiesTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        storiesTabText = (TextView) storiesTabView.findViewById(R.id.textInCustomTab);
        storiesTabText.setText(getResources().getString(R.string.stories));
        storiesBadge = (ImageView) storiesTabView.findViewById(R.id.imageInCustomTab);
        languagesTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        languagesTabText = (TextView) languagesTabView.findViewById(R.id.textInCustomTab);
        languagesTabText.setText(getResources().getString(R.string.language));
        homeTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        homeTabText = (TextView) homeTabView.findViewById(R.id.textInCustomTab);
        homeTabText.setText(getResources().getString(R.string.home));
        themesTabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        themesTabText = (TextView) themesTabView.findViewById(R.id.textInCustomTab);
        themesTabText.setText(getResources().getString(R.string.theme));
        // toolbarContentView holds the search button, the menu option icon and the language switch
        // that updateToolbarForTab shows or hides for each tab.
        actionBar.setCustomView(toolbarContentView);
        languageChangeLayout = findViewById(R.id.changeLanguagesLayout);
        tabLayout = findViewById(R.id.mainTabLayout);
        viewPager = findViewById(R.id.viewPager);
        searchButton = (Button) toolbarContentView.findViewById(R.id.searchButton);
        searchButton.setText(getResources().getString(R.string.search_edit_text));
        searchLayout= findViewById(R.id.searchLanguageV2);
        searchEditText = searchLayout.findViewById(R.id.mLanguageSearchEdit);
        menuOptionView = (ImageView) toolbarContentView.findViewById(R.id.menuOption);
        defaultLanguageSwitch = (SwitchCompat) toolbarContentView.findViewById(R.id.default_language_switch);
        searchEditText.setOnSearchKeyListener(this);
        referralLayout = (FrameLayout) findViewById(R.id.referralLayout);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgress);
        referralOkButton = (Button) findViewById(R.id.referralOkButton);
        prefs = BobbleApp.getInstance().getSettings();
        // Clears the pending-recreate flag each time the home screen is created.
        prefs.homeRecreatePending().put(false);
        // Tells the languages fragment when the search field gains or loses focus.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (languagesFragment != null) {
                        languagesFragment.onSearchFocused();
                    }
                } else {
                    languagesFragment.onSearchFocusLost();
                }
            }
        });

        // Crash-reporting keys are set on a background executor, and only when the app has the
        // permission ShareUtils2 checks for.
        TaskExecutor.getInstance().getExecutors().forBackgroundTasks().submit(new Callable<Void>() {
            @Override
            public Void call() {
                if (ShareUtils2.hasAppPermission(BobbleApp.getInstance())) {
                    ShareUtils2.reportCrashlyticsKeys(getApplicationContext());
                }
                return null;
            }
        });

        final Intent intent = getIntent();
        if (intent != null) {
            // Defaults to an empty string so later checks such as "splash".equals and the
            // analytics calls never see null.
            fromActivity = intent.getStringExtra("fromActivity");
            if (fromActivity == null) {
                fromActivity = "";
            }
        }

        profilePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(view);
            }
        });

        final String action = intent.getStringExtra("action");
        // matches() with a pattern that has no special characters acts as an exact comparison, so
        // only the action "auto_themes" reads the theme extras.
        if (action != null && action.matches("auto_themes")) {
            handleThemeIntent(intent);
        }

        setupClickListeners();
        setupTabs();
        // One-shot layout listener: it removes itself on the first layout pass and then sets
        // ADJUST_RESIZE once the tab strip has been measured.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        // An empty head store means the user sees the overlay version of the home screen, which
        // gets its own landing event.
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "landed on home overlay screen", "landed_on_home_overlay_screen", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        AppStartup.warmUpLocalData(appContext);
        // A logged-in user with no self or friends-and-family heads gets a request for welcome
        // connection suggestions.
        if (StringUtils2.isTrue(prefs.isUserLoggedIn().get().booleanValue()) && StringUtils2.isTrue(!HeadStore.INSTANCE.hasSelfFnfHeads())) {
            ApiRequests.getBobbleUserConnections(appContext, "bobble_welcome_connections", "bobble_welcome", 3);
        }
        AppDataSeeder.startAutoDownload(appContext);

        // Sends every change of the search text to the languages fragment, but only while that
        // fragment is attached.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (languagesFragment != null && languagesFragment.isAdded()) {
                    languagesFragment.onSearchQueryChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Starts the in-app update check. The listener registered here is registered again by
        // onStart and removed in onStop.
        setupAppUpdate();
        // The count of unexplored sticker packs is loaded on the io scheduler and shown on the
        // main thread as the stickers badge. The subscription goes into disposables, which
        // onDestroy disposes.
        disposables.add(
                BobbleContentSDK.INSTANCE.getContentPackManager().getCountOfUnExploredStickerPacks()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(count -> {
                            setStickerBadgeCount((int) count);
                        })
        );
    }

    private void openProfile(View view) {
        ShareUtils2.handleProfileClick(getApplicationContext());
    }

    /**
     * Shows a count bubble on the stickers tab: a 20 dp red circle with white 10 dp text. A count
     * of 0 hides the badge, which is how selectStickersTab clears it.
     */
    private void setStickerBadgeCount(int count) {
        if (stickersTabBadge != null) {
            if (count == 0) {
                stickersTabBadge.setVisibility(View.GONE);
            } else {
                stickersTabBadge.setVisibility(View.VISIBLE);
                stickersTabBadge.setImageBitmap(ImageUtils.createInitialsAvatar(DimensionUtils.dpToPx(20, appContext),
                        getResources().getColor(R.color.bobble_red), getResources().getColor(R.color.white),
                        DimensionUtils.dpToPx(10, appContext), String.valueOf(count)));
            }
        }
    }

    /**
     * Finds the page index of the "stories" key and asks the adapter for that fragment, which is
     * the cached StoryFragment once created. Returns null when the resource has no stories tab.
     */
    private Fragment getStoriesFragment() {
        for (int i = 0; i < homeTabs.size(); i++) {
            String tab = homeTabs.get(i);

            if ("stories".equalsIgnoreCase(tab)) {
                return pagerAdapter.getItem(i);
            }
        }
        return null;
    }

    /**
     * Runs only for an "auto_themes" action with landing "themes". It keeps the theme id (a long
     * extra cast to int) and the image path, logs two notification-click events, and sets
     * ThemeFragment.notificationState so that fragment can react.
     */
    private void handleThemeIntent(Intent intent) {
        landing = intent.getStringExtra("landing");
        if (landing != null && landing.equalsIgnoreCase("themes")) {
            themeId = (int) intent.getLongExtra("themeId", 0);
            latestImagePath = intent.getStringExtra("latestImagePath");
            String notificationIdentifier = intent.getStringExtra("notificationIdentifier");
            EventTracker.getInstance().logEventAt("Notification", "Keyboard auto theme notification", "keyboard_auto_theme_clicked", notificationIdentifier, System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

            EventTracker.getInstance().logEventAt("notification", "setting", "clicked_new_photo_theme_notification", "{\"notification_id\":" + notificationIdentifier + "}", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            ThemeFragment.notificationState = 1;
        }

    }

    /**
     * The referral overlay is closed from three places: its OK button, a tap on the overlay
     * itself, and onPause. All of them end in the same OK-button handler.
     */
    private void setupClickListeners() {
        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLinearLayout.setEnabled(false);
            }
        });

        referralOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                referralLayout.setVisibility(View.GONE);
                // With the event-bus flag off, updateReferralProgress returns early, so no
                // progress update can reopen the overlay after it is closed.
                ReferralDownloadManager.getInstance().setUseEventBus(false);
            }
        });

        referralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                referralOkButton.performClick();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because setupTabs and onResume read getIntent(); without it they
        // would still see the extras of the original launch.
        setIntent(intent);
        // Builds the tab list, adapter and listeners again and routes to the tab named by the new
        // intent's landing extra.
        setupTabs();

        if (gifsFragment != null) {
            gifsFragment.reloadPacks();
        }

        // Resets the referral download counters and turns event-bus progress updates back on for
        // the new intent.
        ReferralDownloadManager.getInstance().setPendingCount(0);
        ReferralDownloadManager.getInstance().setTotalCount(0);
        ReferralDownloadManager.getInstance().setUseEventBus(true);
    }

    private void setupTabs() {

        // The list is rebuilt in the resource's order, and only known keys are kept. For example,
        // an array of "home", "stickers", "foo" gives ["home", "stickers"], so home is page 0 and
        // stickers page 1.
        homeTabs = new ArrayList<String>();

        for (String tabName : getResources().getStringArray(R.array.home_screen_tabs)) {
            switch (tabName) {
                case "heads":
                    homeTabs.add("heads");
                    break;
                case "stickers":
                    homeTabs.add("stickers");
                    break;
                case "gifs":
                    homeTabs.add("gifs");
                    break;

                case "stories":
                    homeTabs.add("stories");
                    break;

                case "languages":
                    homeTabs.add("languages");
                    break;

                case "themes":
                    homeTabs.add("themes");
                    break;
                case "home":
                    homeTabs.add("home");
                    break;
            }
        }

        // With no known tabs the method stops before creating an adapter or listeners.
        if (homeTabs == null || homeTabs.size() == 0) {
            return;
        }

        updateToolbarForTab();

        // Resets routing state and counts one more home-screen open on every run, that is on
        // creation and on each new intent.
        allowDirectSettings = true;
        stickerId = 0;
        prefs.homeScreenOpenCount().put(prefs.homeScreenOpenCount().get() + 1);
        prefs.homeScreenPending().put(false);
        prefs.homeScreenPendingCount().put(0);
        referralLayout.setVisibility(View.GONE);
        shareContainer = findViewById(R.id.llShare);
        // The navigation header is made inert, and its click handler only keeps it disabled.
        navHeaderContainer.setEnabled(false);
        navHeaderContainer.setClickable(false);
        navHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navHeaderContainer.setEnabled(false);
                navHeaderContainer.setClickable(false);
            }
        });
        slideDownAnimation = AnimationUtils.loadAnimation(appContext, R.anim.slide_down);
        Intent intent = getIntent();
        if (intent != null) {
            Logger.log("BranchTesting", "received intent in mainactivity");
            // The landing extra decides which static id the "id" extra goes into. For example,
            // landing "story" with id 42 sets storyId to 42; "themes" reads the id here as an int
            // extra, whereas handleThemeIntent reads "themeId" as a long.
            landing = intent.getStringExtra("landing");
            isFirstTime = intent.getBooleanExtra("isFirstTime", false);
            if (landing != null && (landing.equals("sticker") || landing.equals("sticker_pack_detail"))) {
                stickerId = intent.getLongExtra("id", 0);
            } else if (landing != null && (landing.equals("story") || landing.equals("story_edit"))) {
                storyId = intent.getLongExtra("id", 0);
            } else if (landing != null && landing.equals("bobbleAnimation")) {
                bobbleAnimationId = intent.getLongExtra("id", 0);
            } else if (landing != null && landing.equalsIgnoreCase("heads")) {
                Logger.log("BranchTesting", "received head character in mainactivity");
                referalCharacterShareKey = intent.getStringExtra("referal_character_share_key");
                referalCharacterShareId = intent.getStringExtra("referal_character_share_id");
            } else if (landing != null && landing.equalsIgnoreCase("bobble_connection_head_created")) {
                bobbleConnectionHeadCreatedId = intent.getLongExtra("id", 0);
            } else if (landing != null && landing.equalsIgnoreCase("bobble_connection")) {
                bobbleConnectionId = intent.getLongExtra("id", 0);
            } else if (landing != null && landing.equalsIgnoreCase("themes")) {
                themeId = intent.getIntExtra("id", 0);
            }
            respondToMessenger = intent.getBooleanExtra("respondToMessenger", false);
        }
        // The pager gets a new adapter on the current key list. Paging is off, so only tab taps
        // change pages, and the offscreen limit equals the tab count, which keeps every tab's
        // fragment alive once it has been created.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this.homeTabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(this.homeTabs.size());
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = createPageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Set Tab Views in TabLayout
        for (int i = 0; i < this.homeTabs.size(); ++i) {
            String tabName = this.homeTabs.get(i);
            // Each tab is tagged with its key, and the tab-selection listener below switches on
            // that tag. Home starts in bold and the others in normal weight.
            if (tabName.equalsIgnoreCase("home")) {
                tabLayout.getTabAt(i).setCustomView(homeTabView);
                tabLayout.getTabAt(i).setTag("home");
                homeTabText.setTypeface(null, Typeface.BOLD);
            } else if (tabName.equalsIgnoreCase("heads")) {
                tabLayout.getTabAt(i).setCustomView(headsTabView);
                tabLayout.getTabAt(i).setTag("heads");
                headsTabText.setTypeface(null, Typeface.NORMAL);
            } else if (tabName.equals("stickers")) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(stickersTabView);
                    tab.setTag("stickers");
                }
                stickersTabText.setTypeface(null, Typeface.NORMAL);
            } else if (tabName.equals("gifs")) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(gifsTabView);
                    tab.setTag("gifs");
                }
                gifsTabText.setTypeface(null, Typeface.NORMAL);
            } else if (tabName.equals("stories")) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(storiesTabView);
                    tab.setTag("stories");
                }
                storiesTabText.setTypeface(null, Typeface.NORMAL);
            } else if (tabName.equals("languages")) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(languagesTabView);
                    tab.setTag("languages");
                }
                languagesTabText.setTypeface(null, Typeface.NORMAL);
            } else if (tabName.equals("themes")) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(themesTabView);
                    tab.setTag("themes");
                }
                themesTabText.setTypeface(null, Typeface.NORMAL);
            }
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        // On selection the pager moves to the tab, the input method is hidden, and the tab's
        // select method runs. Stickers and gifs also request location permission, and stories also
        // refreshes its content.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                    hideInputMethod();
                    if (tab.getTag() != null) {
                        switch (tab.getTag().toString()) {
                            case "heads": {
                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                selectHeadsTab();
                                break;
                            }

                            case "stickers": {
                                selectStickersTab();
                                // The activity itself is registered on EventBus from onStart to
                                // onStop, so its String handler also receives these tab names and
                                // ignores them.
                                de.greenrobot.event.EventBus.getDefault().post("stickers");
                                requestLocationPermission();
                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                break;
                            }

                            case "gifs": {
                                selectGifsTab();
                                de.greenrobot.event.EventBus.getDefault().post("gifs");
                                requestLocationPermission();
                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                break;
                            }
                            case "stories": {
                                selectStoriesTab();
                                de.greenrobot.event.EventBus.getDefault().post("stories");
                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                refreshStories();
                                break;
                            }
                            case "languages": {
                                selectLanguagesTab();
                                de.greenrobot.event.EventBus.getDefault().post("languages");
                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                break;
                            }

                            case "home": {
                                selectHomeTab();
                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                break;
                            }

                            case "themes": {
                                selectThemesTab();
                                de.greenrobot.event.EventBus.getDefault().post("themes");

                                if (tabDialog == null || !tabDialog.isShowing()) {
                                    showTabDialogIfNeeded();
                                }
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getTag() != null) {
                    switch (tab.getTag().toString()) {
                        case "heads": {
                            headsTabText.setTypeface(null, Typeface.NORMAL);
                            headsTabText.setSelected(false);
                            break;
                        }
                        case "stickers": {
                            stickersTabText.setTypeface(null, Typeface.NORMAL);
                            stickersTabText.setSelected(false);
                            break;
                        }
                        case "gifs": {
                            gifsTabText.setTypeface(null, Typeface.NORMAL);
                            gifsTabText.setSelected(false);
                            break;
                        }

                        case "home": {
                            homeTabText.setTypeface(null, Typeface.NORMAL);
                            homeTabText.setSelected(false);
                            break;
                        }

                        case "stories": {
                            storiesTabText.setTypeface(null, Typeface.NORMAL);
                            storiesTabText.setSelected(false);
                            break;
                        }
                        case "languages": {
                            searchButton.setVisibility(View.GONE);
                            languagesTabText.setTypeface(null, Typeface.NORMAL);
                            languagesTabText.setSelected(false);
                            break;
                        }
                        case "themes": {
                            themesTabText.setTypeface(null, Typeface.NORMAL);
                            themesTabText.setSelected(false);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabs) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // A non-empty landing picks the starting tab. Many sticker-related landings share the
        // stickers tab. If the target tab is missing, indexOf gives -1, and ViewPager clamps a
        // negative index to the first page.
        if (landing != null && !landing.isEmpty()) {
            if (landing.equals("sticker") || landing.equals("sticker_pack_detail")
                    || landing.equals("settings") || landing.equals("keyboard_tutorial") || landing.equals("cloud_sync") || landing.equals("my_packs") ||
                    landing.equals("sticker_otf") || landing.equals("store") || landing.equals("keyboardPopup")
                    || landing.equals("fonts") || landing.equals("stickers") || landing.equalsIgnoreCase("bobble_connection")
                    || landing.equalsIgnoreCase("bobble_connection_head_sharing")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("stickers"));
            } else if (landing.equals("story") || landing.equals("story_edit") || landing.equals("stories")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("stories"));
            } else if (landing.equals("bobbleAnimation") ||  landing.equals("gif_store") || landing.equals("gifs")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("gifs"));
                if (gifsFragment != null) {
                    // The gifs landing also calls setUserVisible(true) directly, besides any tab-selection
                    // callback.
                    gifsFragment.setUserVisible(true);
                }
            } else if (landing.equals("languages")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("languages"));
            } else if (landing.equals("themes")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("themes"));
            } else if (landing.equals("heads") || landing.equals("bobble_connection_head_created")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("heads"));
            } else if (landing.equals("home")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("home"));
                OnboardingAnalytics.Tracker.trackHomeTabLanded(fromActivity);
            } else if (landing.equals("enable_keyboard")) {
                startActivity(new Intent(this, KeyboardEducationActivity.class));
            } else if (landing.equals("keyboard_languages")) {
                startActivity(new Intent(this, LanguageBaseActivity.class));
            } else if (landing.equals("social_login")) {
                startActivity(new Intent(this, CloudLoginActivity.class));
            } else if (landing.equals("keyboard_settings")) {
                startActivity(new Intent(this, KeyboardSettingsActivity.class));
            }

        } else {
            // Without a landing the default comes from a string resource. A name that is not in
            // homeTabs gives -1 and falls back to heads; for example, a default of "gifs" with no
            // gifs tab leads to the heads index.
            int tabIndex = -1;
            if (fromActivity == null) {
                fromActivity = "";
            }
            String defaultTab = getResources().getString(R.string.default_home_screen_tab);
            if (defaultTab != null) {
                switch (defaultTab) {
                    case "home":
                        tabIndex = this.homeTabs.indexOf("home");
                        OnboardingAnalytics.Tracker.trackHomeTabLanded(fromActivity);
                        break;
                    case "heads":
                        tabIndex = this.homeTabs.indexOf("heads");
                        break;
                    case "stickers":
                        tabIndex = this.homeTabs.indexOf("stickers");
                        break;
                    case "stories":
                        tabIndex = this.homeTabs.indexOf("stories");
                        break;
                    case "gifs":
                        tabIndex = this.homeTabs.indexOf("gifs");
                        break;

                    case "languages":
                        tabIndex = this.homeTabs.indexOf("languages");
                        break;

                    case "themes": {
                        tabIndex = this.homeTabs.indexOf("themes");
                        break;
                    }

                }
            } else {
                tabIndex = this.homeTabs.indexOf("heads");
            }

            if (tabIndex == -1) {
                tabIndex = this.homeTabs.indexOf("heads");
            }


            viewPager.setCurrentItem(tabIndex);
        }

        showTabDialogIfNeeded();

        // At most one of these dialogs is shown, checked in order. First a forced update when the
        // flag is set and the device is online. Next an optional update when a newer version is
        // known, no dialog has been shown this session, and appOpenCount is a multiple of 10 (10,
        // 20, ...). Then the rate dialog, and finally the enable-keyboard dialog.
        if (prefs.isForceUpdate().get().booleanValue() && NetworkInfoHelper.isNetworkConnected(getApplicationContext())) {
            promoDialog = DialogUtil.showForceUpdateDialog(this, true);
        } else if (NetworkInfoHelper.isNetworkConnected(getApplicationContext()) &&
                prefs.latestAppVersion().get().intValue() > prefs.appVersion().get().intValue() &&
                !prefs.isSessionDialogShown().get().booleanValue() &&
                prefs.appOpenCount().get().intValue() % 10 == 0) {
            promoDialog = DialogUtil.showForceUpdateDialog(this, false);
        } else if (NetworkInfoHelper.isNetworkConnected(getApplicationContext())
                && !prefs.isAppRated().get().booleanValue() && shouldShowRateDialog() && HeadStore.INSTANCE.getTotalHeadCount() != 0
                && !prefs.isSessionDialogShown().get().booleanValue()) {
            // findHead(null, null) asks for any head. Without a head the rate dialog is skipped
            // and the session flag stays unset.
            BobbleHead head = HeadStore.INSTANCE.findHead(null, null);
            if (head != null) {
                headSuggestionDialog = DialogUtil.showRateDialog(this, shareKey, head);
                prefs.isSessionDialogShown().put(Boolean.valueOf(true));
            }
        } else if (!InputMethodUtils.isDefaultKeyboard(getApplicationContext())) {
            if (homeTabs != null && shouldShowLanguageTip() &&
                    (!prefs.isSessionDialogShown().get().booleanValue()) && (!
                    prefs.isEnableKeyboardDialogDisabled().get().booleanValue())) {
                // The session flag is set before the dialog is shown, so no other session-gated
                // dialog follows in the same session.
                prefs.isSessionDialogShown().put(Boolean.valueOf(true));
                showEnableKeyboardDialog();
            }
            // This event is logged whenever the keyboard is not the default, even when
            // shouldShowLanguageTip or the flags stopped the dialog.
            EventTracker.getInstance().logEventAt("Education Overlays", "Overlay displayed", "overlay_displayed", "enable keyboard", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }


        if (intent != null) {
            Logger.log("BranchTesting", "received intent in mainactivity");
            // The open_extra_view extra can ask for the rate or feedback dialog; both are skipped
            // in restricted mode.
            String dialog = intent.getStringExtra("open_extra_view");
            if (prefs == null || !StringUtils2.isFlagSet(prefs.isRestrictedMode().get().booleanValue())) {
                if (dialog != null && dialog.matches("open_rate_dialog")) {
                    BobbleHead head = HeadStore.INSTANCE.findHead(null, null);
                    if (HeadStore.INSTANCE.getTotalHeadCount() != 0 && head != null) {
                        // The key records the total saves and shares; for example, counts 2, 1 and
                        // 0 give "total_save_share_3".
                        shareKey = "total_save_share_" + ((prefs.stickerSaveShareCount().get().intValue() + prefs.imageSaveShareCount().get().intValue()) + prefs.statusSaveShareCount().get().intValue());
                        DialogUtil.showRateDialog(this, shareKey, head);
                    }
                } else if (dialog != null && dialog.matches("open_feedback_dialog")) {
                    DialogUtil.buildFeedbackDialog(this);
                }
            }

            // In restricted mode a keyboardPopup landing opens the system input-method picker
            // directly.
            if (landing != null && landing.equals("keyboardPopup")
                    && prefs != null && StringUtils2.isTrue(prefs.isRestrictedMode().get().booleanValue())) {
                InputMethodUtils.showInputMethodPicker(appContext);
            }

        }

        // Checks that the current page index is within the list before using it to highlight that
        // tab.
        if (viewPager.getCurrentItem() >= 0 && viewPager.getCurrentItem() < homeTabs.size()) {
            highlightTab(homeTabs.get(viewPager.getCurrentItem()));
        }
        refreshStickerData();
        prefs.isHomeScreenShown().put(true);
        // Passing true lets the referral overlay appear and be tinted if downloads are still
        // pending.
        updateReferralProgress(true);
    }


    /**
     * Each select method moves the pager to its tab and tells the other fragments that they are no
     * longer in view: the heads fragment reports its suggestion scroll, gifs becomes not visible,
     * and stories logs its rendering time.
     */
    private void selectHomeTab() {
        highlightTab("home");
        de.greenrobot.event.EventBus.getDefault().post("1");
        viewPager.setCurrentItem(this.homeTabs.indexOf("home"));
        OnboardingAnalytics.Tracker.trackHomeTabClicked();
        if (headsFragment != null) {
            headsFragment.reportSuggestionsScroll();
        }

        if (gifsFragment != null) {
            gifsFragment.setUserVisible(false);
        }

        if (storiesFragment != null) {
            storiesFragment.logRenderingTime3();
        }

        updateToolbarForTab();
        // The gifs badge is recalculated only when it is visible, so a badge that has been cleared
        // stays hidden.
        if (gifsBadge.getVisibility() == View.VISIBLE) {
            updateGifsBadge();
        }
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void selectHeadsTab() {
        // Connection and invite suggestions are requested only for a logged-in user who has at
        // least one head.
        if (HeadStore.INSTANCE.getTotalHeadCount() > 0 && prefs.isUserLoggedIn().get()) {
            ApiRequests.fetchConnectionCharacterSuggestions(null);
            ApiRequests.getInviteFriendSuggestions(null);
        }
        highlightTab("heads");
        de.greenrobot.event.EventBus.getDefault().post("heads");
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "Heads overlay tab switch", "heads_overlay_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        } else {
            EventTracker.getInstance().logEventAt("Home screen", "Heads tab switch", "heads_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        // Opening heads clears both new-head flags.
        prefs.hasNewHeads().put(false);
        prefs.hasNewHeadSuggestions().put(false);
        // Logs the names of pending connection-character suggestions as one comma-joined string.
        List<String> list = ConnectionCharacterSuggestionRepository.findPendingNames();
        EventTracker.getInstance().logEventAt("Home screen", "Head suggestions displayed", "head_suggestions_displayed",
                ShareUtils2.joinWithComma(list.toArray(new String[0])), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        viewPager.setCurrentItem(this.homeTabs.indexOf("heads"));

        if (gifsFragment != null) {
            gifsFragment.setUserVisible(false);
        }

        if (storiesFragment != null) {
            storiesFragment.logRenderingTime3();
        }

        updateToolbarForTab();
        if (gifsBadge.getVisibility() == View.VISIBLE) {
            updateGifsBadge();
        }
    }

    private void selectStickersTab() {
        highlightTab("stickers");
        de.greenrobot.event.EventBus.getDefault().post("1");
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "Stickers overlay tab switch", "stickers_overlay_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        } else {
            EventTracker.getInstance().logEventAt("Home screen", "Stickers tab switch", "stickers_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        viewPager.setCurrentItem(this.homeTabs.indexOf("stickers"));

        if (headsFragment != null) {
            headsFragment.reportSuggestionsScroll();
        }

        if (gifsFragment != null) {
            gifsFragment.setUserVisible(false);
        }

        if (storiesFragment != null) {
            storiesFragment.logRenderingTime3();
        }

        updateToolbarForTab();
        if (gifsBadge.getVisibility() == View.VISIBLE) {
            updateGifsBadge();
        }
        // Visiting stickers clears its badge; a count of 0 hides it.
        setStickerBadgeCount(0);
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void selectStoriesTab() {
        highlightTab("stories");
        de.greenrobot.event.EventBus.getDefault().post("1");
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "Story overlay tab switch", "story_overlay_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        } else {
            EventTracker.getInstance().logEventAt("Home screen", "Stories tab switch", "stories_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        viewPager.setCurrentItem(this.homeTabs.indexOf("stories"));
        if (headsFragment != null) {
            headsFragment.reportSuggestionsScroll();
        }

        if (gifsFragment != null) {
            gifsFragment.setUserVisible(false);
        }

        if (storiesFragment != null) {
            storiesFragment.logRenderingTime3();
        }
        updateToolbarForTab();
        if (gifsBadge.getVisibility() == View.VISIBLE) {
            updateGifsBadge();
        }
        de.greenrobot.event.EventBus.getDefault().post("hideDeleteEducation");
        // Visiting stories hides its badge and posts a message to hide the delete education.
        storiesBadge.setVisibility(View.GONE);
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void refreshStories() {
        Fragment fragment = getStoriesFragment();
        if (fragment != null) {
            // The cast holds because getItem hands out StoryFragment for the "stories" key.
            StoryFragment storyFragment = (StoryFragment) fragment;
            storyFragment.triggerAutoCall();
        }
    }

    /**
     * Switches to gifs. The gifs fragment is told it is visible, while the heads and stories fragments
     * are told to leave.
     */
    private void selectGifsTab() {
        highlightTab("gifs");
        Boolean isUnlockPackFlowCompleted = true;
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "Gif overlay tab switch", "gif_overlay_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        } else {
            EventTracker.getInstance().logEventAt("Home screen", "Gif tab switch", "gif_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        viewPager.setCurrentItem(this.homeTabs.indexOf("gifs"));
        // A visible badge means unlocked packs were waiting. Emptying the stored list here makes
        // the next updateGifsBadge hide the badge.
        if (gifsBadge.getVisibility() == View.VISIBLE) {
            prefs.unlockedGifPacks().put("");
        }
        if (headsFragment != null) {
            headsFragment.reportSuggestionsScroll();
        }
        // Both flags are stored as true; onDestroy sets the active flag back to false.
        prefs.gifTabVisited().put(isUnlockPackFlowCompleted);
        prefs.isGifTabActive().put(isUnlockPackFlowCompleted);

        if (gifsFragment != null) {
            gifsFragment.setUserVisible(true);
        }

        if (storiesFragment != null) {
            storiesFragment.logRenderingTime3();
        }
        // Gifs uses ADJUST_PAN, while stickers, languages and themes use ADJUST_RESIZE.
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        updateToolbarForTab();
    }

    /**
     * Used by the back key. It returns when the search bar is already hidden; otherwise it hides
     * the keyboard, brings back the tab strip and search button, and refreshes the toolbar.
     */
    private void closeLanguageSearch() {
        if (searchLayout.getVisibility() == View.GONE)
            return;
        hideSoftKeyboard(this);
        searchLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        updateToolbarForTab();
    }


    private void selectLanguagesTab() {

        highlightTab("languages");

        // Language search is offered only while this app's keyboard is the default input method.
        if (InputMethodUtils.isDefaultKeyboard(getApplicationContext())) {
            menuOptionView.setVisibility(View.GONE);
            menuOptionView.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        } else if (searchButton.getVisibility() == View.VISIBLE) {
            searchButton.setVisibility(View.GONE);
        }

        de.greenrobot.event.EventBus.getDefault().post("1");
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "Languages overlay tab switch", "Languages_overlay_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        } else {
            EventTracker.getInstance().logEventAt("Home screen", "Languages tab switch", "languages_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        viewPager.setCurrentItem(this.homeTabs.indexOf("languages"));
        if (headsFragment != null) {
            headsFragment.reportSuggestionsScroll();
        }

        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateToolbarForTab();
    }

    private void selectThemesTab() {
        highlightTab("themes");
        de.greenrobot.event.EventBus.getDefault().post("1");
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            EventTracker.getInstance().logEventAt("Home overlay screen", "Themes overlay tab switch", "themes_overlay_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        } else {
            EventTracker.getInstance().logEventAt("Home screen", "Themes tab switch", "themes_tab_switch", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
        }
        viewPager.setCurrentItem(this.homeTabs.indexOf("themes"));
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // If the themes fragment's keyboard panel is open, it is collapsed when the tab is
        // entered.
        if (themesFragment != null && themesFragment.getKeyboardContainer() != null && themesFragment.getKeyboardContainer().getVisibility() == View.VISIBLE) {
            themesFragment.collapseKeyboardPanel();
        }
        if (headsFragment != null) {
            headsFragment.reportSuggestionsScroll();
        }
        // The themes visit count goes up by one each time the tab is selected.
        int navigateCount = prefs.themesTabVisitCount().get().intValue();
        prefs.themesTabVisitCount().put(++navigateCount);
        updateToolbarForTab();

    }

    private void setSoftInputMode2(int softInputModeHide) {
        getWindow().setSoftInputMode(softInputModeHide);
    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard open that was shown with SHOW_FORCED, as toggleKeyboard
     * does. hideSoftKeyboard passes 0, which also hides a keyboard opened that way.
     */
    public void hideInputMethod() {
        try {
            InputMethodManager inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the distinct pack ids in the stored JSON array and shows that count. For example,
     * [5,5,7] gives 2. An empty string hides the badge. If parsing throws, the exception is logged
     * after the badge has already been made visible.
     */
    private void updateGifsBadge() {
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            gifsBadge.setVisibility(View.GONE);
            return;
        }
        if (!prefs.unlockedGifPacks().get().isEmpty()) {
            try {
                gifsBadge.setVisibility(View.VISIBLE);
                JSONArray unlockedArray = new JSONArray(prefs.unlockedGifPacks().get());
                List<Long> uniquePackIds = new ArrayList<>();
                for (int i = 0; i < unlockedArray.length(); i++) {
                    if (!uniquePackIds.contains(unlockedArray.getLong(i))) {
                        uniquePackIds.add(unlockedArray.getLong(i));
                    }
                }
                gifsBadge.setImageBitmap(ImageUtils.createInitialsAvatar(DimensionUtils.dpToPx(20, appContext),
                        getResources().getColor(R.color.bobble_red), getResources().getColor(R.color.white),
                        DimensionUtils.dpToPx(10, appContext), String.valueOf(uniquePackIds.size())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            gifsBadge.setVisibility(View.GONE);
        }
    }

    /**
     * True only on app opens 2, 5, 8, 13 and 21. For example, a count of 8 passes and 9 does not.
     */
    private boolean shouldShowLanguageTip() {
        int sessionCount = prefs.appOpenCount().get();
        return sessionCount <= 21 && (
                sessionCount == 2 || sessionCount == 5 || sessionCount == 8
                        || sessionCount == 13 || sessionCount == 21
        );
    }

    /**
     * The badge is always hidden while there are no heads. Otherwise visibility decides between
     * showing the count bubble and hiding it.
     */
    public void setStoriesBadge(int storyCount, boolean visibility) {
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            storiesBadge.setVisibility(View.GONE);
            return;
        }
        if (visibility) {
            storiesBadge.setVisibility(View.VISIBLE);
            storiesBadge.setImageBitmap(ImageUtils.createInitialsAvatar(DimensionUtils.dpToPx(20, appContext),
                    getResources().getColor(R.color.bobble_red), getResources().getColor(R.color.white),
                    DimensionUtils.dpToPx(10, appContext), String.valueOf(storyCount)));
        } else {
            storiesBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the toolbar for the selected tab. Languages shows at most the search button. Any other
     * tab shows either a languages icon that opens onboarding (when the regional language is
     * English) or the switch for the regional language.
     */
    private void updateToolbarForTab() {
        if (homeTabs == null)
            return;

        int languageTabIndex = this.homeTabs.indexOf("languages");
        int selectedTabIndex = tabLayout.getSelectedTabPosition();

        // If homeTabs has no languages entry, indexOf gives -1, which equals
        // getSelectedTabPosition only when no tab is selected.
        if (selectedTabIndex == languageTabIndex) {
            defaultLanguageSwitch.setVisibility(View.GONE);
            menuOptionView.setVisibility(View.GONE);

            if (InputMethodUtils.isDefaultKeyboard(getApplicationContext())) {
                searchButton.setVisibility(View.VISIBLE);
                if (searchButton != null) {
                    // The search button gets searchBackListener, which opens the search bar.
                    searchButton.setOnClickListener(searchBackListener);
                }
            } else {
                searchButton.setVisibility(View.GONE);
            }
        } else {
            searchButton.setVisibility(View.GONE);
            // On every tab except languages the search bar is hidden, so an open search closes
            // when the user leaves the tab.
            searchLayout.setVisibility(View.GONE);
            if (LanguagePrefs.getInstance().getCurrentRegionalLanguageUid() == (LanguageUtils.getEnglishLanguageUid())) {

                menuOptionView.setVisibility(View.VISIBLE);
                menuOptionView.setImageResource(R.drawable.bobble_languages);
                DrawableCompat.setTint(menuOptionView.getDrawable(), getResources().getColor(R.color.content_cta));
                menuOptionView.setColorFilter(ContextCompat.getColor(this, R.color.content_cta));
                defaultLanguageSwitch.setVisibility(View.GONE);
                menuOptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOnboarding();
                    }
                });

            } else {

                defaultLanguageSwitch.setVisibility(View.VISIBLE);

                // Language name shown on the switch: keep only the part after '/' if present
                String languageName = LanguagePrefs.getInstance().getCurrentRegionalLanguageName();
                // Keeps the part after the first slash; for example, "A/B" becomes "B".
                if (languageName.contains("/")) {
                    languageName = languageName.split("/")[1];
                }

                defaultLanguageSwitch.setText(languageName);

                menuOptionView.setVisibility(View.GONE);
                String currentOverlayLanguage = prefs.overlayLanguage().get();
                String currentSwitchLanguage = LanguagePrefs.getInstance().getCurrentRegionalLanguageId();
                // The listener is removed before setChecked, because switchLanguage restarts the
                // activity and must not run because of this programmatic state.
                defaultLanguageSwitch.setOnCheckedChangeListener(null);
                // The switch is checked when the overlay language matches the regional id exactly
                // or by the prefix before "_". For example, "hi_IN" and "hi" both give "hi", so
                // the switch is checked.
                if (currentOverlayLanguage.equalsIgnoreCase(currentSwitchLanguage) || currentOverlayLanguage.split("_")[0].equalsIgnoreCase(currentSwitchLanguage.split("_")[0])) {
                    defaultLanguageSwitch.setChecked(true);
                } else {
                    defaultLanguageSwitch.setChecked(false);
                }
                defaultLanguageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        switchLanguage(isChecked);
                    }
                });
            }
        }
    }

    /** The back key in the search field closes the search. */
    @Override
    public void onSearchKeyPressed() {
        closeSearch();
    }

    /**
     * Also called by the languages fragment through SearchQueryListener. It brings back the tab
     * strip and search button and tells the fragment, but does not refresh the toolbar the way
     * closeLanguageSearch does.
     */
    @Override
    public void closeSearch() {
        hideSoftKeyboard(this);
        searchButton.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        if (languagesFragment != null) {
            languagesFragment.onSearchClosed();
        }

    }

    /**
     * Uses the window token of the decor root view, so the keyboard is hidden whichever view has
     * focus.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView().getRootView();
        if (inputMethodManager != null && view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toggles with SHOW_FORCED, which opens the keyboard for the search field when it is closed.
     */
    private void toggleKeyboard() {
        InputMethodManager imm =
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    private void refreshStickerData() {
        // Update Sticker Data
        TaskExecutor.getInstance().getExecutors().forBackgroundTasks().submit(new Callable<Void>() {
            @Override
            public Void call() {
                ImageCache.getInstance().sync();
                ResourceCacheManager.getInstance().sync();
                BitmapCacheManager.getInstance().sync();
                return null;
            }
        });

    }

    /**
     * Bolts runs the callable on the UI thread executor, so the dialog is built on the main thread
     * whichever thread calls this. The result is kept so onStop can dismiss it.
     */
    public void showHomeScreenDialog() {
        bolts.Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                homeScreenDialog = DialogUtil.showInviteFriendsDialog(appContext, "Home screen");
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Needs at least 3 saves and shares in total and a launch from somewhere other than the splash
     * screen. It then tries three rules in order, and the first that fits also sets shareKey.
     */
    private boolean shouldShowRateDialog() {
        boolean shouldShow = false;
        int rateStickerCount = 0;
        int rateImageCount = 0;
        int rateStatusCount = 0;
        int shareCount = 0;

        rateStickerCount = prefs.stickerSaveShareCount().get().intValue();
        rateImageCount = prefs.imageSaveShareCount().get().intValue();
        rateStatusCount = prefs.statusSaveShareCount().get().intValue();

        shareCount = rateStickerCount + rateImageCount;
        shareCount += rateStatusCount;

        if (shareCount >= 3) {
            if (!"splash".equals(fromActivity)) {
                // First rule: no rate dialog has ever been shown and the app has been launched
                // more than once. For example, counts 2 + 1 + 0 = 3 with 2 launches gives true and
                // the key "total_save_share_3".
                if (prefs.lastRateDialogTime().get().longValue() == 0 && prefs.appLaunchCount().get().intValue() > 1) {
                    shouldShow = true;
                    shareKey = "total_save_share_" + String.valueOf(shareCount);
                } else if (prefs.rateDialogShownCount().get().intValue() < 4 && prefs.appVersion().get().intValue() > prefs.lastRatedAppVersion().get().intValue() && prefs.appLaunchCount().get().intValue() > 3) {
                    shouldShow = true;
                    shareKey = "total_save_share_" + String.valueOf(shareCount) + "_app_version_" + String.valueOf(prefs.appVersion().get());
                } else if (prefs.rateDialogShownCount().get().intValue() > 3 || prefs.rateDialogShownCount().get().intValue() == 0) {
                    // at least a week since the last rate dialog
                    if (new Date().after(new Date(prefs.lastRateDialogTime().get().longValue() + 604800000L))) {
                        shouldShow = true;
                        shareKey = "total_save_share_" + String.valueOf(shareCount) + "_last_rate_dialog_time" + String.valueOf(prefs.lastRateDialogTime().get());
                    }
                }
            } else {
                shouldShow = false;
            }
        }
        return shouldShow;
    }

    /**
     * Unchecking the switch moves to English ("en"); checking it moves to the current regional
     * language. The analytics direction depends on whether the stored app language was English
     * before the change.
     */
    private void switchLanguage(boolean isChecked) {
        String languageId = LanguagePrefs.getInstance().getCurrentRegionalLanguageId();
        if (!isChecked) {
            languageId = "en";
        }
        int languageUid = LanguagePrefs.getInstance().getCurrentRegionalLanguageUid();
        if (prefs.appLanguage().get().equals("en")) {
            OnboardingAnalytics.Tracker.trackLanguageChanged(LanguageUtils.getEnglishLanguageUid(), languageUid);
        } else {
            OnboardingAnalytics.Tracker.trackLanguageChanged(languageUid, LanguageUtils.getEnglishLanguageUid());
        }

        prefs.appLanguage().put(languageId);
        // The locale is updated before the restart so the new instance inflates in the chosen
        // language.
        LocaleContextWrapper.updateLocale(this, languageId);
        Logger.log("TabDebugging", "Tab:" + getCurrentTabName());
        Intent intent = new Intent(this, MainActivity.class);
        // The current tab key becomes the landing extra, so setupTabs in the new instance opens
        // the same tab; for example, switching while on gifs lands on gifs again.
        intent.putExtra("landing", getCurrentTabName());
        // CLEAR_TASK with NEW_TASK replaces this task with one new instance, and the zero-duration
        // transition hides the restart.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Logger.log("TabDebugging", "Starting new activity");
        finish();

        overridePendingTransition(0, 0);
    }


    /**
     * An empty value or one containing "en" unchecks the switch, and one containing "si" checks
     * it; any other value leaves it as it is. The listener from updateToolbarForTab stays
     * attached, so a change of state here also calls switchLanguage.
     */
    public void updateLanguageSwitch() {
        String prefLan = prefs.appLanguage().get();
        if (prefLan.isEmpty() || prefLan.contains("en")) {
            defaultLanguageSwitch.setChecked(false);
        } else if (prefLan.contains("si")) {
            defaultLanguageSwitch.setChecked(true);
        }
    }


    @Override
    public void onBackPressed() {
        // Back actions are taken in priority order, and only the first that applies runs: close
        // language search, hide the share panel, let the stickers fragment handle it, cancel the
        // gifs dialog, apply typed gif text, close the language-change panel, and finally the
        // two-press exit.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            closeLanguageSearch();

            return;
        }

        if (shareContainer != null && shareContainer.isShown()) {
            // The slide-down animation starts before the container is set to GONE.
            shareContainer.startAnimation(slideDownAnimation);
            shareContainer.setVisibility(View.GONE);
        } else if (stickersFragment != null && stickersFragment.handleBackPress()) {
            // the stickers tab consumed the back press
        } else if (gifsFragment != null && gifsFragment.otfDialog != null && gifsFragment.otfDialog.isShowing()) {
            gifsFragment.otfDialog.cancel();
        } else if (gifsFragment != null && gifsFragment.onTheFlyButton != null && gifsFragment.onTheFlyButton.getVisibility() == View.VISIBLE) {
            gifsFragment.applyTypedText();
        } else {

            if (languageChangeLayout.getVisibility() == View.VISIBLE) {
                languageChangeLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);

                // This local variable refers to the search field inside the language-change panel,
                // not the activity's searchEditText field.
                KeyEventListenerEditText searchEditText = languageChangeLayout.findViewById(R.id.searchLanguage);
                if (searchEditText != null) {
                    searchEditText.reset();
                }
            } else {

                if (gifsFragment != null) {
                    // The gifs fragment returns to its first page on every back press that reaches
                    // the exit step, including the first one.
                    gifsFragment.collapseToFirstPage();
                }

                if (backPressedOnce || respondToMessenger) {
                    if (gifsFragment != null) {
                        gifsFragment.setUserVisible(false);
                    }

                    if (storiesFragment != null) {
                        storiesFragment.logRenderingTime3();
                    }


                    // After the default back handling, a normal exit opens DummyActivity. A
                    // messenger reply instead posts EnabledFlag and clears the flag; both paths
                    // finish this activity.
                    super.onBackPressed();
                    if (!respondToMessenger) {
                        Intent openHostActivityIntent = new Intent(this, DummyActivity.class);
                        startActivity(openHostActivityIntent);
                    } else {
                        respondToMessenger = false;
                        de.greenrobot.event.EventBus.getDefault().post(new EnabledFlag());
                    }
                    finish();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 4000);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // EventBus registration here is matched by unregister in onStop, so the onEventMainThread
        // handlers run only while the activity is started.
        de.greenrobot.event.EventBus.getDefault().register(this);
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(installStateListener);
        }
        // A new progress dialog is created for each start because onStop discards the previous
        // one.
        progressDialog = new ProgressDialog(this, R.style.default_dialog_theme);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer fragment is looked up and set up again on every resume, and onPause clears
        // its listener, so drawer callbacks only arrive while the activity is resumed.
        navigationDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        if (navigationDrawer != null) {
            navigationDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
            navigationDrawer.setListener(this);
            navigationDrawer.refresh();
        }

        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateToolbarForTab();

        // With no heads, or with a referral character share pending, everything below is skipped,
        // including the connectivity receiver, the gifs badge, the notification handling and the
        // login offer.
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            return;
        }

        if (StringUtils2.isNotEmpty(referalCharacterShareKey) && StringUtils2.isNotEmpty(referalCharacterShareId)) {
            return;
        }

        if (tabDialog != null && !tabDialog.isShowing()) {
            showTabDialogIfNeeded();
        }

        if (tabDialog == null || !tabDialog.isShowing()) {
            if (homeTabs != null && !prefs.isEnableKeyboardDialogDisabled().get().booleanValue()) {
                prefs.isEnableKeyboardDialogChecked().put(Boolean.valueOf(true));
                Intent intent = getIntent();
                if (intent != null) {
                    // A launch from the splash screen shows the enable-keyboard dialog once,
                    // provided no tab dialog is showing and the dialog has not been disabled.
                    if (!TextUtils.isEmpty(intent.getStringExtra("from")) &&
                            intent.getStringExtra("from").equals("splashScreen") && !splashHandled) {
                        showEnableKeyboardDialog();
                        splashHandled = true;
                    }
                }

            }
        }
        updateGifsBadge();
        // A new receiver is registered on each resume that gets this far; onPause unregisters it
        // and clears the field.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        if (getIntent() != null) {
            String source = getIntent().getStringExtra("source");
            // A launch from the enable-keyboard notification clears that notification, logs its
            // id, closes any competing dialogs and opens the feedback dialog instead.
            if (StringUtils2.isNotEmpty(source) && source.equalsIgnoreCase("Notification") && !notificationHandled) {
                notificationHandled = true;
                prefs.openedFromEnableKeyboardNotification().put(Boolean.valueOf(true));
                NotificationUtils.clearStateMachineNotification(appContext);
                long notificationId = StateMachinePrefs.getInstance().getEnableKeyboardNotificationId();

                EventTracker.newBuilder().setScreenName("notification")
                        .setCategory("acquisition")
                        .setAction("removed_enable_kb_sticky_notification")
                        .addParam("notification_id", Long.valueOf(notificationId)).log();

                try {
                    if (enableKeyboardDialog != null && enableKeyboardDialog.isShowing()) {
                        enableKeyboardDialog.dismiss();
                    }
                    if (feedbackDialog != null && feedbackDialog.isShowing()) {
                        feedbackDialog.dismiss();
                    }

                    if (tabDialog != null && tabDialog.isShowing()) {
                        tabDialog.dismiss();
                    }
                } catch (Exception e) {
                    // do nothing
                }

                DialogUtil.showKeyboardFeedbackDialog(this,
                        "feedbackAssistant-enableKeyboardLater");
            }
        }
        checkAppRate();
    }

    /**
     * Notification launches are skipped. Otherwise, from the second app open on, the login offer
     * is shown if its banner is enabled, its shown count is under the maximum, the user is logged
     * out and the device is online. It is then counted and shown at most once per instance.
     */
    private void checkAppRate() {
        if (getIntent() != null) {
            String source = getIntent().getStringExtra("source");
            if (StringUtils2.isNotEmpty(source) && source.equalsIgnoreCase("Notification")) {
                return;
            }
        }
        int sessionCount = prefs.appOpenCount().get();
        LoginOfferBanner appVersionData = UiPrefs.getInstance().getLoginOfferBanner();
        if (appVersionData != null && sessionCount > 1 && !appRateShown) {
            if (appVersionData.isEnableApp() && appVersionData.getAppMaxCount() > UiPrefs.getInstance().getLoginOfferAppShownCount() && !BobbleApp.getInstance().getSettings().isUserLoggedIn().get().booleanValue() && NetworkInfoHelper.isNetworkConnected(appContext)) {
                DialogUtil.showLoginOfferDialog(appContext);
                UiPrefs.getInstance().incrementLoginOfferAppShownCount();
                appRateShown = true;
            }
        }
    }

    /**
     * Scans the enabled input methods for this app's keyboard service. If it is not enabled, the
     * dialog leads to system settings; if it is enabled but not the default, the dialog opens the
     * picker; if it is both enabled and the default, no dialog is shown.
     */
    private void showEnableKeyboardDialog() {
        List<InputMethodInfo> list = getEnabledInputMethods();
        boolean keyboardFound = false;
        if (list != null) {
            for (InputMethodInfo inputMethodInfo : list) {
                if (inputMethodInfo.getServiceName().equalsIgnoreCase("com.quadarix.bobbleapp.services.BobbleKeyboard")) {
                    keyboardFound = true;
                }
            }
        }
        boolean isKeyboardSelected = InputMethodUtils.isDefaultKeyboard(appContext);

        if (keyboardFound == false) {
            enableKeyboardDialog = createEnableKeyboardDialog(false);
        } else if (isKeyboardSelected == false) {
            enableKeyboardDialog = createEnableKeyboardDialog(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navigationDrawer != null) {
            // Drawer callbacks are cut off here and reconnected by onResume.
            navigationDrawer.clearListener();
        }

        // Simulating the OK tap hides the referral overlay and turns off its progress updates
        // whenever the screen is left.
        referralOkButton.performClick();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onStop() {
        // EventBus is unregistered first, so no handler runs while the dialogs below are being
        // dismissed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        BobbleApp.getInstance().resetRtHeadBanner();
        super.onStop();
        // Dismisses and drops the progress dialog; onStart creates a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog = null;
        }

        if (promoDialog != null && promoDialog.isShowing()) {
            promoDialog.dismiss();
        }

        if (headSuggestionDialog != null && headSuggestionDialog.isShowing()) {
            headSuggestionDialog.dismiss();
        }

        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }

        if (homeScreenDialog != null && homeScreenDialog.isShowing()) {
            homeScreenDialog.dismiss();
        }

        if (tabDialog != null && tabDialog.isShowing()) {
            tabDialog.dismiss();
        }

        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }

        if (enableKeyboardDialog != null && enableKeyboardDialog.isShowing()) {
            enableKeyboardDialog.dismiss();
        }
        // When the device is online, local data is warmed up again in the background on every
        // stop.
        if (NetworkInfoHelper.isNetworkConnected(getApplicationContext())) {
            TaskExecutor.getInstance().getExecutors().forBackgroundTasks().submit(new Callable<Void>() {
                @Override
                public Void call() {
                    AppStartup.warmUpLocalData(getApplicationContext());
                    return null;
                }
            });
        }

        // Stops install state callbacks; onStart registers them again.
        unregisterAppUpdateListener();

    }

    @Override
    protected void onDestroy() {
        Log.d("MainActivity", "onDestroy");
        // Disposing the Rx subscriptions stops the badge and avatar callbacks from touching views
        // after destruction. Fresco's memory caches are also cleared.
        disposables.dispose();
        Fresco.getImagePipeline().clearMemoryCaches();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog = null;
        }

        if (promoDialog != null && promoDialog.isShowing()) {
            promoDialog.dismiss();
        }

        if (headSuggestionDialog != null && headSuggestionDialog.isShowing()) {
            headSuggestionDialog.dismiss();
        }

        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }

        if (homeScreenDialog != null && homeScreenDialog.isShowing()) {
            homeScreenDialog.dismiss();
        }

        if (tabDialog != null && tabDialog.isShowing()) {
            tabDialog.dismiss();
        }

        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }

        if (enableKeyboardDialog != null && enableKeyboardDialog.isShowing()) {
            enableKeyboardDialog.dismiss();
        }

        // Drops the fragment references kept for the adapter.
        if (headsFragment != null) {
            headsFragment = null;
        }
        if (stickersFragment != null) {
            stickersFragment = null;
        }

        if (navigationDrawer != null) {
            navigationDrawer.releaseViews();
            navigationDrawer = null;
        }
        // Stops the enable-keyboard polling if it is still pending.
        if (keyboardCheckRunnable != null && keyboardCheckHandler != null) {
            keyboardCheckHandler.removeCallbacks(keyboardCheckRunnable);
        }

        // Resets the gifs-active flag and the app's data-ready flag.
        if (prefs != null) {
            prefs.isGifTabActive().put(false);
            BobbleApp.getInstance().setDataReady(false);
        }

        // clean up caches at most once every three days
        if (prefs != null && prefs.lastCacheCleanupTime().get().longValue() != 0 && System.currentTimeMillis() - prefs.lastCacheCleanupTime().get().longValue() > 259200000L) {
            // A stored time of 0 only starts the clock in the else branch, so the first cleanup
            // happens on a destroy at least three days after that.
            prefs.lastCacheCleanupTime().put( System.currentTimeMillis());
            TaskExecutor.getInstance().getExecutors().forBackgroundTasks().submit(new Callable<Void>() {
                @Override
                public Void call() {
                    ExpressionUtils.clearAnimationCache(BobbleApp.getInstance().getApplicationContext());
                    ImageCache.getInstance().cleanUp();
                    BitmapCacheManager.getInstance().cleanUp();
                    return null;
                }
            });
        } else {
            if (prefs != null && prefs.lastCacheCleanupTime().get().longValue() == 0) {
                prefs.lastCacheCleanupTime().put( System.currentTimeMillis());
            }
        }
        // Deletes leftover temporary files in that folder asynchronously.
        FileUtils.deleteAsyncTempStoredFilesInFolderName("buggyCreatedOnTheFly");
        // With homeTabs null, updateToolbarForTab and getCurrentTabName return early if they are
        // called after destruction.
        homeTabs = null;
        // Marks the home screen as destroyed in the shared state tracker.
        HomeStateTracker.getInstance().setDestroyed(true);
        super.onDestroy();
    }


    @Override
    public void onDrawerOpened() {
        // The drawer avatar is reloaded each time the drawer opens, so it shows the current head.
        loadHeadAvatar();
    }

    /**
     * Drawer positions map to actions: 0 cloud sync or login, 1 keyboard settings or picker, 2
     * invite friends, 3 onboarding, 4 feedback, 5 privacy policy, 6 third-party software notices.
     * Most of them also tell the gifs and stories fragments that they are no longer in view.
     */
    @Override
    public void onItemSelected(View view, int position) {
        de.greenrobot.event.EventBus.getDefault().post("1");
        switch (position) {
            case 0:
                if (prefs.isUserLoggedIn().get()) {
                    startActivity(new Intent(this, SyncActivity.class));
                } else if (ShareUtils2.isCampaignActive() && ShareUtils2.getImageFile(appContext, "campaign_login_bg").exists()) {
                    Intent intent = new Intent(appContext, CloudLoginActivityCampaign.class);
                    appContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(appContext, CloudLoginActivity.class);
                    appContext.startActivity(intent);
                }
                if (gifsFragment != null) {
                    gifsFragment.setUserVisible(false);
                }

                if (storiesFragment != null) {
                    storiesFragment.logRenderingTime3();
                }

                EventTracker.getInstance().logEventAt("Sliding screen", "Choose menu option", "menu_choice", "cloud sync", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                break;

            case 1:
                // If this app's keyboard is the default, its settings open; otherwise the picker
                // is shown so the user can switch to it.
                if (InputMethodUtils.isDefaultKeyboard(getApplicationContext())) {
                    startActivity(new Intent(appContext, KeyboardSettingsActivity.class));
                } else {
                    InputMethodUtils.showInputMethodPicker(appContext);
                }
                if (gifsFragment != null) {
                    gifsFragment.setUserVisible(false);
                }

                if (storiesFragment != null) {
                    storiesFragment.logRenderingTime3();
                }
                EventTracker.getInstance().logEventAt("Sliding screen", "Choose menu option", "menu_choice", "keyboard", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                break;

            case 2:
                showHomeScreenDialog();
                if (gifsFragment != null) {
                    gifsFragment.setUserVisible(false);
                }

                if (storiesFragment != null) {
                    storiesFragment.logRenderingTime3();
                }
                EventTracker.getInstance().logEventAt("Sliding screen", "Choose menu option", "menu_choice", "invite friends", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                break;

            case 3:
                if (gifsFragment != null) {
                    gifsFragment.setUserVisible(false);
                }

                if (storiesFragment != null) {
                    storiesFragment.logRenderingTime3();
                }
                openOnboarding();

                break;
            case 4:
                feedbackDialog = DialogUtil.showKeyboardFeedbackDialog(this, "feedbackAssistant-simple");
                EventTracker.getInstance().logEventAt("Sliding screen", "Choose menu option", "menu_choice", "feedback", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                break;
            case 5:
                Context mApplicationContext = BobbleApp.getInstance().getApplicationContext();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/mobile/privacy-policy"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity can handle the link, a toast is shown instead of starting it.
                if (browserIntent.resolveActivity(getPackageManager()) == null) {
                    ToastHelper.getInstance().show(R.string.no_app_available);
                } else {
                    mApplicationContext.startActivity(browserIntent);
                    EventTracker.getInstance().logEventAt("Sliding screen", "Choose menu option", "menu_choice", "privacy_policy", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);

                }
                break;

            case 6: {
                // The page address has the current app version appended as a query parameter.
                String testUrl = "http://docs.example/third-party-software?version=" + String.valueOf(prefs.appVersion().get());
                Intent thirdPartyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(testUrl));
                thirdPartyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BobbleApp.getInstance().getApplicationContext().startActivity(thirdPartyIntent);
                EventTracker.getInstance().logEventAt("Sliding screen", "Choose menu option", "menu_choice", "third_party_software", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
            }
            break;
        }
    }

    /**
     * Starts onboarding by class name and finishes this activity, so onboarding takes its place.
     */
    public void openOnboarding() {
        OnboardingAnalytics.Tracker.trackLanguageChangeIconClicked();
        Intent intent = new Intent();
        intent.setClassName(BobbleApp.getInstance().getPackageName(), "com.quadarix.bobbleapp.activities.OnboardingV3Activity");
        intent.putExtra("isFromSplash", false);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the UI thread through Bolts. Any exception, for example from the progress dialog
     * missing after onStop, is caught and logged.
     */
    public void showProgressBar(final boolean show, final String message) {
        bolts.Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                Log.d("MainActivity", "showProgressBar");
                try {
                    if (show) {
                        progressDialog.setMessage(message);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMax(100);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    } else {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    ShareUtils2.logException("MainActivity", e);
                }

                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Loads the current head on the io scheduler and shows it in the drawer on the main thread.
     * rejectMascotHead turns a mascot head into an error, so the error path shows the default
     * mascot picture.
     */
    void loadHeadAvatar() {
        this.disposables.add(BobbleHeadSDK.INSTANCE.getHeadManager().getCurrentHead(null, null)
                .map(MainActivity::rejectMascotHead)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::loadAvatarIntoView, this::showDefaultAvatar)
        );
    }

    /**
     * Throws for a mascot head so the subscription goes to showDefaultAvatar.
     */
    private static BobbleHead rejectMascotHead(BobbleHead currentHead) throws Exception {
        if (currentHead.isMascotHead()) {
            throw new Exception("Mascot head should not be shown as user avatar");
        }

        return currentHead;
    }

    /**
     * The result arrives asynchronously, so a finished activity is checked for before Glide is
     * used. The border is 13 dp plus 5 px, a little wider than the default avatar's.
     */
    private void loadAvatarIntoView(BobbleHead currentHead) {
        if (!ShareUtils2.isActivityAlive(this)) {
            return;
        }
        Glide.with(this)
                .load(currentHead.getHeadPath())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .placeholder(R.drawable.circle_background)
                .transform(new CircleTransform(Color.WHITE, DimensionUtils.dpToPx(13, this) + 5))
                .into(profilePicView);
    }

    /**
     * Used for any failure, including a rejected mascot head. It shows the bundled mascot image
     * with a 13 dp white circle border.
     */
    private void showDefaultAvatar(Throwable throwable) {
        if (!ShareUtils2.isActivityAlive(this)) {
            return;
        }
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.menu_mascot_head))
                .transform(new CircleTransform(Color.WHITE, DimensionUtils.dpToPx(13, this)))
                .into(profilePicView);
    }

    private void showTabDialogIfNeeded() {
        if (StringUtils2.isNotEmpty(referalCharacterShareKey) && StringUtils2.isNotEmpty(referalCharacterShareId)) {
            return;
        }

        if (getIntent() != null) {
            getIntent().getStringExtra("source");
        }


    }

    /*
     * In-app update handling
     * */
    private void setupAppUpdate() {
        // Creates the update manager, registers the install-state listener and asks for update
        // info; onAppUpdateInfo handles a successful answer.
        this.appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
        installStateListener = this::onInstallStateUpdated;
        appUpdateManager.registerListener(installStateListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onAppUpdateInfo);
    }

    /**
     * An install status of 11 offers the restart snackbar, and a status of 4 removes the listener.
     */
    private void onInstallStateUpdated(com.google.android.play.core.install.InstallState state) {
        if (state.installStatus() == 11) {
            showUpdateSnackbar();
        } else if (state.installStatus() == 4) {
            unregisterAppUpdateListener();
        }
    }

    /**
     * An availability of 2 starts the update request. Otherwise an install status of 11 shows the
     * restart snackbar.
     */
    private void onAppUpdateInfo(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2) {
            requestAppUpdate(appUpdateInfo);
        } else if (appUpdateInfo.installStatus() == 11) {
            showUpdateSnackbar();
        }
    }

    /**
     * Starts the in-app update flow when an update may be offered.
     */
    private void requestAppUpdate(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        try {
            // Non-forced prompts have two gates: the remote switch, and a minimum interval since
            // the last prompt. For example, with the last prompt 1000 ms ago and an interval of
            // 5000 ms, the method returns.
            if (!BobbleApp.getInstance().getSettings().isForceUpdate().get().booleanValue()) {
                if (!AppPreferences.getInstance().isInAppUpdateEnabled()) {
                    return;
                }
                long time = System.currentTimeMillis();
                if (AppPreferences.getInstance().getLastInAppUpdateShown() != 0 && time - AppPreferences.getInstance().getLastInAppUpdateShown() < AppPreferences.getInstance().getInAppUpdateShownInterval()) {
                    return;
                }
            }


            // request code 2233 with update type 1 when forced, otherwise 1122 with update type 0
            int updateRequestCode = 1122;
            int updateType = AppUpdateType.IMMEDIATE;

            // The forced path needs both isUpdateTypeAllowed(IMMEDIATE) and the isForceUpdate flag.
            // Otherwise FLEXIBLE (0) is used, and it is checked against isUpdateTypeAllowed below.
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && BobbleApp.getInstance().getSettings().isForceUpdate().get(Boolean.valueOf(false))) {
                updateRequestCode = 2233;
            } else {
                updateType = AppUpdateType.FLEXIBLE;
            }
            // A non-forced prompt is dropped when FLEXIBLE updates are not allowed.
            if (updateRequestCode != 2233 && !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                return;
            }

            // The request code chosen above comes back in onActivityResult, which maps it to the
            // update type again.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, this, updateRequestCode);

            AppUpdateTracker.trackUpdatePopupViewed(updateType);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays the snackbar notification and call to action.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.drawer_layout), getString(R.string.update_ready), Snackbar.LENGTH_INDEFINITE);

        // The snackbar stays until its action is used; tapping it records the version marker and
        // calls completeUpdate() on the update manager.
        snackbar.setAction(getString(R.string.update), view -> {
            onUpdateSnackbarClick(view);
        });
        // The action text uses the app's primary color.
        snackbar.setActionTextColor(getResources().getColor(R.color.primary_color));
        snackbar.show();
    }

    private void onUpdateSnackbarClick(View view) {
        // Records the version marker and tells the update manager to finish the downloaded update.
        AppPreferences.getInstance().setLastAppVersionTryInAppUpdate(6270522L);
        appUpdateManager.completeUpdate();
    }

    /**
     * Called on stop, on cancel, and on install status 4. The null check covers the case where
     * setupAppUpdate never ran.
     */
    private void unregisterAppUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two update request codes are handled. Cancel removes the listener and logs
        // "denied"; OK stores the version marker and the update type. Every result records the
        // prompt time that requestAppUpdate's interval gate reads.
        if (requestCode == 1122
                || requestCode == 2233) {
            int updateType = requestCode == 2233 ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
            if (resultCode == Activity.RESULT_CANCELED) {
                unregisterAppUpdateListener();
                AppUpdateTracker.trackUpdatePopupClicked("denied", updateType);
                Logger.log("Update canceled by user! Result Code: " + resultCode);
            } else if (resultCode == Activity.RESULT_OK) {
                AppUpdateTracker.trackUpdatePopupClicked("download", updateType);
                AppPreferences.getInstance().setLastAppVersionTryInAppUpdate(6270522L);
                AppPreferences.getInstance().setAppUpdateType(updateType);
            } else {
                AppUpdateTracker.trackUpdatePopupClicked("other", updateType);
            }
            AppPreferences.getInstance().setLastInAppUpdateShown(System.currentTimeMillis());
        }
    }

    private void refreshProgress() {
        updateReferralProgress(true);
    }

    /**
     * Asks for fine location only while it is not granted, so each stickers or gifs selection asks
     * again until it is. Status "PERMISSION_ASKED" is stored, and onRequestPermissionsResult
     * replaces it with granted or denied.
     */
    private void requestLocationPermission() {

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        java.util.ArrayList<String> denied = new ArrayList<String>(1);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }

        if (denied.size() > 0) {

            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Location Permission", "location_permission", "view", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), requestCode);
            prefs.locationPermissionStatus().put("PERMISSION_ASKED");
        }
    }

    /**
     * EventBus calls this on the main thread for String events. Strings this activity does not
     * handle, such as the tab names it posts itself, pass through without effect.
     */
    public void onEventMainThread(String msg) {
        if (msg.equalsIgnoreCase("loginSuccessful")) {
            navigationDrawer.refresh();
        } else if (msg.equals("hideProgressBar")) {
            showProgressBar(false, "");
        } else if (msg.equals("deepLinkBobbleAnimation")) {
            if (tabLayout != null && tabLayout.getTabAt(homeTabs.indexOf("gifs")) != null) {
                // Selecting the gifs tab runs the tab-selection listener and so selectGifsTab.
                tabLayout.getTabAt(homeTabs.indexOf("gifs")).select();
            }
        }
    }

    /**
     * Switches to heads at once. After 1000 ms it passes the connection request to the heads
     * fragment.
     */
    public void onEventMainThread(final CharacterShareEvent connectionRequest) {
        selectHeadsTab();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                headsFragment.onConnectionHeadRequested(connectionRequest);
            }
        }, 1000);
    }

    /**
     * Hides the progress dialog and allows direct settings again.
     */
    public void onEventMainThread(Sentinel sentinel) {
        showProgressBar(false, "");
        allowDirectSettings = true;
    }

    public void onEventMainThread(StoryBadgeEvent event) {
        // The count is forced to 0 when the badge is hidden.
        if (event.visibility) {
            setStoriesBadge(event.count, event.visibility);
        } else {
            setStoriesBadge(0, event.visibility);
        }
    }

    /**
     * A progress entry updates the referral text and bar without reopening the overlay. A sticker
     * entry uses its size field as the sticker id and switches to stickers.
     */
    public void onEventMainThread(FileEntry fileEntry) {
        if (fileEntry.name.equals("referral_type_progress")) {
            updateReferralProgress(false);
        } else if (fileEntry.name.equals("referral_type_sticker")) {
            stickerId = fileEntry.size;
            selectStickersTab();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000: {
                if (permissions.length < 1 || grantResults.length < 1) {
                    return;
                } else {
                    if (permissions.length == 2 && grantResults.length == 2) {
                        boolean isDfpContactPermissionGranted = permissions[0].equalsIgnoreCase(Manifest.permission.READ_CONTACTS) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        boolean isDFpLocationPermissionGranted = permissions[1].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        logLocationPermission(isDFpLocationPermissionGranted);
                        logContactPermission(isDfpContactPermissionGranted);
                    } else if (permissions.length == 1 && grantResults.length == 1) {
                        if (permissions[0].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            boolean isDFpLocationPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            logLocationPermission(isDFpLocationPermissionGranted);
                        } else if (permissions[0].equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
                            boolean isDFpContactPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            logContactPermission(isDFpContactPermissionGranted);
                        }
                    }
                    TaskExecutor.getInstance().getExecutors().forBackgroundTasks().submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            AppStartup.syncDeviceContacts(BobbleApp.getInstance()
                                    .getApplicationContext());
                            return null;
                        }
                    });
                    refreshProgress();
                }

                return;
            }
        }
    }

    private void logContactPermission(boolean isDFpContactPermissionGranted) {
        if (isDFpContactPermissionGranted) {
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Contact Permission", "contact_permission", "allow", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else {
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Contact Permission", "contact_permission", "deny", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }

    /**
     * Stores the outcome as a status string next to the analytics event; the contacts logger above
     * only logs.
     */
    private void logLocationPermission(boolean isLocationPermissionGranted) {
        if (isLocationPermissionGranted) {
            prefs.locationPermissionStatus().put("PERMISSION_GRANTED");
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Location Permission", "location_permission", "allow", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else {
            prefs.locationPermissionStatus().put("PERMISSION_DENIED");
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Location Permission", "location_permission", "deny", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }

    /**
     * Builds and shows a non-cancelable dialog. "Later" opens the feedback dialog. With
     * switchKeyboard true, "Switch" opens the picker; otherwise it opens input-method settings
     * and, after 200 ms, starts polling for the keyboard being enabled.
     */
    public AlertDialog createEnableKeyboardDialog(boolean switchKeyboard) {

        View dialogView = LayoutInflater.from(appContext).inflate(R.layout.dialog_enable_keyboard, null);

        final TextView switchButton = (TextView) dialogView.findViewById(R.id.switchButton);
        final TextView laterButton = (TextView) dialogView.findViewById(R.id.laterButton);

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(dialogView);
        builder.setCancelable(false);

        keyboardCheckHandler = new Handler();
        // Polls until the keyboard shows up among the enabled input methods
        keyboardCheckRunnable = new Runnable() {
            @Override
            public void run() {
                boolean isBobbleFound = false;
                try {
                    // The list is read again on every poll so the check sees changes the user
                    // makes in settings.
                    List<InputMethodInfo> list = getEnabledInputMethods();
                    for (InputMethodInfo inputMethodInfo : list) {
                        if (inputMethodInfo.getServiceName().equalsIgnoreCase("com.quadarix.bobbleapp.services.BobbleKeyboard")) {
                            isBobbleFound = true;
                        }
                    }
                } finally {
                    if (isBobbleFound == false) {
                        // Not found yet: checks again in 100 ms. Found: polling stops, the picker
                        // opens so the user can make the keyboard the default, and an enable event
                        // is logged.
                        keyboardCheckHandler.postDelayed(this, 100);
                    } else {
                        keyboardCheckHandler.removeCallbacks(keyboardCheckRunnable);
                        InputMethodUtils.showInputMethodPicker(appContext);
                        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Keyboard Enabled", "keyboard_enabled", "", System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);
                    }
                }
            }
        };
        final AlertDialog dialog = builder.create();
        dialog.show();
        EventTracker.getInstance().logEventAt("Home screen", "Switch keyboard popup", "switch_keyboard_popup_shown", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                feedbackDialog = DialogUtil.showKeyboardFeedbackDialog(appContext,
                        "feedbackAssistant-enableKeyboardLater");
                EventTracker.getInstance().logEventAt("Home screen", "Switch keyboard popup", "switch_keyboard_popup_later_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.cancel();
                }

                if (switchKeyboard) {
                    InputMethodUtils.showInputMethodPicker(MainActivity.this);
                } else {
                    // This flag records that the settings screen was opened from here.
                    prefs.openedInputMethodSettings().put(Boolean.valueOf(true));
                    keyboardCheckHandler.postDelayed(keyboardCheckRunnable, 200);
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    if (ShareUtils2.isIntentResolvable(intent, appContext)) {
                        startActivity(intent);
                    }
                }

                EventTracker.getInstance().logEventAt("Home screen", "Switch keyboard popup", "switch_keyboard_popup_switch_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        });
        return dialog;
    }


    /**
     * Shows referral download progress. It does nothing with no heads, in restricted mode, or
     * after the overlay has been closed. The update is posted to the main thread.
     */
    private void updateReferralProgress(boolean isClicked) {
        if (HeadStore.INSTANCE.getTotalHeadCount() == 0) {
            return;
        }
        if (prefs != null && StringUtils2.isFlagSet(prefs.isRestrictedMode().get().booleanValue())) {
            return;
        }
        if (ReferralDownloadManager.getInstance().isUseEventBus() == false) {
            return;
        }

        final int pendingDownloads = ReferralDownloadManager.getInstance().getPendingCount();
        final int totalDownloads = ReferralDownloadManager.getInstance().getTotalCount();

        TaskExecutor.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (pendingDownloads > 0) {
                    // Only a call with isClicked true tints the bar orange and makes the overlay
                    // visible; other calls just update an overlay that is already open.
                    if (isClicked) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList progressColor = ColorStateList.valueOf(appContext.getResources().getColor(R.color.fluorescent_orange));
                            downloadProgressBar.setProgressTintList(progressColor);
                            downloadProgressBar.setSecondaryProgressTintList(progressColor);
                            downloadProgressBar.setIndeterminateTintList(progressColor);
                        } else {
                            if (downloadProgressBar.getIndeterminateDrawable() != null) {
                                downloadProgressBar.getIndeterminateDrawable().setColorFilter(appContext.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
                            }
                            if (downloadProgressBar.getProgressDrawable() != null) {
                                downloadProgressBar.getProgressDrawable().setColorFilter(appContext.getResources().getColor(R.color.fluorescent_orange), PorterDuff.Mode.SRC_IN);
                            }
                        }
                        referralLayout.setVisibility(View.VISIBLE);
                    }
                    // Shows finished over total. For example, total 8 with 3 pending gives "5 / 8"
                    // and integer progress 500 / 8 = 62.
                    downloadProgressText.setText(String.valueOf(totalDownloads - pendingDownloads) + " / " + String.valueOf(totalDownloads));
                    long progress = ((totalDownloads - pendingDownloads) * 100) / totalDownloads;
                    downloadProgressBar.setProgress((int) progress);

                } else {
                    referralLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each Enter key-down anywhere in the activity posts the search-key action on EventBus,
        // and the event is still handled normally afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    de.greenrobot.event.EventBus.getDefault().post(AppConstants2.SEARCH_KEY_PRESSED_ACTION);
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns null when the input method manager is unavailable; callers either check for null or
     * loop over the result.
     */
    private List<InputMethodInfo> getEnabledInputMethods() {
        InputMethodManager imManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = null;
        if (imManager != null) {
            list = imManager.getEnabledInputMethodList();
        }
        return list;
    }

    /**
     * Each listener has its own previousPosition, starting at 0. On each selection the new page's
     * fragment receives onDismiss and the previous page's fragment receives onConfirm, so every
     * tab fragment has to implement ConfirmListener for the casts to hold.
     */
    public ViewPager.OnPageChangeListener createPageChangeListener() {
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            int previousPosition = 0;
            @Override
            public void onPageSelected(int position) {
                int stickerTabIndex =
                        homeTabs.indexOf("stickers");

                ConfirmListener mCurrentFragment = null;
                if (stickerTabIndex == position) {
                    // On the stickers tab the fragment last given to setPrimaryItem is preferred.
                    // getItem(position) is the fallback when none is recorded.
                    mCurrentFragment = (ConfirmListener) pagerAdapter.getCurrentFragment();
                }

                if (mCurrentFragment == null) {
                    mCurrentFragment =
                            (ConfirmListener) pagerAdapter.getItem(position);
                }

                // For example, moving from page 0 to page 2 calls onDismiss on fragment 2, then
                // onConfirm on fragment 0, and stores 2 as the previous position.
                mCurrentFragment.onDismiss();

                ((ConfirmListener)
                        pagerAdapter.getItem(previousPosition)).onConfirm();

                previousPosition = position;


                // The gifs fragment is told whether the newly selected page is the gifs tab.
                notifyGifsTabVisible(position);


            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }
        };

        return onPageChangeListener;
    }

    /**
     * The Integer is unboxed for the comparison. If there is no gifs tab, the index is -1 and the
     * result is false.
     */
    public boolean isGifsTabSelected() {
        Integer position = viewPager.getCurrentItem();
        int gifsTabIndex = homeTabs.indexOf("gifs");
        return gifsTabIndex == position;
    }

    /**
     * The fragment is visible only when the position equals the gifs index; any other page marks
     * it not visible.
     */
    private void notifyGifsTabVisible(int position) {
        boolean visible;

        int gifsTabIndex = homeTabs.indexOf("gifs");

        if (gifsTabIndex == position) {
            visible = true;
        } else {
            visible = false;
            homeTabs.indexOf("stickers");
        }

        if (gifsFragment != null) {
            gifsFragment.setUserVisible(visible);
        }
    }

    @Override
    public void refreshToolbar() {
        updateToolbarForTab();
    }

    @Override
    public void clearSearchText() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }
    }

    /**
     * Only "stickers" is handled. After the page change, refreshHeadPack is called if the
     * adapter's recorded primary fragment is a StickersFragment.
     */
    public void openTabByName(String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            if (tabName.equalsIgnoreCase("stickers")) {
                viewPager.setCurrentItem(this.homeTabs.indexOf("stickers"));
                Fragment stickersView = pagerAdapter.getCurrentFragment();
                if (stickersView instanceof StickersFragment) {
                    StickersFragment stickersFragment = (StickersFragment) stickersView;
                    stickersFragment.refreshHeadPack();
                }
            }
        }
    }

    /**
     * Maps the current page back to its key and gives an empty string when there is no match or
     * after onDestroy. switchLanguage passes the result on as the landing.
     */
    public String getCurrentTabName() {
        if (viewPager == null || homeTabs == null) {
            return "";
        }
        int selectedTab = viewPager.getCurrentItem();
        if (selectedTab == homeTabs.indexOf("home")) {
            return "home";
        }
        if (selectedTab == homeTabs.indexOf("stickers")) {
            return "stickers";
        }
        if (selectedTab == homeTabs.indexOf("gifs")) {
            return "gifs";
        }
        if (selectedTab == homeTabs.indexOf("heads")) {
            return "heads";
        }

        if (selectedTab == homeTabs.indexOf("stories")) {
            return "stories";
        }

        if (selectedTab == homeTabs.indexOf("languages")) {
            return "languages";
        }
        if (selectedTab == homeTabs.indexOf("themes")) {
            return "themes";
        }
        return "";
    }

    /**
     * Only sets the bold and selected state; onTabUnselected removes it again when the tab is
     * left.
     */
    private void highlightTab(String currentTabName) {
        if (StringUtils2.isNotEmpty(currentTabName)) {
            if (currentTabName.equalsIgnoreCase("home")) {
                homeTabText.setSelected(true);
                homeTabText.setTypeface(null, Typeface.BOLD);

            } else if (currentTabName.equalsIgnoreCase("heads")) {
                headsTabText.setSelected(true);
                headsTabText.setTypeface(null, Typeface.BOLD);
            } else if (currentTabName.equalsIgnoreCase("stickers")) {
                stickersTabText.setSelected(true);
                stickersTabText.setTypeface(null, Typeface.BOLD);
            } else if (currentTabName.equalsIgnoreCase("gifs")) {
                gifsTabText.setSelected(true);
                gifsTabText.setTypeface(null, Typeface.BOLD);
            } else if (currentTabName.equalsIgnoreCase("stories")) {
                storiesTabText.setSelected(true);
                storiesTabText.setTypeface(null, Typeface.BOLD);
            } else if (currentTabName.equalsIgnoreCase("languages")) {
                languagesTabText.setSelected(true);
                languagesTabText.setTypeface(null, Typeface.BOLD);
            } else if (currentTabName.equalsIgnoreCase("themes")) {
                themesTabText.setSelected(true);
                themesTabText.setTypeface(null, Typeface.BOLD);
            }
        }
    }


    /**
     * Each tab key is mapped to a fragment stored in a field of the activity. getItem creates a
     * fragment once and then returns the same instance, so a new adapter from setupTabs gets the
     * existing fragments.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment currentFragment;
        private List<String> tabNames;

        public TabPagerAdapter(FragmentManager fm, List<String> tabNames) {
            super(fm);
            this.tabNames = tabNames;
        }

        public Fragment getCurrentFragment() {
            return this.currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof Fragment) {
                this.currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            String currentTabName = this.tabNames.get(position);
            if (currentTabName.equalsIgnoreCase("home")) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                return homeFragment;
            }
            if (currentTabName.equalsIgnoreCase("heads")) {
                if (headsFragment == null) {
                    headsFragment = new HeadFragment();
                }
                return headsFragment;
            }

            if (currentTabName.equalsIgnoreCase("stickers")) {
                if (stickersFragment == null) {
                    stickersFragment = new StickersFragment();
                }
                // Giving out the stickers or gifs fragment also updates the gifs fragment's
                // visibility from the current page.
                notifyGifsTabVisible(viewPager.getCurrentItem());
                return stickersFragment;
            }

            if (currentTabName.equalsIgnoreCase("gifs")) {
                if (gifsFragment == null) {
                    gifsFragment = new GifFragment();
                }
                // refreshHeadState() runs every time the gifs fragment is handed out, not only at creation.
                gifsFragment.refreshHeadState();
                notifyGifsTabVisible(viewPager.getCurrentItem());
                return gifsFragment;
            }

            if (currentTabName.equalsIgnoreCase("stories")) {
                if (storiesFragment == null) {
                    storiesFragment = new StoryFragment();
                }
                return storiesFragment;
            }

            if (currentTabName.equalsIgnoreCase("languages")) {
                if (languagesFragment == null) {
                    languagesFragment = new LanguageBaseFragment();
                    languagesFragment.setSearchQueryListener(MainActivity.this);
                }
                return languagesFragment;
            }

            if (currentTabName.equalsIgnoreCase("themes")) {
                if (themesFragment == null) {
                    themesFragment = new ThemeFragment();
                }
                return themesFragment;
            }
            // A key with no fragment gives null.
            return null;
        }

        @Override
        public int getCount() {
            return tabNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The key serves as the page title; the tabs show their custom views instead.
            return tabNames.get(position);
        }
    }

}
