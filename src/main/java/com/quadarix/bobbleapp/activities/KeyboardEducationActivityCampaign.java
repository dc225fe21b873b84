/*
 * Guides the user through turning on the app's keyboard. A three-page pager slides on its own and
 * explains the steps, an optional campaign image or HTML text is shown, and a friend banner
 * appears when a ConnectionsResponse arrives through EventBus. The enable button, the retry button
 * and onResume each check two states in order: whether the keyboard service is among the enabled
 * input methods, and whether it is the selected one. Depending on the result, they open system
 * input settings, show the input method picker, or leave for the next screen. Handler-posted
 * runnables poll those states until they change, and the lifecycle callbacks remove them.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;

import com.androidnetworking.widget.ANImageView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adtracking.CampaignTracker;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.audio.AudioPlayer;
import com.quadarix.bobbleapp.activities.others.KeyBoardBottomEducationActivity;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppStartup;
import com.quadarix.bobbleapp.util.InputMethodUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;
import com.quadarix.bobbleapp.custom.infiniteviewpager.InfiniteViewPager;
import com.quadarix.bobbleapp.model.Connection;
import com.quadarix.bobbleapp.model.ConnectionsResponse;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The polling runnables, handlers and slide timer are kept as fields so the lifecycle callbacks
 * can cancel the same instances that were posted or scheduled.
 */
public class  KeyboardEducationActivityCampaign extends AppCompatActivity {
    private InfiniteViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private Button enableKeyboardButton;
    private View securityPopup;
    private Button retryKeyboardButton;
    /**
     * Compared case-insensitively with InputMethodInfo.getServiceName of each enabled input
     * method. If the keyboard service class is renamed, every enabled check here stops matching.
     */
    private final String keyboardServiceName = "com.quadarix.bobbleapp.services.BobbleKeyboard";
    private AppPreferences2 appPrefs;
    /**
     * Created in onResume only when the keyboard is enabled but not selected, and null otherwise.
     * That is why onPause checks it before cancelling.
     */
    private CountDownTimer pollTimer = null;
    /**
     * Set by the enable button. When onResume finds the keyboard still off after a return from
     * settings, this flag lets it show the security popup. A first resume with no tap leaves it
     * false.
     */
    private boolean retryRequested = false;
    private Handler enabledHandler;
    private Handler selectedHandler;
    private Runnable enabledChecker;
    private Runnable selectedChecker;
    /**
     * Page index used by the auto-slide runnable. It is refreshed from the pager before each step,
     * so a manual swipe becomes the new starting point.
     */
    private int currentPage = 0;
    private Context context;
    private TextView campaignText;
    private RelativeLayout campaignContainer;
    private ImageView campaignImage;
    private AudioPlayer audioPlayer;

