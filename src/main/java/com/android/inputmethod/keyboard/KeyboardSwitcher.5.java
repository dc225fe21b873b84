package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.PrivacyPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.views.kbOverlapView.PrivacyPolicyCustomViewBase;

import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.MicViewLoader;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Connects the IME service to the main keyboard views. It serves as the callback target for the
 * emoji, font, GIF, sticker, settings, onboarding, sharing and policy panels.
 */
public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener,
        EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji,
        FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface,
        KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener, SettingsFragment.SettingsListener,
        SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener, ShareHandler, ProfileActionListener,
        PolicyListener {
    private BobbleKeyboard mLatinIME;
    private MainKeyboardView mKeyboardView;
    private LinearLayout mOverlayContainer;
    private LinearLayout mTopOverlayView;
    private ImageView customThemeBackgroundHolder, animationHolder;
    private CricketScoreCardView cricketScoreCardView;

    private MicViewLoader mMicViewLoader;
    private boolean topItemsHidden;
    private OnboardingLanguageSelectionView mOnboardingView;
    private FrameLayout mSuggestionOverlayContainer;
    private InputView mCurrentInputView;
    private View mMainKeyboardFrame;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private OnboardingAppUpdateView mOnboardingAppUpdateView;
    private SharedPreferences mPrefs;
    private LinearLayout mTopContainer;
    private FrameLayout mContainer;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private SubtypeSwitcher mSubtypeSwitcher;

    private int mKeyboardHeight;
    private AppPreferences2 bobblePrefs;

    Context mThemeContext;

    public View onCreateInputView(boolean isHardwareAccelerated) {
        // The previous keyboard view is closed before its fields are replaced by the new layout.
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }

        // The theme wrapper is refreshed before inflating, because the layout is inflated from
        // mThemeContext and takes its styling from it.
        updateKeyboardThemeAndContextThemeWrapper(mLatinIME,
                KeyboardTheme.getKeyboardTheme(mPrefs));
        mCurrentInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(
                R.layout.input_view, null);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mTopOverlayView = mCurrentInputView.findViewById(R.id.topOverlayView);
        customThemeBackgroundHolder = mCurrentInputView.findViewById(R.id.custom_background_image);
        animationHolder = mCurrentInputView.findViewById(R.id.animation_view);

        mEmojiNumberViewHolder = (EmojiNumberRowView) mCurrentInputView
                .findViewById(R.id.emojiNumberView);
        mKeyboardView = (MainKeyboardView) mCurrentInputView.findViewById(R.id.keyboard_view);
        mMainKeyboardOverlayFrame = (MainKeyboardOverlayView) mCurrentInputView.findViewById(R.id.main_keyboard_view_overlay);
        mContainer = (FrameLayout) mCurrentInputView.findViewById(R.id.custom_view_container);
        mTopContainer = (LinearLayout) mCurrentInputView.findViewById(R.id.top_view_container);
        mOverlayContainer = (LinearLayout) mCurrentInputView.findViewById(R.id.overlayView);

        // removeAllViews clears every child of the old parent, not just the score card. A View can
        // have only one parent, so it must be detached before it is added to the newly inflated
        // layout.
        if (cricketScoreCardView != null && cricketScoreCardView.getParent() != null)
            ((ViewGroup) cricketScoreCardView.getParent()).removeAllViews();

        // The secure look applies only to secure fields while private mode is off. It must be
        // applied before the background update below, which reads the current theme.
        boolean isPasswordOrPassword = isSecureField() && !ShareUtils2.isPrivateModeOn();
        CurrentKeyboardTheme.getInstance().applySecureMode(mThemeContext, isPasswordOrPassword);
        updateKeyboardBackground(mMainKeyboardFrame);

        if (mKeyboardView != null) {
            mKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAccelerated);
            mKeyboardView.setKeyboardActionListener(mLatinIME);
        }
        mEmojiNumberViewHolder.setListener(this);

        mSuggestionOverlayContainer = (FrameLayout) mCurrentInputView.findViewById(R.id.suggestionsOverlayView);
        mOnboardingAppUpdateView = mCurrentInputView.findViewById(R.id.onboardingAppUpdateView);
        mOnboardingView = mCurrentInputView.findViewById(R.id.onboardingView);
        mOnboardingView.setListener(this);
        return mCurrentInputView;
    }

    private void setupPrivacyPolicyPopup(String policy) {
        setupPrivacyPolicyPopup(policy, null);
    }

    private void setupPrivacyPolicyPopup(String policy, Bundle bundle) {
        // The popup is shown only with private mode off, outside password fields, and when the
        // policy is still required. Otherwise nothing is logged or shown.
        boolean canShowPrivacyPopup = !ShareUtils2.isPrivateModeOn()
                && !Settings.getInstance().getCurrent().isPasswordField()
                && ShareUtils2.isPrivacyPolicyRequired(mThemeContext);
        if (canShowPrivacyPopup) {
            // Track popup shown
            EventTracker.getInstance()
                    .logEvent("Keyboard Privacy Policy Popup",
                            "Popup Shown", "popup_shown", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            PrivacyPolicyCustomViewBase view = PrivacyPolicyCustomViewBase
                    .create(mThemeContext, this,
                            "Keyboard Privacy Policy Popup", policy);
            view.setBundle(bundle);
            // The view is shown at a height computed for dynamic content rather than the plain
            // keyboard height.
            int height = expandKBHeightForDynamicContent(false);
            showCustomView(view, height, true,
                    false);
        }
    }

    public void onNetworkStateChanged() {
        if (mKeyboardView != null) {
            mKeyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
        }
    }

    public int getKeyboardShiftMode() {
        final Keyboard keyboard = getKeyboard();
        // With no keyboard, the mode is 0, the same as any element id outside 1 to 4. Ids 3 and 4
        // share a result.
        if (keyboard == null)
            return 0;
        // Maps the keyboard element id to the caps mode
        switch (keyboard.mId.mElementId) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    public int getCurrentKeyboardScriptId() {
        // -1 means no layout set has been built yet.
        return mKeyboardLayoutSet == null ? -1 : mKeyboardLayoutSet.getScriptId();
    }


    @Override
    public void onMainFromEmoji(){
        showKeyboardView(!isShowingTopOverlay());
        showCricketBarIfPossible(false);
    }

    @Override
    public void onStickerFromEmoji(){
        // The main keyboard frame is restored first, then the sticker panel is prepared and opened
        // in that order.
        setMainKeyboardFrame(Settings.getInstance().getCurrent());
        mLatinIME.prepareStickerKeyboard();
        mLatinIME.openStickerKeyboard();
    }

    @Override
    public void onGifFromEmoji(){
        setMainKeyboardFrame(Settings.getInstance().getCurrent());
        mLatinIME.prepareGifKeyboard();
        mLatinIME.openGIFKeyboard();
    }

    @Override
    public String getPackageName() {
        // With no IME attached, an empty string is returned instead of a package name.
        if (mLatinIME != null)
            return mLatinIME.getContainerPackageName();
        else
            return "";
    }

    @Override
    public InputAttributes getInputAttributes() {
        return mLatinIME.getInputAttributes();
    }
    @Override
    public void onMainFromSticker(){
        setMainKeyboardFrame(Settings.getInstance().getCurrent());
    }

    @Override
    public String getCurrentPackageName() {
        return mLatinIME != null ? mLatinIME.getCurrentPackageName() : "";
    }

    @Override
    public String getCurrentText() {
        return mLatinIME != null ? mLatinIME.getCurrentText() : "";
    }

    @Override
    public void clearTextOnShare() {
        mLatinIME.clearText();
    }


    @Override
    public void facebookShare() {
        mLatinIME.shareOnFacebook();
    }

    @Override
    public void inviteFriend() {
        if (mLatinIME != null) {
            String invitePrompt = "Hey, you've got to try " + mThemeContext.getString(com.androidnetworking.R.string.app_name) + " \uD83D\uDE04. You can \u0442Y\u03c1E in ";
            invitePrompt += FontsMapper.getInstance().getNameWithFont("various", "Bubbly");
            invitePrompt += " " + FontsMapper.getInstance().getNameWithFont("COOL", "Sorority House");
            invitePrompt += " " + FontsMapper.getInstance().getNameWithFont("FONTS", "Round and Round");
            invitePrompt += ", 100s of emojis, Create your own stickers and directly share on Whatsapp, FB, etc. from the keyboard \uD83D\uDE0E. Best Keyboard ever & totally ";
            invitePrompt += FontsMapper.getInstance().getNameWithFont("FR", "Emoji fever");
            invitePrompt += FontsMapper.getInstance().getNameWithFont("EE", "mia");
            // The share link is read from preferences each time, so the prompt always uses the
            // stored link. After sharing, the main keyboard view is shown again.
            invitePrompt += ". Download " + mThemeContext.getString(R.string.hashed_app_name) + " from " + (String) bobblePrefs.appShareLink().get();
            mLatinIME.shareText(invitePrompt);
            showKeyboardView(true);
        }
    }

    @Override
    public void onFontChanged(final CharSequence font) {
        showKeyboardView(true);
        // Existing text is cleared and re-committed in the new font only when the IME asks for
        // replacement. The font order is updated afterwards in every case.
        if (mLatinIME.shouldReplaceTextWithFont()) {
            clearTextOnShare();
            mLatinIME.commitFontText(font);
        }
        mLatinIME.updateFont();
        changeFontOrder();
    }

    @Override
    public void onKeyboardClickFromFontAndGif() {
        if (mLatinIME != null && mLatinIME.getSuggestionStripView() !=null)
            mLatinIME.getSuggestionStripView().cleanPopText(false);
        showKeyboardView(true);
        showCricketBarIfPossible(false);
    }

    public void changeFontOrder() {
        AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
        String selectedFontKey = (String) prefs.selectedFont().get();
        if (TextUtils.isEmpty((CharSequence) prefs.fontPriorityMap().get())) {
            HashMap<String, Integer> selectedFontOrder = new HashMap<>();
            for (String s : FontsMapper.getInstance().getAllFontNames()) {
                selectedFontOrder.put(s, 0);
            }
            selectedFontOrder.put(selectedFontKey, 1);
            ArrayList<String> currentFontOrder = BobbleApp.getInstance().getGson().fromJson(
                    (String) prefs.fontOrderList().get(),
                    new TypeToken<ArrayList>() {
                    }.getType());
            // "Basic" is never promoted, so choosing it leaves the stored order list unchanged.
            // The priority map is still saved in this branch.
            if (!selectedFontKey.equals("Basic")) {
                // In this branch the selected font was just put at 1, so the count test always
                // passes. Only a null list or one with a single entry stops the move.
                if (currentFontOrder != null && selectedFontOrder.get(selectedFontKey) >= 1 && currentFontOrder.size() > 1) {
                    currentFontOrder.remove(selectedFontKey);
                    // Index 1, not 0, so the first entry keeps its place. For example,
                    // ["Basic","A","B","C"] with "C" selected becomes ["Basic","C","A","B"]. If
                    // the key is not in the list, remove does nothing and add inserts it, so the
                    // list grows by one.
                    currentFontOrder.add(1, selectedFontKey);
                }
                //update the list with new font order
                prefs.fontOrderList().set(BobbleApp.getInstance().getGson().toJson(currentFontOrder));
            }
            //set the font priority order
            prefs.fontPriorityMap().set(BobbleApp.getInstance().getGson().toJson(selectedFontOrder));
        } else {
            //first check whether all values of fonts are present on the map or not
            HashMap<String, Integer> selectedFontOrder = BobbleApp.getInstance().getGson().fromJson(
                    (String) prefs.fontPriorityMap().get(),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
            // A stored map may predate newly added fonts, so any missing name is seeded with 0
            // before counting.
            for (String s : FontsMapper.getInstance().getAllFontNames()) {
                if (!selectedFontOrder.containsKey(s))
                    selectedFontOrder.put(s, 0);
            }
            // now the font priority is done
            ArrayList<String> currentFontOrder = BobbleApp.getInstance().getGson().fromJson(
                    (String) prefs.fontOrderList().get(),
                    new TypeToken<ArrayList>() {
                    }.getType());
            if (!selectedFontKey.equals("Basic")) {
                if (selectedFontOrder.containsKey(selectedFontKey)) {
                    // Each selection raises the font's use count by one. Every known font was
                    // seeded above, so the count is at least 1 after this and the move below
                    // happens.
                    selectedFontOrder.put(selectedFontKey, selectedFontOrder.get(selectedFontKey) + 1);
                } else {
                    // This is reached only for a name outside the font list. Its count stays 0, so
                    // it is not moved to the front.
                    selectedFontOrder.put(selectedFontKey, 0);
                }
                if (currentFontOrder != null) {
                    if (selectedFontOrder.get(selectedFontKey) >= 1 && currentFontOrder.size() > 1) {
                        currentFontOrder.remove(selectedFontKey);
                        currentFontOrder.add(1, selectedFontKey);
                    }
                    //update the list with new font order
                    prefs.fontOrderList().set(BobbleApp.getInstance().getGson().toJson(currentFontOrder));
                }


                //set the font priority order
                prefs.fontPriorityMap().set(BobbleApp.getInstance().getGson().toJson(selectedFontOrder));
            }
        }
    }


    @Override
    public void onTellAFriend() {
        mLatinIME.shareText(ShareUtils2.getTellAFriendText());
        showKeyboardView(true);
    }


    @Override
    public void updateFont() {
        getBobbleKeyboard().updateFont();
    }

    @Override
    public void autoCorrectEnabled(Context themeContext, boolean isAutoCorrectOn) {
        if (mLatinIME != null) mLatinIME.setAutoCorrectEnabled(themeContext, isAutoCorrectOn);
    }

    @Override
    public void onHeightChanged(String err) {
        if (mMicViewLoader != null) {
            // The mic view is hidden, released and dropped, so later null checks skip it until it
            // is created again. The mic controller is reset to match.
            mMicViewLoader.hideView();
            mMicViewLoader.release();
            mMicViewLoader = null;
            mLatinIME.micController.reset();
        }
    }

    @Override
    public void takeFeedBack() {
        if (mLatinIME != null) {
            mLatinIME.takeFeedback();
        }
    }

    @Override
    public boolean stickerSuggestionsEnabled() {
        if (mLatinIME != null) {
            return mLatinIME.isStickerSuggestionsEnabled();
        } else {
            return false;
        }
    }

    @Override
    public void toggleStickerSuggestions(Context context) {
        if (mLatinIME != null) {
            mLatinIME.toggleStickerSuggestions(context);
        }
    }

    public void updateForSecureTheme() {
        // This check also requires safe mode, which onCreateInputView does not.
        boolean isPasswordOrPassword = isSecureField() && !ShareUtils2.isPrivateModeOn() && PrivacyPrefs.INSTANCE.isSafeModeEnabled();
        boolean changed = CurrentKeyboardTheme.getInstance().applySecureMode(mThemeContext, isPasswordOrPassword);
        if (CustomisationConfig.refreshKeyboardOnThemeChange) {
            showKeyboardView(true);
        }
        // A full theme refresh runs only when applySecureMode reports that the mode actually
        // changed.
        if (changed) {
            updateOnThemeChange();
        }
    }

    public void updateRightStripTheme(int id) {
        if (mLatinIME != null && mLatinIME.getSuggestionStripView() != null) mLatinIME.getSuggestionStripView().updateRightStripTheme(id);
    }

    public void updateOnThemeChange() {
        if (getMainKeyboardView() != null && mKeyboardView != null && mLatinIME != null) {
            // The Handler is bound to the calling thread's Looper. The theme re-wrap runs 100 ms
            // later, after the resets below have already run on the current theme context.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs));
                // This clears anything still queued on this per-call handler once the re-wrap has
                // run.
                handler.removeCallbacksAndMessages(null);
            }, 100);

            if (mKeyboardView != null) {
                mKeyboardView.resetGestureParams();
                mKeyboardView.resetTextParams();
                mKeyboardView.resetKeyBackgroundParams();
                mKeyboardView.resetSpaceBarTextColor(mThemeContext);
                mMainKeyboardOverlayFrame.resetKeyBackgroundParams(mPrefs);
            }

            if (mLatinIME != null) mLatinIME.onThemeChanged();
            updateKeyboardBackground(mMainKeyboardFrame);
            MainKeyboardView.mKeyPreviewDrawParams.resetPreviewBackground();
            mEmojiNumberViewHolder.updateTheme();

            if (mMicViewLoader != null) hideMicView();
        }
    }

    public void updateFromServerTheme() {
        if (getMainKeyboardView() != null && mLatinIME != null) {
            updateKeyboardTheme();
            mKeyboardView.resetGestureParams();
            mKeyboardView.resetTextParams();
            mKeyboardView.resetKeyBackgroundParams();
            mKeyboardView.resetSpaceBarTextColor(mThemeContext);
            mMainKeyboardOverlayFrame.resetKeyBackgroundParams(mPrefs);
            if (mLatinIME != null) mLatinIME.onThemeChanged();
            updateKeyboardBackground(mMainKeyboardFrame);
            MainKeyboardView.mKeyPreviewDrawParams.resetPreviewBackground();
        }
    }

    public void updateOnCustomThemeDelete() {
        // A custom-theme delete resets the key view and background. The overlay frame and key
        // preview background are not reset here.
        if (getMainKeyboardView() != null && mKeyboardView != null && mLatinIME != null) {
            updateKeyboardTheme();
            mKeyboardView.resetGestureParams();
            mKeyboardView.resetTextParams();
            mKeyboardView.resetKeyBackgroundParams();
            mKeyboardView.resetSpaceBarTextColor(mThemeContext);
            if (mLatinIME != null) mLatinIME.onThemeChanged();
            updateKeyboardBackground(mMainKeyboardFrame);
        }
    }

    public void updateOnKeyBorderChange() {
        if (getMainKeyboardView() != null) {
            // The border setting is applied first, and then the full theme refresh redraws the
            // keys with it.
            getMainKeyboardView().setOnKeyBorder();
            updateOnThemeChange();
        }
    }

    public void resetKeyBoardHeight() {
        if (mMainKeyboardFrame != null && mMainKeyboardFrame.getLayoutParams() != null && mThemeContext != null) {
            int height = getKeyBoardHeight();
            // The frame height is the key area plus whichever bars are shown. For example, keys
            // 600 px, emoji bar 40 and suggestion bar 50 give 690, or 650 without the emoji bar.
            // With the top items hidden under quick search, only the key area is counted.
            if (topItemsHidden && isQuickSearchShown()) {
                //leave out the height for emoji and suggestion bar
                mMainKeyboardFrame.getLayoutParams().height = height;
            } else if (getInstance().isEmojiNumberVisible()) {
                mMainKeyboardFrame.getLayoutParams().height = height + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
            } else {
                mMainKeyboardFrame.getLayoutParams().height = height + getSuggestionBarHeightInPx(mThemeContext);
            }
            // mKeyboardHeight keeps the key area alone, without the bar heights.
            mKeyboardHeight = height;
            mMainKeyboardFrame.invalidate();
        }
    }

    public void scaleKeyBoardHeight(int height) {
            // The extra height is added on top of the same sums used in resetKeyBoardHeight. Here
            // the emoji bar is counted when it is enabled in settings, not when it is visible.
            // mKeyboardHeight is not updated.
            if ((Boolean) bobblePrefs.keyboardHeightScalingEnabled().get()) {
                if (mMainKeyboardFrame != null && mMainKeyboardFrame.getLayoutParams() != null && mThemeContext != null) {
                    if (topItemsHidden && isQuickSearchShown()) {
                        //leave out the height for emoji and suggestion bar
                        mMainKeyboardFrame.getLayoutParams().height = getKeyBoardHeight() + height;
                    } else if (Settings.getInstance().isEmojiBarEnabled()) {
                        mMainKeyboardFrame.getLayoutParams().height = getKeyBoardHeight() + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext) + height;
                    } else {
                        mMainKeyboardFrame.getLayoutParams().height = getKeyBoardHeight() + getSuggestionBarHeightInPx(mThemeContext) + height;
                    }
                    mMainKeyboardFrame.invalidate();
                }
            } else {
                // With scaling disabled, the frame is left as is and the shared extra height is
                // reset to 0.
                BobbleKeyboard.extraKeyboardHeight = 0;
            }
    }
}
