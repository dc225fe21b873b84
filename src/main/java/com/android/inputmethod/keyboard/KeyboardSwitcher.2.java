package com.android.inputmethod.keyboard;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.DataMigration;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.AppInitializer;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher;
import com.quadarix.bobbleapp.layoutswitch.prompt.PromptConfig;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchAnalytics;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchPreferences;

import io.reactivex.a.b_2;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyboardSwitcher
        implements CustomInvitePrompt.InvitePromptButtonListener, EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface, KeyboardState.SwitchActions, MomentsActivity.MomentsActionListener, YouMoji.YouMojiListener, SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener, OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener, ShareHandler, ProfileActionListener, com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener {

    private void setMainKeyboardFrame(final SettingsValues settingsValues) {
        if (mMainKeyboardFrame == null)
            return;

        // The frame's visibility is left alone while a custom or overlay view is up, or while a
        // keyboard shift action is in progress.
        if (isCustomViewVisible() || isOverlayViewVisible())
            return;

        if (isKeyBoardShiftActionInitiated)
            return;

        // With a hardware keyboard the on-screen frame is hidden entirely.
        mMainKeyboardFrame.setVisibility(
                settingsValues.mHasHardwareKeyboard ?
                        View.GONE :
                        View.VISIBLE);

        hideEducationForEmojiRowOpen();

        // Errors from registering the layout listener are logged and swallowed. The visibility set
        // above stays in effect.
        try {
            mMainKeyboardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it one-shot, so the emoji row is
                    // recomputed once per call to this method rather than on every later layout
                    // pass.
                    mMainKeyboardFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mKeyboardView.getVisibility() == View.VISIBLE) {
                        updateEmojiNumberRow();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the flag is shared by every instance and checked by setMainKeyboardFrame.
     */
    public static boolean isKeyBoardShiftActionInitiated;

    private FrameLayout mContainer;

    Context mThemeContext;

    private BobbleKeyboard mLatinIME;
    private View mMainKeyboardFrame;
    private MainKeyboardView mKeyboardView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private final b_2 mKbOpenCompositeDisposable;
    private long pendingUndoEmojiEvent = 0l;

    private int mKeyboardHeight;
    private boolean isLayoutSwitchEnabled;
    private HashMap<String, String> languageIconHashMap;

    public PopupWindow mTutsPrompt;
    private AppPreferences2 bobblePrefs;
    private boolean topItemsHidden;
    private DeepLink deepLink;

    /**
     * Loaded once and cached. resetIconHashMap forces a reload from preferences.
     */
    public HashMap<String, String> getIconHashMap() {
        if (languageIconHashMap == null) {
            languageIconHashMap = LayoutSwitchPreferences.getInstance().getLanguageIconMap();
        }
        return languageIconHashMap;
    }

    public void resetIconHashMap() {
        languageIconHashMap = LayoutSwitchPreferences.getInstance().getLanguageIconMap();
    }

    void hideEmojiNumberRow() {
        int keyboardHeight = getKeyBoardHeight();
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        if (mKeyboardView != null) {
            mKeyboardView.setTopVisuals(false);
        }
        // Frame height is the keyboard alone when top items are hidden and quick search is shown.
        // Otherwise it is keyboard plus suggestion bar, e.g. 600 + 120 = 720 px.
        if (topItemsHidden && isQuickSearchShown()) {
            mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
        } else {
            mMainKeyboardFrame.getLayoutParams().height = keyboardHeight + getSuggestionBarHeightInPx(mThemeContext);
        }
        // mKeyboardHeight holds the keyboard-only height, not the frame height set above.
        mKeyboardHeight = keyboardHeight;
    }

    public void showEmojiNumberRow() {
        int keyboardHeight = getKeyBoardHeight();
        updateEmojiNumberView();
        loadInitialEmojis();
        // Frame height with the row visible: emoji bar + keyboard + suggestion bar, e.g. 100 + 600
        // + 120 = 820 px.
        mMainKeyboardFrame.getLayoutParams().height =
                getEmojiBarHeightInPx(mThemeContext)
                        + keyboardHeight
                        + getSuggestionBarHeightInPx(mThemeContext);
        mKeyboardHeight = keyboardHeight;
        mEmojiNumberViewHolder.setVisibility(View.VISIBLE);
    }

    public void hideTopBars() {
        topItemsHidden = true;
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        mLatinIME.setTopBarsVisible(false);
        int keyboardHeight = getKeyBoardHeight();
        if (mKeyboardView != null) {
            mKeyboardView.setTopVisuals(false);
        }

        // With top bars hidden, the frame holds only the keyboard; no suggestion bar height is
        // added.
        mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
        mKeyboardHeight = keyboardHeight;
        Logger.log("TOPBAR", "Hide top bar called");
    }

    public void showTopBars() {
        mLatinIME.setTopBarsVisible(true);
        // The emoji row is restored only if it was hidden by hideTopBars. The flag is cleared even
        // when the row cannot be shown.
        if (topItemsHidden) {
            if (canShowEmojiNumberRow())
                showEmojiNumberRow();
            topItemsHidden = false;
        }
        Logger.log("TOPBAR", "Show top bar called");
    }

    private void updateEmojiNumberRow() {
        if (canShowEmojiNumberRow())
            showEmojiNumberRow();
        else hideEmojiNumberRow();
        if (isShowingTopOverlay()) {
            setTopOverlayViewDimensions();
        }

    }

    private void loadInitialEmojis() {
        if (mLatinIME != null && !BobbleKeyboard.moodEmojiMap.isEmpty()) {
            // If another holder has the emoji lock, the initial emojis are skipped rather than
            // waited for.
            if (mLatinIME.getEmojiLock().tryLock()) {
                try {
                    // Moods are added in the order happy, love, angry, and missing ones are
                    // skipped. The list can be empty even when the map is not.
                    ArrayList<String> mList = new ArrayList<>();
                    if (BobbleKeyboard.moodEmojiMap.get("happy") != null) {
                        mList.addAll(BobbleKeyboard.moodEmojiMap.get("happy"));
                    }
                    if (BobbleKeyboard.moodEmojiMap.get("love") != null) {
                        mList.addAll(BobbleKeyboard.moodEmojiMap.get("love"));
                    }

                    if (BobbleKeyboard.moodEmojiMap.get("angry") != null) {
                        mList.addAll(BobbleKeyboard.moodEmojiMap.get("angry"));
                    }
                    mEmojiNumberViewHolder.setInitialEmojis(mList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reached only after a successful tryLock, so only a lock this call holds is
                    // ever released.
                    mLatinIME.getEmojiLock().unlock();
                }
            }

        }
    }

    private void setCustomViewDimensions(int height, boolean wrapContent) {
        // Ignored when the container is missing or not visible. The requested height is not
        // remembered for later.
        if (mContainer != null && mContainer.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
            if (!wrapContent) {
                params.height = height;
            } else {
                // When wrapContent is true, the height argument is not used.
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            mContainer.setLayoutParams(params);
        }
    }

    public void processOnKBStart() {
        pendingUndoEmojiEvent = 0l;
        if (bobblePrefs == null) {
            bobblePrefs = BobbleApp.getInstance().getSettings();
        }
        // Without preferences none of the start-up work below runs.
        if (bobblePrefs == null)
            return;
        // Acceptance in either the keyboard or the app is enough. Only when both are false is the
        // policy popup shown, and the rest of start-up is skipped.
        if (!(Boolean) bobblePrefs.privacyPolicyAccepted().get() && !((Boolean) bobblePrefs.privacyPolicyAcceptedInApp().get())) {
            setupPrivacyPolicyPopup("keyboard view");
        } else {
            showOnboardingLanguageSelectionView(false);
            if (!(Boolean) bobblePrefs.userRegistered().get()) {

                ApiRequests.registerUserAsync(mThemeContext, false, null, true);
            }
            if (mLatinIME.getSessionManager() != null) {
                mLatinIME.getSessionManager().onKeyboardOpened();
            }

            AppInitializer.initialize();
            if (!(Boolean) bobblePrefs.characterCleanupScheduled().get())
                DataMigration.scheduleCharacterCleanup(mThemeContext);
            mKbOpenCompositeDisposable.a(io.reactivex.b_2.a(
                    (Runnable) () -> {
                        // A referrer registration is attempted only while the count is still zero
                        // and a share referrer is found.
                        if (((Integer) bobblePrefs.referrerRegistrationCount().get()) == 0) {

                            String fromShareApi = ShareUtils2.getShareReferrer(bobblePrefs);
                            if (fromShareApi != null) {
                                ApiRequests.registerUserAsync(mThemeContext, false, fromShareApi, true);
                            }
                        }

                    }).b(io.reactivex.g.a_2.b()).d()
            );


            // Current and last display sizes are both set to the same values on each start.
            DisplayMetrics displayMetrics = mThemeContext.getResources().getDisplayMetrics();
            KeyboardPreferences.getInstance().setDisplayHeight(displayMetrics.heightPixels);
            KeyboardPreferences.getInstance().setDisplayWidth(displayMetrics.widthPixels);
            KeyboardPreferences.getInstance().setLastDisplayHeight(displayMetrics.heightPixels);
            KeyboardPreferences.getInstance().setLastDisplayWidth(displayMetrics.widthPixels);
        }
    }

    private boolean isVoiceIconVisible() {
        if (getBobbleKeyboard() == null || getBobbleKeyboard().getInputViewContainer() == null) {
            return false;
        }

        // The voice icon counts as visible only if a strip view exists and the icon is shown,
        // meaning it and all its parents are visible.
        if (getBobbleKeyboard().getInputViewContainer().mLeftStripView != null || getBobbleKeyboard().getInputViewContainer().mRightStripView != null) {
            if (getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE) != null && getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE).isShown())
                return true;
            else return getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE) != null && getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE).isShown();

        } else
            return false;
    }

    private void showVoicePopup() {

        if (getBobbleKeyboard() == null || getBobbleKeyboard().getInputViewContainer() == null)
            return;
        if (getBobbleKeyboard().canShowTopBarPrompt() && isVoiceIconVisible()) {
            try {
                StripIconView viewToshow;

                viewToshow = getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.VOICE);
                if (viewToshow == null) return;

                LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.voice_education_popup, null);

                mTutsPrompt = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                mTutsPrompt.setFocusable(false);
                mTutsPrompt.setOutsideTouchable(true);
                mTutsPrompt.setBackgroundDrawable(new ColorDrawable());

                Rect rect = new Rect();
                viewToshow.getGlobalVisibleRect(rect);

                // The popup sits below the icon and half an icon width to its left. With left 400,
                // width 80, top 50 and height 80, it lands at (360, 130).
                mTutsPrompt.showAtLocation(getVisibleKeyboardView(), Gravity.TOP | Gravity.START,
                        rect.left - (viewToshow.getWidth() / 2), rect.top + viewToshow.getHeight());

                // Any touch on the popup dismisses it, and the touch is consumed.
                popupView.setOnTouchListener((v, event) -> {

                    if (mTutsPrompt != null && mTutsPrompt.isShowing())
                        mTutsPrompt.dismiss();
                    return true;
                });

                final Handler handler = new Handler();
                // The popup auto-dismisses after 2 s. The Handler is bound to the calling thread's
                // Looper, so that thread must have one.
                handler.postDelayed(() -> {
                    if (mTutsPrompt != null && mTutsPrompt.isShowing())
                        mTutsPrompt.dismiss();

                    handler.removeCallbacksAndMessages(null);
                }, 2000L);


                // These flags are written only after showAtLocation returns. If showing throws,
                // the prompt is not recorded as shown.
                KeyboardPreferences.getInstance().setVoicePromptShown(true);
                KeyboardPreferences.getInstance().onVoicePromptShown();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The label carries the session number, e.g. "session_number_5".
                    jsonObject.put("displayed_at", "session_number_" + KeyboardPreferences.getInstance().getSessionNumber());
                    EventTracker.getInstance().logEvent("kb_home", "content", "displayed_voice_to_text_prompt", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.Count.THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KeyboardPreferences.getInstance().setLastPromptSession(KeyboardPreferences.getInstance().getSessionNumber());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private boolean isDeepLinkAvailable() {
        // A deep link applies only while the current field id matches the one it was stored for.
        return deepLink != null && mLatinIME != null && deepLink.fieldId == mLatinIME.getCurrentFieldId();
    }

    /**
     * To show one time tutorial for language switch.
     */
    private void showLanguageSwitchPopup() throws JSONException {

        if (isLayoutSwitchEnabled) {
            showLanguageSwitchPrompts();
        } else {
            try {

                AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
                LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_window_language_tutorial, null);

                mTutsPrompt = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                mTutsPrompt.setFocusable(false);
                mTutsPrompt.setOutsideTouchable(true);
                mTutsPrompt.setBackgroundDrawable(new ColorDrawable());

                if (getKeyboard() != null) {
                    Key key = getKeyboard().getKey(-10);
                    if (key != null) {
                        // The popup starts 38 dp to the left of the key.
                        int x = key.getX() - DimensionUtils.dpToPx(38.0F, mThemeContext);
                        int y;
                        SharedPreferences sharedPreferences = AppPreferences2.getSharedPreferences(mThemeContext);
                        Rect rect1 = new Rect();
                        getMainKeyboardView().getHitRect(rect1);
                        // With the emoji row on (the default), y is the key's vertical centre.
                        // Otherwise the suggestion bar height is also taken off. Key y 300 and
                        // height 100 give 250; with a 120 px bar they give 130. Half of y, less
                        // 1.5 dp, is then used as the bottom offset.
                        if (sharedPreferences != null && sharedPreferences.getBoolean("emoji_number", true)) {
                            y = key.getY() - (key.getHeight() / 2);
                        } else {
                            y = key.getY() - (key.getHeight() / 2) - getSuggestionBarHeightInPx(mThemeContext);
                        }
                        mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.BOTTOM | Gravity.START,
                                x, y / 2 - DimensionUtils.dpToPx(1.5F, mThemeContext));
                        EventTracker.getInstance()
                                .logEvent("keyboard view", "Language switch arrow tutorial shown",
                                        "language_switch_arrow_tutorial_shown",
                                        "",
                                        System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                        // The tutorial is marked done only when the key was found. If it was not,
                        // it stays pending.
                        prefs.languageSwitchTutorialPending().set(false);
                        prefs.languageSwitchTutorialShown().set(true);

                        popupView.setOnTouchListener((v, event) -> {

                            if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                mTutsPrompt.dismiss();
                            return true;
                        });

                        final Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                mTutsPrompt.dismiss();

                            handler.removeCallbacksAndMessages(null);
                        }, 2000L);


                        KeyboardPreferences.getInstance().setLastPromptSession(KeyboardPreferences.getInstance().getSessionNumber());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLanguageSwitchPrompts() throws JSONException {
        if (mLatinIME == null || mLatinIME.getInputViewContainer() == null) {
            return;
        }
        // The mode chosen here selects both the prompt config and the default string below, and
        // decides which counter is bumped at the end.
        boolean shouldShowToggle = LayoutSwitcher.INSTANCE.shouldShowTogglePrompt();
        PromptConfig config = LayoutSwitcher.INSTANCE.buildPrompt(shouldShowToggle ? PromptConfig.TriggerMode.TOGGLE : PromptConfig.TriggerMode.LONG_PRESS);
        if (getBobbleKeyboard().canShowTopBarPrompt()) {
            try {

                final StripIconView languageSwitchIcon = getBobbleKeyboard().getInputViewContainer().getIconByType(IconType.LANGUAGE_SWITCH);
                if (languageSwitchIcon == null) return;

                LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.font_replies_tooltip, null);
                // Color.parseColor throws on an unrecognised colour string. The outer catch then
                // skips the prompt, and no prompt counters are updated.
                int bgColor = Color.parseColor(config.getBackgroundColor());
                popupView.setBackgroundColor(bgColor);
                View arrowView = inflater.inflate(R.layout.font_replies_popup_arrow, null);
                ImageView arrow = arrowView.findViewById(R.id.imageView4);
                arrow.setColorFilter(bgColor);

                // Set the text of the tooltip
                String defaultMsg = mThemeContext.getResources().getString(shouldShowToggle ?
                        R.string.toggle_prompt_layout_switch :
                        R.string.long_press_prompt_layout_switch);
                String lang = LanguageUtils.getCurrentLanguageCode();
                // The text is taken from the config for the current language, then from "en", and
                // only otherwise from the string resource.
                if (config.getPromptText().containsKey(lang)) {
                    defaultMsg = (String) config.getPromptText().get(lang);
                } else {
                    if (config.getPromptText().containsKey("en")) {
                        defaultMsg = (String) config.getPromptText().get("en");
                    }
                }

                TextView textViewContainer = popupView.findViewById(R.id.textfontreplies);
                textViewContainer.setText(defaultMsg);
                mTutsPrompt = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                PopupWindow popupWindowArrow = new PopupWindow(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

                arrowView.setOnClickListener(v -> toggleLayoutSwitchView(false));

                mTutsPrompt.setFocusable(false);
                mTutsPrompt.setOutsideTouchable(false);
                popupWindowArrow.setFocusable(false);
                popupWindowArrow.setOutsideTouchable(false);

                Rect rect = new Rect();
                languageSwitchIcon.getGlobalVisibleRect(rect);

                // The first placement uses the icon's height as a guess for the tooltip height. It
                // is corrected once the tooltip has been measured.
                popupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                        rect.left + 5, rect.top - 15);
                mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                        rect.left, rect.top - languageSwitchIcon.getHeight());


                View view = new View(mThemeContext);
                view.setId(R.id.view_temp_kb_top_container);
                // Once the tooltip is measured, reserve its height on top and show it again at the right position
                popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int popupheight = popupView.getHeight();
                        // If the prompt reference has been cleared, only unregister. Nothing is
                        // reshown.
                        if (mTutsPrompt == null) {
                            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                        // Dismissing runs the dismiss listener set below, which dismisses the
                        // arrow and removes the top view. So the spacer is added and both windows
                        // are shown again only after this call, or they would be torn down
                        // straight away.
                        mTutsPrompt.dismiss();
                        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupheight));
                        addTopView(view);

                        popupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                                rect.left + 5, rect.top - 15);
                        mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
                                rect.left, rect.top - popupheight);

                        // Unregistering makes this one-shot. Otherwise every re-layout would
                        // dismiss the prompt and show it again.
                        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                languageSwitchIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {

                            // Both windows stay up until the icon stops being shown, for example
                            // because it or a parent is hidden. The listener removes itself only
                            // then.
                            if (!languageSwitchIcon.isShown()) {
                                if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                    mTutsPrompt.dismiss();
                                popupWindowArrow.dismiss();
                                languageSwitchIcon.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Any dismissal of the tooltip also closes the arrow and gives back the reserved
                // top space.
                mTutsPrompt.setOnDismissListener(() -> {
                    popupWindowArrow.dismiss();
                    removeTopView();
                });

                // Only the counter for the mode actually shown is advanced.
                if (shouldShowToggle) {
                    LayoutSwitchPreferences.getInstance().onTogglePromptShown();
                    LayoutSwitchAnalytics.INSTANCE.logTogglePromptShown();

                } else {
                    LayoutSwitchPreferences.getInstance().onLongPressPromptShown();
                    LayoutSwitchAnalytics.INSTANCE.logLongPressPromptShown();
                }

                KeyboardPreferences.getInstance().setLastPromptSession(KeyboardPreferences.getInstance().getSessionNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores a keyboard deep link together with the field id it belongs to and any extras.
     */
    private static class DeepLink {
        int keyboardDeepLink;
        int fieldId;
        Bundle extras;

        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }
}
