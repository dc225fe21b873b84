package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.veve.CommitText;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CricketLiveScoreManager;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.bls.ActiveSurvey;
import com.quadarix.bobbleapp.bls.BLSHelper;
import com.quadarix.bobbleapp.bls.BLSPrompt;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CricketPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.SurveyPreferences;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BannerTracker;
import com.quadarix.bobbleapp.util.ColorUtils;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.KeyboardHeightBase;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.PackageUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener,
        EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji,
        FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface,
        KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener, ShareHandler, ProfileActionListener,
        PolicyListener {
    private static final String TAG;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private boolean isTransCustomView;
    private ImageView customThemeBackgroundHolder;
    private ImageView animationHolder;
    private AppPreferences2 bobblePrefs;
    Context mThemeContext;

    private FrameLayout mContainer;

    private LinearLayout mTopContainer;
    private LinearLayout mOverlayContainer;
    private MainKeyboardView mKeyboardView;
    private BobbleKeyboard mLatinIME;
    private com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView mOnboardingAppUpdateView;
    private OnboardingLanguageSelectionView mOnboardingView;
    private QuickSearchView mQuickSearchView;
    private final CompositeDisposable mKbOpenCompositeDisposable;


    // Height left for content above the keyboard when content scaling is on; only computed in portrait.
    private int getContentScaledHeight() {
        int result,emojiBarHeight,suggestionBarHeight,totalContentHeight;
        try {
            if ((boolean)bobblePrefs.getContentScaleEnabled().get()) {
                result = 0;
                if (mThemeContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int deviceHeight = mThemeContext.getResources().getDisplayMetrics().heightPixels;
                    if (Settings.getInstance().isEmojiBarEnabled()){
                        emojiBarHeight = getKeyBoardHeight() + getEmojiBarHeightInPx(mThemeContext);
                        suggestionBarHeight = getSuggestionBarHeightInPx(mThemeContext);
                        totalContentHeight = emojiBarHeight + suggestionBarHeight;
                        // 0.56 is used only when no ratio is stored.
                        float contentHeightHavingParent = (float)deviceHeight * (float)bobblePrefs.getContentHeightRatio().get(0.56f);
                        int contentHeight = Math.round(contentHeightHavingParent);
                        result = contentHeight - (totalContentHeight);
                    }else {
                        emojiBarHeight = getKeyBoardHeight() ;
                        suggestionBarHeight = getSuggestionBarHeightInPx(mThemeContext);
                        totalContentHeight = emojiBarHeight + suggestionBarHeight;
                        float contentHeightHavingParent = (float)deviceHeight * (float)bobblePrefs.getContentHeightRatio().get(0.56f);
                        int contentHeight = Math.round(contentHeightHavingParent);
                        result = contentHeight - (totalContentHeight);
                    }
                }

                return result;
            } else {
                // Turning scaling off also resets the shared scaled height, so stale content
                // height is not reused.
                BobbleKeyboard.contentScaledHeight = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void updateOnAccentedCharacterChange(boolean isShowAccent){
        if (getMainKeyboardView()!=null) {
            boolean isEnableTopAccent;
            try {
                Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                // The theme's top-keys setting wins. The argument is used only when the theme, its
                // settings or that value is missing.
                if (theme == null || theme.getSettings() == null || theme.getSettings().getKeyboardTopKeys() == null) {
                    isEnableTopAccent = isShowAccent;
                } else {
                    isEnableTopAccent = theme.getSettings().getKeyboardTopKeys().booleanValue();
                }
                getMainKeyboardView().setAccentedCharacterEnabled(isEnableTopAccent);
                getMainKeyboardView().invalidateAllKeys();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public void updateKeyboardBackground(View mainKeyboardLayout) {
        Theme currentKeyboardTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (currentKeyboardTheme == null || mainKeyboardLayout == null) {
            return;
        }
        // Image themes clear the view backgrounds so the image holder behind them shows through.
        // Other themes paint one parsed color on both views. Either way the animation holder is
        // hidden.
        if (currentKeyboardTheme.getThemeType().equals("image")) {
            customThemeBackgroundHolder.setVisibility(View.VISIBLE);
            mEmojiNumberViewHolder.setBackground(null);
            mKeyboardView.setBackground(null);
            setCustomThemeBackground(currentKeyboardTheme);
            animationHolder.setVisibility(View.GONE);
        } else {
            customThemeBackgroundHolder.setVisibility(View.GONE);
            animationHolder.setVisibility(View.GONE);
            // Color.parseColor throws IllegalArgumentException on a malformed color string.
            int color = Color.parseColor(currentKeyboardTheme.getKeyboardBackgroundColor());
            mEmojiNumberViewHolder.setBackgroundColor(color);
            mKeyboardView.setBackgroundColor(color);
        }
    }

    private void setCustomThemeBackground(Theme theme) {
        customThemeBackgroundHolder.setColorFilter(ColorUtils.withOpacity(Color.TRANSPARENT, theme.getKeyboardBackgroundOpacity()), PorterDuff.Mode.SRC_OVER);
        if (StringUtils2.isNotEmpty(theme.getStoredThemeBackgroundImage())) {
            Uri themeBackgroundImage;
            String backgroundUri = theme.getStoredThemeBackgroundImage();
            // android.resource URIs are parsed as they are. Any other value is treated as a file
            // path.
            if (backgroundUri != null && backgroundUri.startsWith("android.resource")) {
                themeBackgroundImage = Uri.parse(backgroundUri);
            } else {
                themeBackgroundImage = Uri.fromFile(new File(theme.getStoredThemeBackgroundImage()));
            }
            // Glide.with fails on a destroyed activity, so loading waits on a live context.
            if (themeBackgroundImage != null && ShareUtils2.isActivityAlive(customThemeBackgroundHolder.getContext())) {
                Glide.with(customThemeBackgroundHolder.getContext()).load(themeBackgroundImage).into(customThemeBackgroundHolder);
            }
        } else if (theme.getBackgroundImageDrawable() != -1 && ShareUtils2.isActivityAlive(customThemeBackgroundHolder.getContext())) {
            customThemeBackgroundHolder.setImageResource(theme.getBackgroundImageDrawable());
        }
    }


    public int getKeyBoardHeight() {
        return KeyboardHeightBase.measureKeyboardHeight(mThemeContext);
    }

    public boolean isKeyboardOpen() {
        return mLatinIME != null && mLatinIME.isKeyboardShown();
    }

    public boolean isCustomViewVisible() {
        return mContainer != null && mContainer.isShown();
    }

    public boolean isOverlayViewVisible() {
        return mOverlayContainer != null && mOverlayContainer.isShown();
    }

    public int getOverlayViewContainerHeight() {
        // Only this view's own visibility is checked here, while isOverlayViewVisible also
        // requires its ancestors to be shown.
        return (mOverlayContainer == null || mOverlayContainer.getVisibility() != View.VISIBLE) ?
                0 :
                mOverlayContainer.getHeight();
    }

    public boolean isTopContainerViewVisible() {
        return mTopContainer != null && mTopContainer.isShown();
    }

    public void setKeyPreviewState(boolean isSupported) {

        if (mThemeContext == null) {
            return;
        }
        int delay = Settings.readKeyPreviewPopupDismissDelay(AppPreferences2.from(mThemeContext), mThemeContext.getResources());
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // Same precedence as the accent setting: a theme popup value overrides the argument.
        boolean isSupportedFlag = theme == null || theme.getSettings() == null || theme.getSettings().getKeyboardKeyPopup() == null ?
                isSupported :
                theme.getSettings().getKeyboardKeyPopup();
        mKeyboardView.setKeyPreviewPopupEnabled(isSupportedFlag, delay);
    }

    @Override
    public boolean shareGif(Uri uri, String mime) {
        return mLatinIME.shareGif(uri, mime);
    }

    @Override
    public boolean shareSticker(Uri uri, String mime) {
        return mLatinIME.shareSticker(uri, mime);
    }

    public boolean shareFormat(Uri uri, String mime) {
        if (mLatinIME != null) {
            return mLatinIME.shareFormat(uri, mime);
        }
        return false;
    }

    @Override
    public boolean isGifSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isGifEnabled();
        }
        return false;
    }

    @Override
    public boolean isStickerSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isStickerEnabled();
        }
        return false;
    }

    public boolean isFormatDirectShareSupported(String packageName) {
        if (!StringUtils2.isNotEmpty(mLatinIME) || !StringUtils2.isNotEmpty(packageName)) {
            return false;
        }
        return mLatinIME.isDirectShareSupported(packageName);
    }

    public void shareDirectText(String statusText) {
        mLatinIME.commitText(statusText);
    }

    public boolean isStickerSuggestionDrawerVisible() {
        if (mLatinIME != null) {
            return mLatinIME.isSuggestionDrawerVisible();
        } else {
            return false;
        }
    }

    public int getCustomViewContainerHeight() {
        // A transparent custom view reports 0 height, as does a missing or non-VISIBLE container.
        return !(mContainer != null && !isTransCustomView && mContainer.getVisibility() == View.VISIBLE) ?
                0 :
                mContainer.getHeight();
    }

    public int getTopViewContainerHeight() {
        return mTopContainer == null ?
                0 :
                (
                        mTopContainer.getVisibility() != View.VISIBLE ?
                                0 :
                                mTopContainer.getHeight()
                );
    }

    /**
     * Fixed 43.64 dp converted for this context's density; e.g. at density 2.0 this is about 87
     * px.
     */
    public int getSuggestionBarHeightInPx(Context mContext) {
        float suggestionBarHeightDP = 43.64f;
        int suggestionBarHeightPX = DimensionUtils.dpToPx(suggestionBarHeightDP, mContext);
        return suggestionBarHeightPX;
    }

    /**
     * Fixed 41.27 dp converted for this context's density; added only when the emoji bar is
     * enabled.
     */
    public int getEmojiBarHeightInPx(Context mContext) {
        float emojiBarHeightDP = 41.27f;
        int emojiBarHeightPX = DimensionUtils.dpToPx(emojiBarHeightDP, mContext);
        return emojiBarHeightPX;
    }

    private void showQuickSearchView() {
        boolean networkConnected;
        boolean isLandscape = Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT;
        networkConnected = NetworkInfoHelper.isNetworkConnected(mThemeContext);
        // Quick search never stacks over another surface, and it needs portrait and a network
        // connection.
        if (isShowingTopOverlay() || isCustomViewVisible() || isOverlayViewVisible() || isLandscape || !networkConnected) {
            return;
        }
        mQuickSearchView = new QuickSearchView(mThemeContext, getCurrentPackageName(), mLatinIME.getCurrentInputText(),mLatinIME.getInputLogic().mWordComposer, new CommitText() {
            @Override
            public void onTextCommit(String commitText) {
                // Pending share text is cleared before the chosen text is committed.
                clearTextOnShare();
                mLatinIME.commitText(commitText);
            }
        });
        addTopView(mQuickSearchView);
        // Ads in the emoji number row are hidden while quick search occupies the top.
        if (mEmojiNumberViewHolder != null) mEmojiNumberViewHolder.hideAds();
    }

    public void showOnboardingAppUpdateView() {
        // The update view is shown only while the app-update flag is set.
        if (!(Boolean) BobbleApp.getInstance().getSettings().getOnboardingAppUpdateFlag().get()) {
            return;
        }
        setOnboardingAppUpdateVisibility();
    }
    public void handleOnKeyboardShown(boolean pressedSpace) {
        Logger.log("TOPBAR", "handle Keyboard Shown");
        // Sound, animation and open-count work runs on the io thread. The disposable is tracked so
        // it can be cleared with the other keyboard-open work.
        mKbOpenCompositeDisposable.add(Completable.fromRunnable(() ->
        {
            if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0L)
                NotificationUtils.clearStateMachineNotification(BobbleApp.getInstance().getApplicationContext());

            SoundManager.getInstance().initSounds(mThemeContext);
            SoundManager.getInstance().initEmojiSounds(mThemeContext);
            AnimationManager.getInstance().initAnimations(mThemeContext);
            int openCount = (int) BobbleApp.getInstance().getSettings().getKeyboardOpenCount().get();
            BobbleApp.getInstance().getSettings().getKeyboardOpenCount().set(openCount + 1);
        }).subscribeOn(Schedulers.io()).subscribe());
        KeyboardPreferences.getInstance().incrementKeyboardSessionsVersionSpecific();
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.updatePreferences();
        }
        // The early returns are ordered. A visible app-update view is kept, and the top view is
        // removed only after that check. A provisioned device stops here with the top view already
        // removed.
        if (!ShareUtils2.shouldShowPrivacyPopup()) {
            return;
        }
        if (mOnboardingAppUpdateView != null && mOnboardingAppUpdateView.getVisibility() == View.VISIBLE) {
            return;
        }
        removeTopView();
        if (ShareUtils2.isDeviceProvisioned()) {
            return;
        }
        if (mOnboardingView != null && mOnboardingView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadAppNextAds();
        // Sensitive input removes any top overlay and skips the cricket bar, prompts and toast.
        if (mLatinIME != null && mLatinIME.getInputAttributes() != null) {
            if (AppUtils.isSensitiveInput(mThemeContext, getCurrentPackageName(), mLatinIME.getInputAttributes().getEditorInfo())) {
                removeTopOverlayView();
                return;
            }
        }
        // Tutorials and prompts run only when the cricket bar was not shown and the keyboard was
        // not reopened by space.
        if (!showCricketBarIfPossible(true) && !pressedSpace)
            showKeyboardTutsAndPrompt();

        CricketLiveScoreManager.getInstance().setIdle(true);
        showAutoLangConversionToast();
    }
    // Returns true when the cricket score bar is shown for this keyboard session.
    private boolean showCricketBarIfPossible(boolean isKbReopenedOnSpace) {
        long scheduledMatchTime = CricketPrefs.getInstance().getUpcomingMatchTime();
        boolean isPasswordField = Settings.getInstance().getCurrent().isPasswordField();
        boolean isKeyboardAppPackage = getCurrentPackageName().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app");
        boolean isLandscape = Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT;
        boolean isSpamPackageExcluded = PackageUtils2.isPackageExcluded(getCurrentPackageName());
        boolean isAllowedPackage = ShareUtils2.isPackageAllowed(getCurrentPackageName());
        // Pre-match window opens preMatchInterval seconds before the scheduled time and stays open
        // after it; e.g. an interval of 1800 s opens it 30 minutes before the match.
        boolean isPreMatchInProgress = scheduledMatchTime - TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval()) < System.currentTimeMillis();
        boolean showEducationPrompt = CricketPrefs.getInstance().shouldShowEducationPrompt();
        // Every condition must hold: a custom view being visible or no network connection also
        // keeps the bar hidden.
        boolean showCricketScoreBar = isPreMatchInProgress && isAllowedPackage && KillSwitchPref.getInstance().getCricketScoreBarV1() && (CricketPrefs.getInstance().isBarEnabled() || showEducationPrompt) && !isLandscape && !isKeyboardAppPackage && !isPasswordField && !isSpamPackageExcluded && !isCustomViewVisible() && NetworkInfoHelper.isNetworkConnected(mThemeContext);
        if (showCricketScoreBar) {
            // Stops any existing card first when no live score data exists, so the card below
            // starts from a reset state.
            if (!CricketLiveScores.exists()) {
                stopCricketScoreCard(true);
            }

            if (isPreMatchInProgress) {
                showCricketScoreCard(isKbReopenedOnSpace);
            }
            // Within this branch isPreMatchInProgress is always true, so the caller learns the bar
            // was shown.
            return isPreMatchInProgress;
        }

        // When the bar is not shown on a space reopen, the card is stopped; the session counts as
        // one without the bar unless the education prompt is still pending.
        if (isKbReopenedOnSpace) {
            stopCricketScoreCard(!isLandscape && !isKeyboardAppPackage && !isPasswordField && !isSpamPackageExcluded && !isSpamPackageExcluded);
            if (!showEducationPrompt) {
                CricketPrefs.getInstance().recordUserKbSession(false);
            }
        }
        return false;
    }

    public void removeCustomView() {
        if (mContainer == null) {
            return;
        }
        // Emptying and hiding the container always brings the keyboard view back.
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);
        updateKeyboardViewVisibility(View.VISIBLE);
    }

    private void showKeyboardTutsAndPrompt() {
        // Any visible surface, the mic view or a rating prompt blocks tutorials and prompts.
        if (isCustomViewVisible()) {
            return;
        }
        if (isOverlayViewVisible()) {
            return;
        }
        if (isTopContainerViewVisible()) {
            return;
        }
        if (isShowingTopOverlay()) {
            return;
        }
        if (isMicViewVisible()) {
            return;
        }

        if (mLatinIME.getRatingVisibility()) {
            return;
        }
        // Survey fetch runs on the io thread and the result is handled on the main thread. A null
        // survey or an error falls back to the regular top prompt.
        Single.fromCallable(() -> {
            final String packageName = getCurrentPackageName();
            if (packageName != null && !packageName.isEmpty()) {
                if (!ShareUtils2.isPackageAllowed(packageName)) {
                    return null;
                }
                boolean isKeyboardAppPackage = packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app");
                boolean secureField = isSecureField();
                if (!isKeyboardAppPackage && !secureField) {
                    return BLSHelper.getInstance().fetchSurvey();
                }
                return null;
            }
            return null;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ActiveSurvey>() {
            @Override
            public void onSubscribe(Disposable d) {
                mKbOpenCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(final ActiveSurvey activeSurvey) {
                if (activeSurvey == null) {
                    showTopPrompt();
                } else {
                    try {
                        BLSPrompt view = new BLSPrompt(mThemeContext);
                        final String surveyId = view.bindSurvey(activeSurvey);
                        view.setOnActionListener(activeSurvey1 -> {
                            if (activeSurvey1.getCta().getUrl() != null) {
                                String url = activeSurvey1.getCta().getUrl();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // Starting an activity from a non-activity context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mThemeContext.startActivity(intent);
                            }

                            // Clicking marks the survey as taken and stores when, whether or not
                            // it had a URL.
                            SurveyPreferences.getInstance().setSurveyTaken(activeSurvey1.getSurveyId(), true);
                            SurveyPreferences.getInstance().setLastSurveyTakenTimestamp(System.currentTimeMillis());
                            SurveyPreferences.getInstance().applyChanges();
                            BannerTracker.trackClicked(BobbleKeyboard.instance,
                                    activeSurvey1.getSurveyId(),
                                    surveyId,
                                    getCurrentPackageName(),
                                    KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific(),
                                    SurveyPreferences.getInstance().getSurveyPromptShownCount(activeSurvey1.getSurveyId()));
                        });
                        addTopView(view);
                        BannerTracker.trackShown(BobbleKeyboard.instance,
                                activeSurvey.getSurveyId(),
                                surveyId,
                                getCurrentPackageName(),
                                KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific(),
                                SurveyPreferences.getInstance().getSurveyPromptShownCount(activeSurvey.getSurveyId()));
                    } catch (Exception ex) {
                        Logger.log("Exception due to color values" + ex.getMessage());
                    }
                    // These counters are updated even when building or tracking the prompt throws,
                    // since they sit outside the try.
                    SurveyPreferences.getInstance().setSurveyLastShowKbSessionCount(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
                    SurveyPreferences.getInstance().incrementSurveyPromptShownCount(activeSurvey.getSurveyId());
                    SurveyPreferences.getInstance().applyChanges();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e);
                showTopPrompt();
            }
        });
    }

    private void showContactsPermissionView() {
        // Also skipped while the keyboard view itself is hidden.
        if (isCustomViewVisible() || isShowingTopOverlay() || isOverlayViewVisible() || (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE)) {
            return;
        }
        View permissionPromptView = LayoutInflater.from(mThemeContext).inflate(R.layout.layout_contacts_permission, null);
        TextView text = permissionPromptView.findViewById(R.id.text_view);
        permissionPromptView.setBackgroundColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getBobbleBar()));
        text.setTextColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getSelectedIconColor()));
        showSuggestionOverlayView(permissionPromptView);
        // Records this session as the last one with a prompt, and counts the popup as shown.
        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
        UiPrefs.getInstance().incrementContactPermissionPopupShownCount();
        // Dismissing restores the suggestion strip that the overlay covered.
        permissionPromptView.setOnClickListener(view -> {
            if (mLatinIME != null) {
                mLatinIME.dismissPermissionPrompt();
                removeSuggestionOverlayView();
                View suggestionStrip = getSuggestionStrip();
                if (suggestionStrip != null) {
                    suggestionStrip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
