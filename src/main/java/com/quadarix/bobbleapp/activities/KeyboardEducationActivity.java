/*
 * Walks the user through turning on the app's input method service in two system steps: enabling
 * it in the input method settings, then selecting it in the input method picker. The button
 * handlers and onResume scan InputMethodManager's enabled list for the service name and check
 * whether it is selected. They then open settings and poll with enabledChecker every 100 ms, or
 * show the picker and poll with selectionChecker every 300 ms, or move on through
 * navigateAfterEnable. Meanwhile a pager of tutorial slides advances itself every 3 s, and a
 * campaign image or HTML text from preferences is shown above it. The two polls run on separate
 * Handlers: onPause stops the selection poll, picker timer and slide timer, while the enabled poll
 * runs until onDestroy.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adtracking.CampaignTracker;
import com.quadarix.bobbleapp.header.HeaderContent;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.audio.AudioPlayer;
import com.quadarix.bobbleapp.audio.GrowthPreferences;
import com.quadarix.bobbleapp.activities.others.KeyBoardBottomEducationActivity;
import com.quadarix.bobbleapp.custom.AutoResizeTextView;
import com.quadarix.bobbleapp.custom.infiniteviewpager.InfiniteViewPager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppStartup;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.InputMethodUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KeyboardEducationActivity extends BobbleBaseActivity {

    //region : vars
    //region : predefined constants
    private final String keyboardServiceName = "com.quadarix.bobbleapp.services.BobbleKeyboard";
    //endregion

    //region : ui components view related
    private Button enableButton;
    /**
     * Lives on the security popup; its handler reruns the same enable/select check as the enable
     * button, without that button's outer guard.
     */
    private Button retryButton;
    private Button skipButton;
    /**
     * Shown by onResume only when the keyboard is still not enabled, the enable button was tapped
     * in this instance and the retryPopupPending preference is set.
     */
    private View securityPopup;
    private CirclePageIndicator pageIndicator;
    private RelativeLayout campaignContainer;
    private TextView campaignText;
    private ImageView campaignImage;

    private InfiniteViewPager viewPager;


    //endregion

    //region : operational
    private Handler handler;
    /**
     * Kept apart from handler so onPause and onStop can remove the selection poll without
     * cancelling the enabled poll.
     */
    private Handler keyboardCheckHandler;
    /**
     * Stays null until onResume finds the keyboard enabled but not selected, which is why onPause
     * checks it before cancelling.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set by onEnableClicked and not cleared in this class, so after one tap every later resume
     * may show the retry popup.
     */
    private boolean awaitingKeyboardRetry = false;

    /**
     * Recomputed from the pager's current item on each advance, so its stored value only matters
     * inside advanceSlide.
     */
    private int currentSlide = 0;
    private Handler slideHandler;
    private Runnable slideRunnable;
    private ViewPager.OnPageChangeListener slideScrollListener;
    /**
     * Used both for the first automatic advance and for re-arming the timer after every scroll
     * state change.
     */
    final long slideDelayMs = 3000L;

    /**
     * Read from the "isFromSplash" extra and passed on unchanged to whichever screen comes next.
     */
    private boolean fromSplash = false;
    //endregion

    //region : static
    private static ArrayList<EducationScreen> educationScreens;

    //endregion

    //region : others
    private Context context;
    private AppPreferences2 prefs;
    /**
     * Released in onPause; it is only used to play the clip that follows the input method picker.
     */
    private AudioPlayer animationPlayer;
    /**
     * Self-reposting polls built in onCreate; each posts itself again until its condition holds.
     */
    private Runnable selectionChecker, enabledChecker;
    //endregion
    //endregion

    //region : logic

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_education_activity);
        // The store offer's own screen opens once, over the first setup whose slides show the offer,
        // not again when the setup is started again once the keyboard is enabled.
        if (ShareUtils2.isStoreOfferEnabled() && !BobbleApp.getInstance().getSettings().privilegedOfferShown().get()) {
            BobbleApp.getInstance().getSettings().privilegedOfferShown().put(true);
            startActivity(new Intent(this, PrivilegedOfferActivity.class));
        }

        //Init player
        animationPlayer = new AudioPlayer();

        //region : assignments
        context = this;

        prefs = BobbleApp.getInstance().getSettings();

        enableButton = findViewById(R.id.enableKBButton);

        securityPopup = findViewById(R.id.keyboard_enable_security_popup);


        retryButton = findViewById(R.id.retry_keyboard);


        skipButton = findViewById(R.id.skip);
        pageIndicator = findViewById(R.id.indicatorEnableKeyboard);
        campaignContainer = findViewById(R.id.rl_campaignContainer);
        campaignText = findViewById(R.id.tv_campaign);
        campaignImage = findViewById(R.id.iv_campaign);

        viewPager = findViewById(R.id.pagerEnableKeyboard);

        // The no-argument Handler constructor binds to the calling thread's looper, here the main
        // thread, so both polls run on the UI thread.
        handler = new Handler();
        keyboardCheckHandler = new Handler();

        // The field is static and loadEducationScreens appends to it, so it is replaced with a
        // fresh list before loading, or a second launch would double the entries.
        educationScreens = new ArrayList<>();
        //endregion

        //region :: loading data
        loadEducationScreens();

        //endregion
        if (getIntent() != null) {
            String fromWhichNotification = getIntent().getStringExtra("source");
            // The match ignores case, so "notification" and "NOTIFICATION" also count as a click
            // on the enable-keyboard notification.
            if (StringUtils2.isNotEmpty(fromWhichNotification) && fromWhichNotification.equalsIgnoreCase("Notification")) {
                BobbleApp.getInstance().getSettings().enableKeyboardNotificationClicked().set(true);
                long notificationId = StateMachinePrefs.getInstance().getEnableKeyboardNotificationId();
                // The id is spliced in as a bare JSON number, e.g. id 42 gives
                // {"notification_id":42}.
                EventTracker.getInstance().logEventAt("notification", "acquisition", "clicked_enable_kb_sticky_notification"
                        , "{\"notification_id\":" + notificationId + "}", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                // Clearing this flag makes navigateAfterEnable and onSkipClicked route to
                // SelectKeyboardLanguageActivity instead of MainActivity.
                UserPrefs.getInstance().setHaveUserSelectedKeyboardLayouts(false);
            }
            fromSplash = getIntent().getBooleanExtra("isFromSplash", false);

        }

        if (prefs.skipButtonEnabled().get()) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the button still takes its layout space and the surrounding
            // views do not shift.
            skipButton.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The image path wins over the HTML text. If the file is gone, the path is cleared and the
        // text is tried. If there is no text either, both the text and the whole container are
        // hidden.
        if (!prefs.campaignImagePath().get().isEmpty()) {
            //show image
            File imgFile = new File(prefs.campaignImagePath().get());
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                campaignImage.setImageBitmap(bitmap);
                CampaignTracker.logCampaignShown("image", prefs.campaignImagePath().get(), "", AppConstants.getUtmCampaign());
            } else {
                // Clearing the stored path makes later launches go straight to the text branch
                // instead of checking the file again.
                prefs.campaignImagePath().set("");
                if (!prefs.campaignHtmlText().get().isEmpty()) {
                    campaignText.setVisibility(View.VISIBLE);
                    // The two-argument fromHtml overload exists from API 24; older releases use
                    // the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        campaignText.setText(Html.fromHtml(prefs.campaignHtmlText().get(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        campaignText.setText(Html.fromHtml(prefs.campaignHtmlText().get()));
                    }
                    //show text
                    CampaignTracker.logCampaignShown("text", "", prefs.campaignHtmlText().get(), AppConstants.getUtmCampaign());
                } else {
                    campaignText.setVisibility(View.GONE);
                    campaignContainer.setVisibility(View.GONE);
                }
            }
        } else {
            if (!prefs.campaignHtmlText().get().isEmpty()) {
                campaignText.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    campaignText.setText(Html.fromHtml(prefs.campaignHtmlText().get(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    campaignText.setText(Html.fromHtml(prefs.campaignHtmlText().get()));
                }
                //show text
                CampaignTracker.logCampaignShown("text", "", prefs.campaignHtmlText().get(), AppConstants.getUtmCampaign());
            } else {
                campaignText.setVisibility(View.GONE);
                campaignContainer.setVisibility(View.GONE);
            }
        }
        // Margins depend on whether the campaign stays visible: 20/17/20/80 dp with the campaign,
        // 20/10/20/105 dp without, each converted to pixels.
        if (campaignContainer.getVisibility() == View.VISIBLE) {
            lp.setMargins(DimensionUtils.dpToPx(20,
                    this), DimensionUtils.dpToPx(17, this), DimensionUtils.dpToPx(20, this), DimensionUtils.dpToPx(80, this));
        } else {
            lp.setMargins(DimensionUtils.dpToPx(20, this), DimensionUtils.dpToPx(10, this), DimensionUtils.dpToPx(20, this), DimensionUtils.dpToPx(105, this));
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Checks selection every 300 ms. Once the keyboard is selected it navigates away, logs the
        // event and removes any other queued copy of itself.
        selectionChecker = () -> {
            boolean selected = false;
            try {
                if (InputMethodUtils.isKeyboardSelected(context)) {
                    navigateAfterEnable();
                    selected = true;
                } else {
                    selected = false;
                }
            } finally {
                // The repost sits in finally, so it is queued even if the check throws before
                // selected is set.
                if (!selected) {
                    //Keyboard has not been selected
                    //start the runnable again
                    handler.postDelayed(selectionChecker, 300L);
                } else {
                    EventTracker.getInstance().logEvent("keyboard education", "Keyboard Selected", "keyboard_selected", "");
                    handler.removeCallbacks(selectionChecker);
                }
                // Refreshes app startup state after every poll, whether or not the keyboard is
                // selected yet.
                AppStartup.refreshState(getApplicationContext());
            }
        };

        // Polls every 100 ms for the service name in the enabled list, matched without regard to
        // case; it runs while the system settings screen is in front.
        enabledChecker = () -> {
            boolean enabled = false;
            try {
                List<InputMethodInfo> list = getEnabledInputMethods();
                for (InputMethodInfo inputMethodInfo : list) {
                    if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                        // The user turned the keyboard on in the Input Method Settings
                        enabled = true;
                    }
                }
            } finally {
                if (!enabled) {
                    //check again shortly while the keyboard is not enabled
                    keyboardCheckHandler.postDelayed(enabledChecker, 100);
                } else {
                    keyboardCheckHandler.removeCallbacks(enabledChecker);
                    // This finishes and hands off directly to the class from ShareUtils2, skipping
                    // the selection step that onResume would otherwise start.
                    finish();
                    final Intent intent = new Intent();
                    intent.setClassName(BobbleApp.getInstance().getPackageName(), ShareUtils2.getNextActivityClassName(context));
                    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
                    // FLAG_ACTIVITY_NEW_TASK; together they make the next screen the root of a
                    // fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isFromSplash", fromSplash);
                    startActivity(intent);
                    EventTracker.getInstance().logEvent("keyboard education", "Keyboard Enabled", "keyboard_enabled", "");
                }
                AppStartup.refreshState(getApplicationContext());
            }
        };
        //endregion

        //region :: listeners
        enableButton.setOnClickListener(v -> onEnableClicked(v));
        skipButton.setOnClickListener(v -> onSkipClicked(v));
        retryButton.setOnClickListener(this::onRetryClicked);
        //endregion
        EventTracker.getInstance().logEvent("keyboard education", "landed on keyboard education", "landed_on_keyboard_education", "");
        AppStartup.refreshState(getApplicationContext());
    }

    /**
     * If the keyboard is both enabled and selected, the outer guard makes the tap do nothing.
     * Otherwise it picks step one, then step two, and reaches the final navigate branch only when
     * the utility check and the service-name scan disagree.
     */
    private void onEnableClicked(View view) {
        // Set before any check, so even a tap that changes nothing arms the retry popup for the
        // next resume.
        awaitingKeyboardRetry = true;
        if (!InputMethodUtils.isKeyboardEnabled(context) || !InputMethodUtils.isKeyboardSelected(context)) {
            boolean keyboardIsEnabled = false;
            List<InputMethodInfo> enabledImeProperties = getEnabledInputMethods();
            for (InputMethodInfo inputMethodInfo : enabledImeProperties) {
                if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                    // The user turned the keyboard on in the Input Method Settings
                    keyboardIsEnabled = true;
                }
            }
            boolean keyboardMethodIsSelected = InputMethodUtils.isKeyboardSelected(context);
            if (!keyboardIsEnabled) {
                handleStepOne();
            } else if (!keyboardMethodIsSelected) {
                handleStepTwo();
            } else {
                navigateAfterEnable();
            }
        }
    }

    /**
     * Clears the active flag and routes to language selection if no layouts were chosen, otherwise
     * to a fresh main task.
     */
    private void onSkipClicked(View view) {
        prefs.keyboardEducationActive().set(false);
        EventTracker.getInstance().logEventAt("keyboard education", "Skip tapped", "skip_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        if (!UserPrefs.getInstance().isHaveUserSelectedKeyboardLayouts()) {
            Intent keyboardLanguageSelectionIntent = new Intent(context, SelectKeyboardLanguageActivity.class);
            keyboardLanguageSelectionIntent.putExtra("isFromSplash", fromSplash);
            startActivity(keyboardLanguageSelectionIntent);
            finish();
        } else {
            openMainActivity();

        }
        finish();
    }

    /**
     * Hides the popup, then re-evaluates from scratch: not enabled means settings again, enabled
     * but unselected means the picker, and both done means moving on.
     */
    private void onRetryClicked(View view) {
        if (securityPopup != null) {
            securityPopup.setVisibility(View.GONE);
        }

        EventTracker.getInstance().logEventAt("keyboard education", "Retry enable keyboard tapped", "retry_enable_keyboard_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        boolean keyboardIsEnabled = false;
        List<InputMethodInfo> enabledImeProperties = getEnabledInputMethods();
        for (InputMethodInfo inputMethodInfo : enabledImeProperties) {
            if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                // The user turned the keyboard on in the Input Method Settings
                keyboardIsEnabled = true;
            }
        }
        boolean keyboardMethodIsSelected = InputMethodUtils.isKeyboardSelected(context);
        if (!keyboardIsEnabled) {
            handleStepOne();
        } else if (!keyboardMethodIsSelected) {
            handleStepTwo();
        } else {
            navigateAfterEnable();
        }
    }

    /**
     * Maps resource strings to enum values in array order. Unknown names are skipped and repeated
     * names are added once per occurrence.
     */
    private void loadEducationScreens() {
        String[] screenArray = context.getResources().getStringArray(R.array.education_screens);
        for (String screenName : screenArray) {
            switch (screenName) {
                case "sticker":
                    educationScreens.add(EducationScreen.STICKER);
                    break;
                case "offers":
                    educationScreens.add(EducationScreen.OFFER);
                    break;
                case "big_moji":
                    educationScreens.add(EducationScreen.BIG_MOJI);
                    break;
                case "super_secure":
                    educationScreens.add(EducationScreen.SUPER_SECURE);
                    break;
                case "new_fonts":
                    educationScreens.add(EducationScreen.NEW_FONT);
                    break;
            }
        }
    }

    private void openMainActivity() {
        Intent in = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in a new task, so back
        // does not return here.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }

    /**
     * Flags that setup has begun, logs the step, then arms the enabled poll 200 ms ahead before
     * opening settings; later repolls use 100 ms.
     */
    private void handleStepOne() {
        prefs.stepOneClicked().set(true);
        prefs.keyboardSetupStarted().set(true);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 1 clicked", "step_1_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        keyboardCheckHandler.postDelayed(enabledChecker, 200);
        openInputMethodSettings();
    }

    /**
     * Shows the system picker and starts the selection poll 300 ms later.
     */
    private void handleStepTwo() {
        prefs.keyboardSetupStarted().set(true);
        showInputMethodPicker();
        handler.postDelayed(selectionChecker, 300);

        EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        // An id of 0 is treated as no notification to clear.
        if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
            NotificationUtils.clearStateMachineNotification(context);
        }
    }

    private void playLanguageAnimation() {
        // Nothing plays when the audio switch is off. "ta_LK" gets its own clip and any other
        // language id gets the other one.
        if (GrowthPreferences.getInstance().isAudioSwitch()) {
            switch (LanguagePrefs.getInstance().getCurrentRegionalLanguageId()) {
                case "ta_LK": {
                    animationPlayer.playResource(R.raw.ta_v9);
                    break;
                }
                default: {
                    animationPlayer.playResource(R.raw.si_v9);
                    break;
                }
            }
        }
    }

    /**
     * Runs on every onResume, so each resume builds a new adapter and a new slide Handler. The old
     * scroll listener is removed before the new one is added, so listeners do not pile up.
     */
    private void setupViewPager() {
        EducationPagerAdapter pagerAdapter = new EducationPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side alive; with three or four slides, most pages stay
        // inflated.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
        // The adapter also listens through the indicator so it can log page selections.
        pageIndicator.setOnPageChangeListener(pagerAdapter);

        slideHandler = new Handler();
        slideRunnable = ()-> {
            advanceSlide();
        };
        // Move to next page after 3 seconds
        slideHandler.postDelayed(slideRunnable, slideDelayMs);
        if (slideScrollListener != null) {
            viewPager.removeOnPageChangeListener(slideScrollListener);
        }
        slideScrollListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Every scroll state change, including drags, settling and the animation from
                // advanceSlide itself, restarts the 3 s wait. Slides therefore move 3 s after the
                // last scroll activity.
                slideHandler.removeCallbacks(slideRunnable);
                slideHandler.postDelayed(slideRunnable, slideDelayMs);
            }
        };
        viewPager.addOnPageChangeListener(slideScrollListener);
    }

    /**
     * Starts from the pager's current item, so manual swipes are respected. Positions cycle through
     * every slide and then back to 0.
     */
    private void advanceSlide() {
        currentSlide = viewPager.getCurrentItem();
        currentSlide += 1;
        // With the offer slide present there are 4 pages: from item 3 the next is 4, which is not
        // below 4, so it wraps to 0.
        if (currentSlide >= viewPager.getAdapter().getCount()) {
            currentSlide = 0;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(currentSlide, true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only the selection poll, the picker timer and the slide timer stop here. The enabled poll keeps running while
     * the system input method settings screen is in front, so it can notice when the user enables
     * the keyboard there. It is removed in onDestroy.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(selectionChecker);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // slideHandler exists here because onResume always runs setupViewPager before any pause.
        slideHandler.removeCallbacks(slideRunnable);
        animationPlayer.release();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Removing a callback that is not queued has no effect, so repeating the onPause removal
        // is harmless.
        handler.removeCallbacks(selectionChecker);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("KeyboardEducation", "onDestroy");
        prefs.keyboardEducationActive().set(false);
        // The enabled poll is only removed here, so it stops once the activity is gone rather than
        // when it leaves the screen.
        keyboardCheckHandler.removeCallbacks(enabledChecker);
        handler.removeCallbacks(selectionChecker);
        AppStartup.refreshState(getApplicationContext());
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the active flag, as the skip path and onDestroy do.
        prefs.keyboardEducationActive().set(false);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean keyboardIsEnabled = false;
        List<InputMethodInfo> enabledImeProperties = getEnabledInputMethods();
        // Only this caller guards against the null list that getEnabledInputMethods returns when
        // there is no InputMethodManager.
        if (enabledImeProperties != null) {
            for (InputMethodInfo inputMethodInfo : enabledImeProperties) {
                if (inputMethodInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                    // The user turned the keyboard on in the Input Method Settings
                    keyboardIsEnabled = true;
                }
            }
        }
        boolean keyboardMethodIsSelected = InputMethodUtils.isKeyboardSelected(context);
        if (!keyboardIsEnabled) {
            if (awaitingKeyboardRetry && prefs.retryPopupPending().get()) {
                securityPopup.setVisibility(View.VISIBLE);
                // The pending flag is cleared after showing, so the popup appears once per time
                // the preference is set.
                prefs.retryPopupPending().set(false);
                EventTracker.getInstance().logEventAt("keyboard education", "Retry enable keyboard popup shown", "retry_enable_keyboard_popup_shown", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            }
        } else if (!keyboardMethodIsSelected) {
            prefs.keyboardSetupStarted().set(true);
            // A single 100 ms tick used as a delay. onFinish restarts the timer until the window
            // has focus, since the picker is only shown while this activity is focused, then plays
            // the language clip.
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {

                    if (KeyboardEducationActivity.this.hasWindowFocus()) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showInputMethodPicker();
                            playLanguageAnimation();
                        }
                        countDownTimer.cancel();
                    } else {
                        countDownTimer.start();
                    }
                }
            };
            countDownTimer.start();

            // The selection poll runs alongside the timer, so choosing the keyboard in the picker
            // is noticed within about 300 ms.
            handler.postDelayed(selectionChecker, 300);

            EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else {
            navigateAfterEnable();
        }
        // Runs on every resume in all three branches, including right after navigateAfterEnable
        // has called finish.
        setupViewPager();
        AppStartup.refreshState(getApplicationContext());
    }

    /**
     * Clears the notification if one is recorded. With no success campaign text and campaigns
     * disabled, it routes to language selection or main by the layouts flag; otherwise it opens
     * the success campaign screen with the URL and text as extras in a fresh task.
     */
    private void navigateAfterEnable() {
        if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
            NotificationUtils.clearStateMachineNotification(context);
        }
        if (prefs.successCampaignText().get().isEmpty() && !ShareUtils2.isCampaignEnabled()) {
            if (!UserPrefs.getInstance().isHaveUserSelectedKeyboardLayouts()) {
                Intent keyboardLanguageSelectionIntent = new Intent(context, SelectKeyboardLanguageActivity.class);
                keyboardLanguageSelectionIntent.putExtra("isFromSplash", fromSplash);
                startActivity(keyboardLanguageSelectionIntent);
                finish();
            } else {
                Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
            intent.putExtra("url", prefs.successCampaignUrl().get());
            intent.putExtra("text", prefs.successCampaignText().get());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Returns null when the input method service is unavailable.
     */
    private List<InputMethodInfo> getEnabledInputMethods() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.getEnabledInputMethodList();
        }
        return null;
    }

    private void showInputMethodPicker() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    /**
     * Opens the system input method settings in a fresh task and schedules the bottom overlay. If
     * no activity can handle the intent, this screen just finishes.
     */
    private void openInputMethodSettings() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (ShareUtils2.isIntentResolvable(intent, getApplicationContext())) {
            startActivity(intent);
            scheduleBottomEducation();
            return;
        }
        finish();
    }

    /**
     * Skipped when the preference is off. The 500 ms delay on the main looper lets the settings
     * screen start before the overlay opens over it.
     */
    private void scheduleBottomEducation() {
        boolean isBottomEducationEnabled = prefs.bottomEducationEnabled().get();
        if (!isBottomEducationEnabled) return;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::openBottomEducation, 500);
    }

    private void openBottomEducation() {
        Intent bottomEducationIntent = new Intent(getApplicationContext(), KeyBoardBottomEducationActivity.class);
        // NO_HISTORY keeps the overlay out of the back stack once the user leaves it, and the
        // resolve check avoids starting an activity that cannot be found.
        bottomEducationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (bottomEducationIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(bottomEducationIntent);
        }
    }

    //pager adapter
    public static class EducationPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Used for inflation and string lookup; it is the activity passed in by setupViewPager.
         */
        private final Context context;
        private ArrayList<HeaderContent> slides = new ArrayList<>();

        /**
         * Slides are built once here, so the page count stays fixed for this adapter's lifetime.
         */
        EducationPagerAdapter(Context context) {
            this.context = context;
            populateSlides();
        }

        /**
         * An optional store-offer slide goes first, then three fixed slides, so the count is 3 or
         * 4. The last constructor argument is read back as the image's start margin in dp.
         */
        private void populateSlides() {
            slides.clear();
            if (ShareUtils2.isStoreOfferEnabled()) {
                HeaderContent offerSlide = new HeaderContent(R.string.store_offer_congrutulations,
                        R.string.store_offer_description, true, R.drawable.kb_asset, 0);
                // The offer subtitle is the description string formatted with the device
                // manufacturer.
                offerSlide.setSubtitleHtml(context.getString(R.string.store_offer_description, Build.MANUFACTURER));
                slides.add(offerSlide);
            }
            HeaderContent firstSlide = new HeaderContent(R.string.ek_0_title, R.string.ek_0_subtitle, true,
                    R.drawable.ek_0_image, 15);
            slides.add(firstSlide);
            HeaderContent secondSlide = new HeaderContent(R.string.ek_1_title, R.string.ek_1_subtitle, true,
                    R.drawable.ek_1_image, -5);
            slides.add(secondSlide);
            HeaderContent thirdSlide = new HeaderContent(R.string.ek_2_title, R.string.ek_2_subtitle, true,
                    R.drawable.ek_2_image, 3);
            slides.add(thirdSlide);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Fires for every page selection the indicator reports, so automatic advances are
            // logged as well as swipes.
            EventTracker.getInstance().logEventAt("keyboard education", "Swipe on tutorial", "swipe_on_tutorial"
                    , "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand; destroyItem removes
            // the same view.
            View view = LayoutInflater.from(context).inflate(R.layout.enable_keyboard_layout_new, null);
            AutoResizeTextView title = view.findViewById(sinhala.keyboard.sinhalese.tamil.keyboard.app.R.id.tv_title);
            AutoResizeTextView subtitle = view.findViewById(R.id.tv_subtitle);
            ImageView image = view.findViewById(R.id.image_view);
            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) image.getLayoutParams();
            // A position outside the slide list leaves the layout's default content in place.
            if (position < slides.size()) {
                HeaderContent slide = slides.get(position);
                title.setText(slide.getTitle(context));
                subtitle.setText(slide.getSubtitle(context));
                if (slide.isSubtitleVisible())
                    subtitle.setVisibility(View.VISIBLE);
                else
                    subtitle.setVisibility(View.GONE);
                image.setImageResource(slide.getImageResId());
                // dp is converted to pixels, so the second slide's -5 pulls its image past the
                // start edge.
                int marginStart = DimensionUtils.dpToPx(slide.getMarginStart(), context);
                imageParam.setMarginStart(marginStart);
            }
            image.setLayoutParams(imageParam);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Filled from the education_screens string array by loadEducationScreens, one value per
     * recognised name.
     */
    public enum EducationScreen {
        STICKER,
        OFFER,
        BIG_MOJI,
        SUPER_SECURE,
        NEW_FONT
    }
    //endregion
}