    private Timer slideTimer;
    private Handler slideHandler;
    private Runnable slideRunnable;
    /**
     * The first auto-slide fires 500 ms after the timer starts, then one fires every 3000 ms.
     * Starting on page 0, the pager moves to 1 at 0.5 s, to 2 at 3.5 s and back to 0 at 6.5 s.
     */
    final long initialDelayMs = 500;
    final long periodMs = 3000;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_education_activity_campaign);
        context = this;
        // All the campaign, retry, skip and navigation flags used below are read from this
        // settings object.
        appPrefs = BobbleApp.getInstance().getSettings();

        enableKeyboardButton = (Button) findViewById(R.id.enableKBButton);
        securityPopup = findViewById(R.id.keyboard_enable_security_popup);
        retryKeyboardButton = (Button) findViewById(R.id.retry_keyboard);
        Button skipButton = (Button) findViewById(R.id.skip);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicatorEnableKeyboard);
        campaignContainer = (RelativeLayout) findViewById(R.id.rl_campaignContainer);
        campaignText = (TextView) findViewById(R.id.tv_campaign);
        campaignImage = (ImageView) findViewById(R.id.iv_campaign);

        viewPager = (InfiniteViewPager) findViewById(R.id.pagerEnableKeyboard);
        // The no-argument Handler binds to the looper of the calling thread. onCreate runs on the
        // main thread, so both checkers also run there.
        selectedHandler = new Handler();
        enabledHandler = new Handler();
        audioPlayer = new AudioPlayer();

        // INVISIBLE rather than GONE keeps the skip button's space in the layout, so the other
        // views do not shift.
        if (appPrefs.showSkipButton().get()) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }
        viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
        ((FrameLayout) securityPopup.getParent()).setBackgroundColor(Color.parseColor("#ffffff"));
        // The indicator stays hidden, but setupPager still binds it to the pager and uses it to
        // deliver page-change callbacks.
        pageIndicator.setVisibility(View.INVISIBLE);

        //Campaign
        if (!appPrefs.campaignImagePath().get().isEmpty()) {
            File imgFile = new File(appPrefs.campaignImagePath().get());

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                campaignImage.setImageBitmap(myBitmap);
                CampaignTracker.logCampaignShown("image", appPrefs.campaignImagePath().get(), "", AppConstants.getUtmCampaign());
            } else {
                appPrefs.campaignImagePath().set("");

                if (appPrefs.campaignHtml().get().isEmpty()) {
                    campaignText.setVisibility(View.GONE);
                    campaignContainer.setVisibility(View.GONE);
                } else {
                    campaignText.setVisibility(View.VISIBLE);
                    // On API 24 and up, these flags turn div endings into line breaks and use
                    // compact block spacing. Older versions only have the one-argument fromHtml,
                    // which is why onCreate suppresses deprecation warnings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        campaignText.setText(Html.fromHtml(appPrefs.campaignHtml().get(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        campaignText.setText(Html.fromHtml(appPrefs.campaignHtml().get()));
                    }
                    CampaignTracker.logCampaignShown("text", "", appPrefs.campaignHtml().get(), AppConstants.getUtmCampaign());
                }
            }
        } else {
            if (appPrefs.campaignHtml().get().isEmpty()) {
                campaignText.setVisibility(View.GONE);
                campaignContainer.setVisibility(View.GONE);
            } else {
                campaignText.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    campaignText.setText(Html.fromHtml(appPrefs.campaignHtml().get(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_MODE_COMPACT));
                } else {
                    campaignText.setText(Html.fromHtml(appPrefs.campaignHtml().get()));
                }
                CampaignTracker.logCampaignShown("text", "", appPrefs.campaignHtml().get(), AppConstants.getUtmCampaign());
            }
        }

        // Started by startStepTwo and by onResume. It re-posts itself every 300 ms until
        // InputMethodUtils reports the keyboard as selected, then opens the next screen. onPause,
        // onStop and onDestroy each remove it, so polling stops whenever the activity leaves the
        // foreground.
        selectedChecker = new Runnable() {
            public void run() {
                boolean selected = false;
                try {
                    if (InputMethodUtils.isKeyboardSelected(context)) {
                        openNextScreen();
                        selected = true;
                    }
                } finally {
                    if (!selected) {
                        selectedHandler.postDelayed(selectedChecker, 300);
                    } else {
                        EventTracker.getInstance().logEventAt("keyboard education", "Keyboard Selected", "keyboard_selected", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                        // Removing callbacks also drops any second pending post. This matters when
                        // both startStepTwo and onResume queued the checker.
                        selectedHandler.removeCallbacks(selectedChecker);
                    }
                    // Runs on every tick, 300 ms apart, whether or not the keyboard was found
                    // selected.
                    AppStartup.warmUpLocalData(getApplicationContext());
                }
            }
        };

        // Re-posts itself every 100 ms until the keyboard service shows up in the enabled list.
        // Unlike the selected checker, onPause does not remove it, so it keeps polling while the
        // system settings screen covers this activity. Once the service is found, it finishes this
        // activity and calls InputMethodUtils.onKeyboardEnabled. Besides that, only onDestroy
        // removes it.
        enabledChecker = new Runnable() {
            public void run() {
                boolean enabled = false;
                try {
                    // The loop does not break. It scans the whole list, and the flag records
                    // whether any entry matched.
                    for (InputMethodInfo inputMethodInfo : getEnabledInputMethodList()) {
                        if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                            enabled = true;
                        }
                    }
                } finally {
                    if (!enabled) {
                        enabledHandler.postDelayed(enabledChecker, 100);
                    } else {
                        enabledHandler.removeCallbacks(enabledChecker);
                        finish();
                        InputMethodUtils.onKeyboardEnabled(context);
                        EventTracker.getInstance().logEventAt("keyboard education", "Keyboard Enabled", "keyboard_enabled", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                    }
                    AppStartup.warmUpLocalData(getApplicationContext());
                }
            }
        };


        // Routes in a fixed order. If the keyboard is not enabled, step one opens settings. If it
        // is enabled but not selected, step two shows the picker. If both are true, the next
        // screen opens. For example, enabled true and selected false leads to startStepTwo.
        enableKeyboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before routing so the next onResume can tell that the user came back from
                // settings after asking to enable the keyboard.
                retryRequested = true;

                boolean enabled = false;
                for (InputMethodInfo inputMethodInfo : getEnabledInputMethodList()) {
                    if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                        enabled = true;
                    }
                }

                boolean selected = InputMethodUtils.isKeyboardSelected(context);

                if (!enabled) {
                    startStepOne();
                } else if (!selected) {
                    startStepTwo();
                } else {
                    openNextScreen();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared here as well as in onBackPressed and onDestroy, so every exit path marks
                // the education screen as no longer showing.
                appPrefs.keyboardEducationShowing().set(false);
                EventTracker.getInstance().logEventAt("keyboard education", "Skip tapped", "skip_tapped", "", (System.currentTimeMillis() / 1000L), AppConstants2.Count.THREE);
                // With at least one head stored, the skip button goes straight to MainActivity and
                // clears the task. Otherwise it goes to SyncActivity if a sync time was ever
                // recorded, or to MainActivity as a new activity on top. Every branch ends with
                // this activity finishing.
                if(HeadStore.INSTANCE.getTotalHeadCount() > 0){
                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK replaces the whole task, so pressing back
                    // in MainActivity does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else if(appPrefs.lastSyncTime().get() != 0L){
                    openSyncActivity();
                } else{
                    startActivity(new Intent(KeyboardEducationActivityCampaign.this, MainActivity.class));
                    finish();
                }

                finish();

            }
        });


        // Uses the same enabled, selected, next-screen routing as the enable button, but hides the
        // security popup first. It does not set retryRequested, because the popup can only be
        // visible after an enable tap has already set it.
        retryKeyboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (securityPopup != null) {
                    securityPopup.setVisibility(View.GONE);
                }
                EventTracker.getInstance().logEventAt("keyboard education", "Retry enable keyboard tapped", "retry_enable_keyboard_tapped", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);

                boolean enabled = false;
                for (InputMethodInfo inputMethodInfo : getEnabledInputMethodList()) {
                    if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                        enabled = true;
                    }
                }

                boolean selected = InputMethodUtils.isKeyboardSelected(context);

                if (!enabled) {
                    startStepOne();
                } else if (!selected) {
                    startStepTwo();
                } else {
                    openNextScreen();
                }
            }
        });

        // The connections request is sent once per creation. showFriendSuggestions runs only when
        // a non-null ConnectionsResponse reaches onEventMainThread while the activity is
        // registered.
        EventTracker.getInstance().logEventAt("keyboard education", "landed on keyboard education", "landed_on_keyboard_education", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        AppStartup.warmUpLocalData(getApplicationContext());
        ApiRequests.getBobbleUserConnections(context, "bobble_welcome_connections", "bobble_welcome", 3);
        playTutorialAudio();
    }

    /**
     * Plays one raw clip when the current regional language id is "ta_LK" and another clip for
     * every other id. onPause stops the player and onDestroy releases it.
     */
    private void playTutorialAudio() {
        switch (LanguagePrefs.getInstance().getCurrentRegionalLanguageId()) {
            case "ta_LK":
                audioPlayer.playResource(R.raw.ta_v9);
                break;
            default:
                audioPlayer.playResource(R.raw.si_v9);
                break;
        }
    }

    /**
     * Marks setup as started and queues the enabled checker 200 ms ahead, before opening settings.
     * The checker then keeps polling while the settings screen is in front.
     */
    private void startStepOne() {
        appPrefs.keyboardSetupStarted().set(true);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 1 clicked", "step_1_clicked", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        enabledHandler.postDelayed(enabledChecker, 200);
        openInputMethodSettings();
    }


    /**
     * Shows the picker first, then starts the selected checker after 300 ms so it can notice the
     * choice once the picker closes.
     */
    private void startStepTwo() {
        appPrefs.keyboardSetupStarted().set(true);
        showInputMethodPickerDialog();
        selectedHandler.postDelayed(selectedChecker, 300);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "",System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
    }

    private void showFriendSuggestions(ConnectionsResponse result){
        RelativeLayout social_banner_layout = (RelativeLayout) findViewById(R.id.friendSuggestionLayout);

        // The whole banner is hidden when the social banner setting reads false, when the device
        // has no network, or when result is null.
        if( appPrefs != null && !StringUtils2.isFalse(appPrefs.socialBannerEnabled().get()) && NetworkInfoHelper.isNetworkConnected(context) && result != null) {
            TextView tvFriendsUsingBobbleKeyboard = (TextView) findViewById(R.id.friendSuggestionCountText);
            ANImageView friendProfile1 = (ANImageView) findViewById(R.id.friendSuggestion1);
            ANImageView friendProfile2 = (ANImageView) findViewById(R.id.friendSuggestion2);
            ANImageView friendProfile3 = (ANImageView) findViewById(R.id.friendSuggestion3);
            TextView tv_first_to_discover = (TextView) findViewById(R.id.friendsText);

            List<Connection> connectionList = result.getConnectionList();
            // A null or empty connection list skips the avatars and falls through to the "first to
            // discover" text, logged as "nofriends".
            if (StringUtils2.isNotNull((Object)connectionList) && StringUtils2.isFalse(connectionList.isEmpty())) {
                // The logged count comes from the response's own count, not the list size. For
                // example, three listed connections with a count of 12 log "friends_12".
                int bobbleUsersNearbyCount = result.getConnectionCount();

                // Avatar slots map to list positions 0, 1 and 2. Each slot prefers the thumbnail
                // URL with the "original" placeholder and falls back to the preview URL with the
                // other placeholder. If neither URL is present, no URL is set for that slot. Lists
                // longer than three fill only the first three slots.
                if (connectionList.size() == 1) {
                    friendProfile1.setVisibility(View.VISIBLE);
                    friendProfile2.setVisibility(View.INVISIBLE);
                    friendProfile3.setVisibility(View.INVISIBLE);
                    Connection user1 = connectionList.get(0);
                    if (StringUtils2.isNotEmpty(user1.getConnectionThumbnailImageURL())) {
                        friendProfile1.setImageUrl(user1.getConnectionThumbnailImageURL());
                        friendProfile1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendProfile1.setErrorImageResId(R.drawable.original_head_placeholder1);
                    } else if (StringUtils2.isNotEmpty(user1.getConnectionPreviewImageURL())) {
                        friendProfile1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendProfile1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendProfile1.setImageUrl(user1.getConnectionPreviewImageURL());
                    }

                    tvFriendsUsingBobbleKeyboard.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                } else if (connectionList.size() == 2) {
                    friendProfile1.setVisibility(View.VISIBLE);
                    friendProfile2.setVisibility(View.VISIBLE);
                    friendProfile3.setVisibility(View.INVISIBLE);
                    Connection user1 = connectionList.get(0);
                    Connection user2 = connectionList.get(1);

                    if (StringUtils2.isNotEmpty(user1.getConnectionThumbnailImageURL())) {
                        friendProfile1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendProfile1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendProfile1.setImageUrl(user1.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(user1.getConnectionPreviewImageURL())) {
                        friendProfile1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendProfile1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendProfile1.setImageUrl(user1.getConnectionPreviewImageURL());
                    }

                    if (StringUtils2.isNotEmpty(user2.getConnectionThumbnailImageURL())) {
                        friendProfile2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendProfile2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendProfile2.setImageUrl(user2.getConnectionThumbnailImageURL());
                    } else if ((StringUtils2.isNotEmpty(user2.getConnectionPreviewImageURL()))) {
                        friendProfile2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendProfile2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendProfile2.setImageUrl(user2.getConnectionPreviewImageURL());
                    }

                    tvFriendsUsingBobbleKeyboard.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                } else if (connectionList.size() > 2) {
                    friendProfile1.setVisibility(View.VISIBLE);
                    friendProfile2.setVisibility(View.VISIBLE);
                    friendProfile3.setVisibility(View.VISIBLE);
                    Connection user1 = connectionList.get(0);
                    if (StringUtils2.isNotEmpty(user1.getConnectionThumbnailImageURL())) {
                        friendProfile1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendProfile1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendProfile1.setImageUrl(user1.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(user1.getConnectionPreviewImageURL())) {
                        friendProfile1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendProfile1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendProfile1.setImageUrl(user1.getConnectionPreviewImageURL());
                    }

                    Connection user2 = connectionList.get(1);
                    if (StringUtils2.isNotEmpty(user2.getConnectionThumbnailImageURL())) {
                        friendProfile2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendProfile2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendProfile2.setImageUrl(user2.getConnectionThumbnailImageURL());
                    } else if ((StringUtils2.isNotEmpty(user2.getConnectionPreviewImageURL()))) {
                        friendProfile2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendProfile2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendProfile2.setImageUrl(user2.getConnectionPreviewImageURL());
                    }

                    Connection user3 = connectionList.get(2);
                    if (StringUtils2.isNotEmpty(user3.getConnectionThumbnailImageURL())) {
                        friendProfile3.setDefaultImageResId(R.drawable.original_head_placeholder3);
                        friendProfile3.setErrorImageResId(R.drawable.original_head_placeholder3);
                        friendProfile3.setImageUrl(user3.getConnectionThumbnailImageURL());
                    } else if ((StringUtils2.isNotEmpty(user3.getConnectionPreviewImageURL()))) {
                        friendProfile3.setDefaultImageResId(R.drawable.bobble_head_placeholder3);
                        friendProfile3.setErrorImageResId(R.drawable.bobble_head_placeholder3);
                        friendProfile3.setImageUrl(user3.getConnectionPreviewImageURL());
                    }

                    tvFriendsUsingBobbleKeyboard.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                }
                // Shared ending for the one-, two- and three-or-more cases: the count text and
                // banner become visible and the "first to discover" text is hidden.
                tvFriendsUsingBobbleKeyboard.setVisibility(View.VISIBLE);
                social_banner_layout.setVisibility(View.VISIBLE);
                tv_first_to_discover.setVisibility(View.INVISIBLE);

                EventTracker.getInstance().logEventAt("keyboard education", "keyboard education social banner", "keyboard_education_social_banner", "friends_" + bobbleUsersNearbyCount, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);

            } else {
                tv_first_to_discover.setText(Html.fromHtml(context.getResources().getString(R.string.first_to_discover_bobble_among_friends)));
                social_banner_layout.setVisibility(View.VISIBLE);
                tv_first_to_discover.setVisibility(View.VISIBLE);
                friendProfile1.setVisibility(View.INVISIBLE);
                friendProfile2.setVisibility(View.INVISIBLE);
                friendProfile3.setVisibility(View.INVISIBLE);
                tvFriendsUsingBobbleKeyboard.setVisibility(View.INVISIBLE);
                EventTracker.getInstance().logEventAt("keyboard education", "keyboard education social banner", "keyboard_education_social_banner", "nofriends", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
            }
        } else {
            social_banner_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds three fixed pages from one layout, each with its own title, image and padding. It
     * also serves as the page-change listener that logs swipes. The title, subtitle and image
     * fields are overwritten by every instantiateItem call, so they only refer to the most
     * recently built page.
     */
    public class CampaignPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private Context context;
        private AutoResizeTextView titleView;
        private AutoResizeTextView subtitleView;
        private ImageView imageView;

        public CampaignPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = (AutoResizeTextView) view.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_title);
                    titleView.setText(context.getString(R.string.ek_0_title));
                    subtitleView = (AutoResizeTextView) view.findViewById(R.id.tv_subtitle);
                    subtitleView.setText(context.getString(R.string.ek_0_subtitle));
                    subtitleView.setVisibility(View.VISIBLE);
                    imageView = view.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_0_image);
                    // setPadding takes raw pixel values, and each page uses its own offsets. Page
                    // 2 also has a negative bottom padding.
                    imageView.setPadding(25, 0, 0, 0);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = (AutoResizeTextView) view.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_title);
                    titleView.setText(context.getString(R.string.ek_1_title));
                    subtitleView = (AutoResizeTextView) view.findViewById(R.id.tv_subtitle);
                    subtitleView.setText(context.getString(R.string.ek_1_subtitle));
                    subtitleView.setVisibility(View.VISIBLE);
                    imageView = view.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_1_image);
                    imageView.setPadding(3, 0, 0, 0);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    // Page 2 sets no subtitle text and leaves the subtitle's visibility as the
                    // layout defines it.
                    titleView = (AutoResizeTextView) view.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_title);
                    titleView.setText(context.getString(R.string.ek_2_title));
                    subtitleView = (AutoResizeTextView) view.findViewById(R.id.tv_subtitle);
                    imageView = view.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_2_image);
                    imageView.setPadding(7, 0, 0, -60);
                    break;
            }
            // The page must be added to the container here. isViewFromObject then matches the
            // returned object to that same view by identity.
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Attached through the page indicator in setupPager. Logs a swipe event for each page
         * selection that the indicator forwards.
         */
        @Override
        public void onPageSelected(int position) {
            EventTracker.getInstance().logEventAt("keyboard education", "Swipe on tutorial", "swipe_on_tutorial", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Called from every onResume, so each resume replaces the adapter, the slide handler and the
     * slide runnable with new ones. An offscreen limit of 2 keeps all three pages alive, because
     * two pages on either side of the current one cover the whole set.
     */
    private void setupPager() {
        CampaignPagerAdapter adapter = new CampaignPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(adapter);
        slideHandler = new Handler();

        slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the pager's current item first, so the next step starts from wherever a
                // manual swipe left the pager.
                if (viewPager != null)
                    currentPage = viewPager.getCurrentItem();
                currentPage++;
                // The wrap at 3 matches getCount. Stepping from page 2 returns to page 0.
                if (currentPage == 3)
                    currentPage = 0;
                if (viewPager != null)
                    viewPager.setCurrentItem(currentPage, true);
            }
        };
    }

    /**
     * Starts the first slide timer. setupPager has already created slideHandler during the first
     * onResume. Later resumes start a new timer from onResume instead, because slideTimer is no
     * longer null then.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSlideTimer();
    }

    private void startSlideTimer() {
        slideTimer = new Timer();
        // The timer task runs on the timer's own thread. It only posts slideRunnable to
        // slideHandler, so reading and changing the page happen on the main thread.
        // slideHandler is created in setupPager from onResume, which runs before the window is
        // attached.
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (viewPager != null) {
                    slideHandler.post(slideRunnable);
                }
            }
        }, initialDelayMs, periodMs);
    }

    /**
     * Stops selected polling, pending slides, the picker wait timer and the audio. Timer.cancel
     * makes that timer unusable, so onResume schedules a new Timer rather than reusing this one.
     */
    @Override
    protected void onPause() {
        selectedHandler.removeCallbacks(selectedChecker);
        slideHandler.removeCallbacks(slideRunnable);
        slideTimer.cancel();
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        audioPlayer.stop();
        super.onPause();
    }

    /**
     * Registering in onStart and unregistering in onStop limits connection events to the time the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        selectedHandler.removeCallbacks(selectedChecker);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Removes both checkers. This is the only callback that removes enabledChecker apart from the
     * checker itself.
     */
    @Override
    protected void onDestroy() {
        Log.d("KeyboardEducation", "onDestroy");
        appPrefs.keyboardEducationShowing().set(false);
        enabledHandler.removeCallbacks(enabledChecker);
        selectedHandler.removeCallbacks(selectedChecker);
        AppStartup.warmUpLocalData(getApplicationContext());
        audioPlayer.release();
        super.onDestroy();
    }

    /**
     * Clears the showing flag the same way the skip button and onDestroy do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        appPrefs.keyboardEducationShowing().set(false);
        finish();
    }

    /**
     * Re-checks both keyboard states on every return, for example from system settings or from the
     * picker. The pager and slide timer are rebuilt in every case.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean keyboardEnabled = false;
        for (InputMethodInfo inputMethodInfo : getEnabledInputMethodList()) {
            String thisServiceName = inputMethodInfo.getServiceName();
            if (thisServiceName.equalsIgnoreCase(keyboardServiceName)) {
                keyboardEnabled = true;
            }
        }

        boolean keyboardSelected = InputMethodUtils.isKeyboardSelected(context);

        if (!keyboardEnabled) {
            // The popup needs both an earlier enable tap and a stored setting that is still true.
            // Setting that value to false makes the popup a one-time prompt across launches.
            if (retryRequested && appPrefs.showRetryEnablePopup().get()) {
                securityPopup.setVisibility(View.VISIBLE);
                appPrefs.showRetryEnablePopup().set(false);
                EventTracker.getInstance().logEventAt("keyboard education", "Retry enable keyboard popup shown", "retry_enable_keyboard_popup_shown", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
            }
        } else if (!keyboardSelected) {
            appPrefs.keyboardSetupStarted().set(true);
            // A 100 ms one-shot timer that restarts itself from onFinish until the window has
            // focus, then shows the picker. For example, if focus arrives 250 ms after resume, the
            // picker shows on the third finish, at about 300 ms.
            pollTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long arg0) {
                    // Do Nothing
                }

                @Override
                public void onFinish() {
                    if (hasWindowFocus()) {
                        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imeManager != null) {
                            imeManager.showInputMethodPicker();
                        }
                        pollTimer.cancel();
                    } else {
                        pollTimer.start();
                    }
                }
            }.start();
            selectedHandler.postDelayed(selectedChecker, 300);
            EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        } else {
            openNextScreen();
        }
        // Runs even when the else branch above has already called openNextScreen and finish.
        setupPager();
        if (slideTimer != null) {
            startSlideTimer();
        }
        AppStartup.warmUpLocalData(getApplicationContext());
    }

    /**
     * With heads stored, opens the campaign success screen if success text exists or ShareUtils2
     * asks for the campaign, and MainActivity otherwise. Without heads, it applies the same
     * campaign check, then goes to SyncActivity if a sync time exists, and to MainActivity
     * otherwise. For example, no heads, empty success text, no campaign and a nonzero sync time
     * lead to SyncActivity.
     */
    private void openNextScreen() {
        if(HeadStore.INSTANCE.getTotalHeadCount() > 0){
            Logger.log("DEBUGGING VIEW : OPENING MAIN ACTIVITY");
            if(!appPrefs.campaignSuccessText().get().isEmpty()|| ShareUtils2.shouldShowCampaign()){
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                // The success screen receives the stored success URL and text as the "url" and
                // "text" extras.
                intent.putExtra("url", appPrefs.campaignSuccessUrl().get());
                intent.putExtra("text", appPrefs.campaignSuccessText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }else if(!appPrefs.campaignSuccessText().get().isEmpty()|| ShareUtils2.shouldShowCampaign()) {
            Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
            intent.putExtra("url", appPrefs.campaignSuccessUrl().get());
            intent.putExtra("text", appPrefs.campaignSuccessText().get());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(appPrefs.lastSyncTime().get() != 0L) {
            Logger.log("DEBUGGING VIEW : OPENING SYNC ACTIVITY");
            openSyncActivity();
        }else {
            Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        // Ends this activity on every branch, including those that only start another activity.
        finish();
    }

    /**
     * Queries the system's enabled input methods through the application context. All three
     * enabled checks in this class use this list.
     */
    private List<InputMethodInfo> getEnabledInputMethodList() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) return imeManager.getEnabledInputMethodList();
        else return null;
    }

    private void showInputMethodPickerDialog() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) imeManager.showInputMethodPicker();
    }

    /**
     * EventBus calls a method with this name on the main thread for each posted event of the
     * parameter type, so the banner's view updates run on the main thread.
     */
    public void onEventMainThread(ConnectionsResponse result) {
        if (result != null) {
            showFriendSuggestions(result);
        }
    }

    /**
     * Opens system input method settings in a new, cleared task. If no activity can handle the
     * intent, this activity simply finishes. Otherwise, the bottom education screen may follow.
     */
    private void openInputMethodSettings() {
        Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if(ShareUtils2.isIntentResolvable(i, getApplicationContext())){
            startActivity(i);
            openKeyboardBottomEducation();
        }else{
            finish();
        }
    }

    /**
     * Does nothing unless the bottom-education setting is on. The 500 ms delay lets the settings
     * screen open first. NO_HISTORY keeps the overlay off the back stack once the user leaves it.
     */
    private void openKeyboardBottomEducation(){
        if(!appPrefs.showBottomEducation().get()){
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), KeyBoardBottomEducationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }, 500);
    }

    /**
     * Passes isFromSplash as true to SyncActivity and finishes this activity.
     */
    private void openSyncActivity(){
        Intent intent = new Intent(this, SyncActivity.class);
        intent.putExtra("isFromSplash", true);
        startActivity(intent);
        finish();
    }
}
