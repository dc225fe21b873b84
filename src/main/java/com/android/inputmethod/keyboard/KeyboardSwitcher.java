package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.compat.InputMethodServiceCompatUtils;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiVariantPopup;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AdsPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.adsearch.AdSearchLayout;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.customisation.CustomisationAnalytics;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView;
import com.quadarix.bobbleapp.model.CricketMatch.Match;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.MicViewLoader;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.UnlockFeatureListener;
import com.quadarix.bobbleapp.views.KeyboardIntroPopup;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Process-wide singleton that owns the keyboard views and switches between layouts and content
 * panels. KeyboardState drives the layout changes through the SwitchActions methods.
 */
public final class KeyboardSwitcher
        implements CustomInvitePrompt.InvitePromptButtonListener,
        EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji,
        FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface,
        KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener,SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        com.quadarix.bobbleapp.callbacks.CampaignListener, ShareHandler, ProfileActionListener, PolicyListener{

    private static final String TAG ;
    /**
     * In milliseconds: 15 seconds.
     */
    private static final long THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS = 15000 ;
    public static boolean isKeyBoardShiftActionInitiated;
    public PopupWindow mTutsPrompt;
    public PopupWindow currentTutorialWindow;
    private PopupWindow campaignPopupWindowArrow;

    private MainKeyboardView mKeyboardView;
    private InputView mCurrentInputView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private View mMainKeyboardFrame;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private FrameLayout mContainer;
    private LinearLayout mOverlayContainer;
    private FrameLayout mSuggestionOverlayContainer;
    private LinearLayout mTopContainer;
    private LinearLayout mTopOverlayView;
    private ImageView customThemeBackgroundHolder;
    private GifAndStickerContainer gifAndStickerContainer;
    private AdSearchLayout mAdSearchLayout;
    private MicViewLoader mMicViewLoader;
    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingAppUpdateView mOnboardingAppUpdateView;
    private QuickSearchView mQuickSearchView;
    private CricketScoreCardView cricketScoreCardView;
    private LinkedHashSet<String> mCurrentSuggestedEmoji = new LinkedHashSet<>();
    private int emojiType;
    private boolean hasEmojiNumberBeenUsed;

    private ImageView animationHolder;
    private HashMap<String, String> languageIconHashMap;

    public static boolean IS_ON_EMOJI_PANEL = false;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private SubtypeSwitcher mSubtypeSwitcher;
    public boolean isCameraViewExpanded;
    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    private KeyboardTheme mKeyboardTheme;
    Context mThemeContext;

    private AppPreferences2 bobblePrefs;
    private CustomisationAnalytics mapInstance;
    private Disposable matchDisposable;
    private Observer<Match> matchObserver;
    private UsagePromptDetails promptDetails;
    private long lastBigMojiShareWithContentTime;
    private long pendingUndoEmojiEvent;
    private long startCricketBarCalledAt;
    /**
     * In milliseconds: 2 seconds.
     */
    private final int LANGUAGE_TUTORIAL_MAX_VISIBILITY_TIME_IN_MILLISECOND = 2000;

    private boolean isThemeCampaignAvailable = false;
    private boolean isCampaignPromptShowing = false;
    private boolean shouldExpandContent = false;
    private boolean shouldResetKeyboardHeight = false;
    private boolean shouldJumpToReplies = false;
    private boolean isTransCustomView = false;
    private String cachedTextForVarnmala = "";
    private boolean cachedIsStartCursorPos = false;
    private boolean topItemsHidden = false;
    public boolean languageChanged = false;
    private final CompositeDisposable mKbOpenCompositeDisposable = new CompositeDisposable();
    private KeyboardIntroPopup mKeyboardIntroPopUp = null;
    private UnlockFeatureListener mUnlockFeatureListener = null;

    private SharedPreferences mPrefs;
    private KeyboardState mState;

    /**
     * A keyboard deep link waiting for the next loadKeyboard, which reads and then clears it.
     */
    private static class DeepLink {
        int fieldId;
        int keyboardDeepLink;
        Bundle extras;
        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }

    private DeepLink deepLink;

    static {
        TAG = "KeyboardSwitcher";
    }

    /**
     * Created when the class is initialized, so getInstance() normally returns it without locking.
     */
    private static KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private BobbleKeyboard mLatinIME;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    private int mKeyboardHeight;

    public static KeyboardSwitcher getInstance() {
        if(sInstance !=null)
        {
            return sInstance;
        }
        return newInstance();
    }

    private static KeyboardSwitcher newInstance() {

        synchronized (KeyboardSwitcher.class) {
            if(sInstance ==null)
            {
                sInstance = new KeyboardSwitcher();
                return sInstance;
            }
            else {
                return sInstance;
            }
        }
    }

    public void setUnlockFeatureListener(UnlockFeatureListener unlockFeatureListener) {
        this.mUnlockFeatureListener = unlockFeatureListener;
    }

    private KeyboardSwitcher() {
    }

    /**
     * Must run before loadKeyboard or any key event, since mState, mPrefs and mSubtypeSwitcher
     * stay null until then.
     */
    public static void init(final BobbleKeyboard latinIme) {
        final SharedPreferences prefs = AppPreferences2.getPreferences(latinIme);
        sInstance.initInternal(latinIme, prefs);
    }

    private void initInternal(final BobbleKeyboard latinIme, final SharedPreferences prefs) {
        mLatinIME = latinIme;
        mPrefs = prefs;
        mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        mState = new KeyboardState(this);
        mIsHardwareAcceleratedDrawingEnabled =
                InputMethodServiceCompatUtils.enableHardwareAcceleration(mLatinIME);
    }

    public SuggestionStripView getSuggestionStrip() {
        if(mLatinIME != null){
            return mLatinIME.getSuggestionStripView();
        }
        else {
            return null;
        }
    }

    public BobbleKeyboard getBobbleKeyboard() {
        return mLatinIME;
    }

    /**
     * The input view is recreated only when the theme actually changed and a keyboard view and IME
     * already exist. The ad timestamp is cleared to 0 each time this happens.
     */
    public void updateKeyboardTheme() {
        final boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs));
        if(themeUpdated && mKeyboardView != null && mLatinIME != null) {
            AdsPrefs adsPrefs = AdsPrefs.getInstance();
            adsPrefs.setLastAppnextIconAdsCallTimestamp(0L);
            adsPrefs.applyChanges();
            mLatinIME.setInputView(onCreateInputView(mIsHardwareAcceleratedDrawingEnabled));
        }
    }

    /**
     * Returns false without work when a theme context already exists for an equal theme. Otherwise
     * the theme style is wrapped first and KeyboardLayout_OPTIMISED on top of it, so attributes in
     * the second style win over the theme's. Swapping the two wrappers would reverse that
     * precedence.
     */
    public boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
                                                             final KeyboardTheme keyboardTheme) {
        if (mThemeContext != null && keyboardTheme.equals(mKeyboardTheme)) {
            return false;
        }
        mKeyboardTheme = keyboardTheme;
        mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
        mThemeContext = new ContextThemeWrapper(mThemeContext,
                com.quadarix.bobbleapp.R.style.KeyboardLayout_OPTIMISED);
        KeyboardLayoutSet.onKeyboardThemeChanged();
        return true;
    }

    /**
     * Requires mThemeContext, so a theme must have been set first. Only the language part is
     * compared, so a change of region alone, such as en_US to en_IN, leaves the resources as they
     * are. The Configuration returned by getConfiguration() is edited in place and then applied.
     */
    public void changeLanguageContext() {
        Locale locale = LocaleUtils.constructLocaleFromString(ActiveLanguagesHolder.getInstance()
                .getActiveLayout().getLanguageLocale());
        Locale oldLocale = mThemeContext.getResources().getConfiguration().locale;

        //This condition means that - if input language changes
        if (!locale.getLanguage().equalsIgnoreCase(oldLocale.getLanguage())) {
            Configuration overrideConfiguration = mThemeContext.getResources().getConfiguration();
            overrideConfiguration.setLocale(locale);
            mThemeContext.getResources().updateConfiguration(overrideConfiguration,null);
        }
    }

    /**
     * Read once when the singleton is constructed. Later kill switch changes are not seen by
     * loadKeyboard.
     */
    private boolean isLayoutSwitchEnabled = KillSwitchPref.getInstance().getTopBarLayoutSwitch();

    /**
     * The layout set is built before mState.onLoadKeyboard() because the state machine answers
     * through the SwitchActions callbacks below, which fetch keyboards from mKeyboardLayoutSet. If
     * loading throws KeyboardLayoutSetException, the method returns early, leaving the frame
     * height, the visible view and the theme campaign flag untouched.
     */
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues currentSettingsValues,
                             final int currentAutoCapsState, final int currentRecapitalizeState) {

        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(mThemeContext, editorInfo);
        if(bobblePrefs == null)
            bobblePrefs = BobbleApp.getInstance().getSettings();

        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(mThemeContext.getResources());
        final int keyboardHeight = getKeyBoardHeight();

        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight);
        builder.setSubtype(mSubtypeSwitcher.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(currentSettingsValues.mShowsVoiceInputKey);
        builder.setLanguageSwitchKeyEnabled(false);//Disabled full key language switching
        builder.setTopBarLayoutSwitch(isLayoutSwitchEnabled);
        mKeyboardLayoutSet = builder.build();
        try {
	        mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
	        final InputMethodSubtype currentSubtype = mSubtypeSwitcher.getCurrentSubtype();
	        mKeyboardTextsSet.setLocale(mSubtypeSwitcher.getCurrentSubtypeLocale(), mThemeContext, currentSubtype);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
            return;
        }

        // The frame is resized only when the height changed, the emoji bar is enabled or has been
        // used, and the field is a phone field. Its height is the suggestion bar plus the
        // keyboard, e.g. 48 + 700 = 748 px. mKeyboardHeight is stored only inside that branch, so
        // a skipped resize is tried again on the next load.
        if(mKeyboardHeight != keyboardHeight) {
            if ((Settings.getInstance().isEmojiBarEnabled() || hasEmojiNumberBeenUsed) && currentSettingsValues.mInputAttributes.mIsPhone) {
                mMainKeyboardFrame.getLayoutParams().height = getSuggestionBarHeightInPx(mThemeContext) + keyboardHeight;
                mKeyboardHeight = keyboardHeight;
                if (isShowingTopOverlay())
                    setTopOverlayViewDimensions();
            }
        }



        // A pending deep link is consumed once and then cleared. Value 1 opens the GIF and sticker
        // view with false and value 2 with true. Any other value only drops the link, with no view
        // change. Nothing is switched while a top overlay, custom view or overlay view is showing.
        boolean isShowingBobbleViewOrAnimation = isDeepLinkAvailable();

        if (!isShowingTopOverlay()
                && !isCustomViewVisible()
                && !isOverlayViewVisible()) {
            if(isShowingBobbleViewOrAnimation) {
                if(deepLink != null) {
                    int keyboardDeepLink = deepLink.keyboardDeepLink;
                    if (keyboardDeepLink == 1)
                        showGIFandStickerView(false, deepLink.extras);
                    else if (keyboardDeepLink == 2)
                        showGIFandStickerView(true, deepLink.extras);
                    deepLink = null;
                }
                else {
                    showKeyboardView(false);
                }
            }
            else {
                showKeyboardView(false);
            }
        }
        // Recomputed on every successful load.
        isThemeCampaignAvailable = isThemeCampaignAvailable();
    }


    public void saveKeyboardState() {
        // The state is saved only when a keyboard is set or emoji palettes are showing.
        if (getKeyboard() != null || isShowingEmojiPalettes()) mState.onSaveKeyboardState();
    }

    /**
     * The keyboard view is restored first so the next open starts on keys. With the reset pref
     * off, only the saved height is zeroed.
     */
    public void onHideWindow() {
        showKeyboardView(true);
        removeTopOverlayView();
        removeTopView();
        if (mKeyboardView != null) {
            if((boolean)bobblePrefs.getKeyboardHeightResetPref().getValue()) {
                resetKeyBoardHeight();
            }
            else {
                BobbleKeyboard.savedKeyboardHeight = 0;
            }
            mKeyboardView.onHideWindow();
        }
    }

    /**
     * Requires mKeyboardView, mMainKeyboardOverlayFrame and the main frame to be set up by the
     * input view. Any open emoji variant popup is dismissed on every layout switch.
     */
    private void setKeyboard(final Keyboard newKeyboard) {
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();

        setMainKeyboardFrame(currentSettingsValues);

        final MainKeyboardView keyboardView = mKeyboardView;
        keyboardView.getKeyboard();
        keyboardView.setKeyboard(newKeyboard);
        EmojiVariantPopup.dismiss();

        // promptDetails keeps the previous theme's value when the new theme has none.
        if (CurrentKeyboardTheme.getInstance().getTheme().getUsagePromptDetails() != null) {
            promptDetails = CurrentKeyboardTheme.getInstance().getTheme().getUsagePromptDetails();
        }

        // The theme's key popup setting, when present, overrides the user's preference.
        final boolean keyPreviewPopupOn = currentSettingsValues.mKeyPreviewPopupOn;
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        keyboardView.setKeyPreviewPopupEnabled(theme != null && theme.getSettings() != null
                        && theme.getSettings().getKeyboardKeyPopup() != null
                        ? theme.getSettings().getKeyboardKeyPopup().booleanValue() : keyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);

        keyboardView.setKeyPreviewAnimationParams(currentSettingsValues.mHasCustomKeyPreviewAnimationParams,
                currentSettingsValues.mKeyPreviewShowUpStartXScale,
                currentSettingsValues.mKeyPreviewShowUpStartYScale,
                currentSettingsValues.mKeyPreviewShowUpDuration,
                currentSettingsValues.mKeyPreviewDismissEndXScale,
                currentSettingsValues.mKeyPreviewDismissEndYScale,
                currentSettingsValues.mKeyPreviewDismissDuration);
        keyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
        mMainKeyboardOverlayFrame.setmKeyBoard(newKeyboard);
    }


    public Keyboard getKeyboard() {
        final MainKeyboardView keyboardView = mKeyboardView;
        if (keyboardView != null) {
            return keyboardView.getKeyboard();
        }
        return null;
    }

    public void resetKeyboardStateToAlphabet(final int currentAutoCapsState,
                                             final int currentRecapitalizeState) {
        mState.onResetKeyboardStateToAlphabet(currentAutoCapsState, currentRecapitalizeState);
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onPressKey(code, isSinglePointer, currentAutoCapsState, currentRecapitalizeState);
    }

    public void onReleaseKey(final int code, final boolean withSliding,
                             final int currentAutoCapsState, final int currentRecapitalizeState, int value) {
        mState.onReleaseKey(code, withSliding, currentAutoCapsState, currentRecapitalizeState);
        // Release of codes -3, -15 or -10, or any positive value, dismisses the tutorial prompt
        // and intro popup, removes the top view and clears the varnmala text.
        if(code == -3 || code == -15 || code == -10 || value > 0){
            if(mTutsPrompt != null && mTutsPrompt.isShowing()) {
                mTutsPrompt.dismiss();
            }
            dismissKBIntro();
            removeTopView();
            updateForVarnmala("",false);
        }

    }


    public void onFinishSlidingInput(final int currentAutoCapsState,
                                     final int currentRecapitalizeState) {
        mState.onFinishSlidingInput(currentAutoCapsState, currentRecapitalizeState);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetKeyboard() {
        // Layout indices used by the SwitchActions methods: 0 alphabet, 1 manual shift, 2
        // automatic shift, 3 shift locked, 4 shift lock shifted, 5 symbols, 6 symbols shifted.
        // Only the plain alphabet reapplies the cached varnmala text.
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(0));
        updateEmojiNumberMode();
        updateForVarnmalaCached();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetManualShiftedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(1));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(2));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(3));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(4));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setSymbolsKeyboard() {
        if(mKeyboardLayoutSet != null)
            setKeyboard(mKeyboardLayoutSet.getKeyboard(5));

        // Password fields get a blank number row and other fields the emoji row. Unlike the
        // alphabet layouts, updateEmojiNumberMode() is not called here.
        if (Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField) {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK,false, true);
        } else {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI,false, false);
        }
    }

    /**
     * Until the privacy policy pref is accepted, only the policy popup is shown. If bobblePrefs is
     * still null, the check is skipped. Any previous container is destroyed before a new one is
     * made, so at most one is alive.
     */
    @Override
    public void setEmojiKeyboard() {
        if (bobblePrefs != null && !(boolean) bobblePrefs.getPrivacyPolicyPref().getValue()) {
            setupPrivacyPolicyPopup("emoji");
            return;
        }
        if(mLatinIME != null)
            mLatinIME.closeContentSuggestionDrawer();
        if(mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
        }

        // The height passed along grows only when no top overlay is showing.
        int emojiHeight = expandKBHeightForDynamicContent(!isShowingTopOverlay());

        if(gifAndStickerContainer != null){
            gifAndStickerContainer.destroy();
            gifAndStickerContainer = null;
        }

        gifAndStickerContainer = new GifAndStickerContainer(mThemeContext, this,
                emojiHeight, this, mMainKeyboardFrame, "", mLatinIME, "Emoji", emojiType, mCurrentSuggestedEmoji, null);
        showCustomView(gifAndStickerContainer, emojiHeight, false, false);
        gifAndStickerContainer.setGifMoviesContainerListener(this::shareGifMovies);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setSymbolsShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(6));
        updateEmojiNumberMode();
    }
}
