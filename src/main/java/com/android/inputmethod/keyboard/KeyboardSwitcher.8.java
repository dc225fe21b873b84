package com.android.inputmethod.keyboard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.veve.AppNextAdsData;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.PromptLimits;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardUsagePref;
import com.quadarix.bobbleapp.analytics.CricketLiveScoreManager;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.DataMigration;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.UnlockFeatureListener;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;
import com.quadarix.bobbleapp.views.topViews.CloudLoginTopView;
import com.quadarix.bobbleapp.poptext.PopTextSettings;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import org.json.JSONObject;

/**
 * Holds mKbOpenCompositeDisposable for work that lasts only while the keyboard is open;
 * handleOnKeyboardHide clears it.
 */
public final class KeyboardSwitcher implements
        CustomInvitePrompt.InvitePromptButtonListener, SettingsFragment.SettingsListener,
        SettingsKeyboardPersonalization.PersonalizationListener, KeyboardState.SwitchActions,
        YouMoji.YouMojiListener, EmojiNumberRowView.EmojiNumberRowInterface, FontsViewLoader.FontChangedListener,
        GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface, MomentsActivity.MomentsListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener, UnlockFeatureListener
        , EmojiViewLoader.KeyboardShiftListenerEmoji, PolicyListener, ShareHandler {
    private static final String TAG;
    private final CompositeDisposable mKbOpenCompositeDisposable;
    private BobbleKeyboard mLatinIME;
    private Disposable matchDisposable;
    private CricketScoreCardView cricketScoreCardView;
    private AppPreferences2 bobblePrefs;
    private EmojiNumberRowView mEmojiNumberViewHolder;

    // Tutorial window
    public PopupWindow currentTutorialWindow;
    Context mThemeContext;
    private OnboardingAppUpdateView mOnboardingAppUpdateView;
    private LinearLayout mTopOverlayView;

    /**
     * Already migrated: only hides the update view. Otherwise the dictionary update runs on the io
     * scheduler and its result is handled on the main thread.
     */
    private void migrateLanguages() {
        if (LanguagePrefs.getInstance().isLanguageMigrated()) {
            if (mOnboardingAppUpdateView != null) {
                mOnboardingAppUpdateView.setVisibility(View.GONE);
            }
            return;
        }
        Single.fromCallable(() -> {
            DataMigration.updateLanguageDictionaries();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tying the migration to the keyboard-open disposable means hiding the
                        // keyboard cancels it. The migrated flag then stays false, so the next
                        // call starts the migration again.
                        mKbOpenCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The flag is set only on success and on the main thread. An error leaves
                        // it false, so the migration is retried on the next call, while the update
                        // view is hidden either way.
                        LanguagePrefs.getInstance().setLanguageMigrated(true);
                        LanguagePrefs.getInstance().apply();
                        if (mOnboardingAppUpdateView != null) {
                            mOnboardingAppUpdateView.setVisibility(View.GONE);
                        }
                        Logger.debug("LanguageDBDebug", "seedDefaultLanguage:" + "3");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mOnboardingAppUpdateView != null) {
                            mOnboardingAppUpdateView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showCloudLoginPrompt() {
        // Show cloud login prompt
        int sessionNum = bobblePrefs.cloudLoginPromptSession().get();

        // The timestamp is in seconds; the session count is sent as a string.
        EventTracker.getInstance().logEvent("keyboard view", "Cloud Login Popup Shown",
                "cloud_login_popup_shown", String.valueOf(sessionNum),
                System.currentTimeMillis() / 1000,
                AppConstants2.Count.THREE);

        addTopView(new CloudLoginTopView(mThemeContext, this));
        // Records the version-specific keyboard session in which a prompt was last shown.
        KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

    }

    public void showClipboardView() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The null checks cover the keyboard frame going away during the 100 ms
        // delay.
        new Handler().postDelayed(() -> {
            if (mLatinIME != null && mLatinIME.getKeyboardFrame() != null) {
                mLatinIME.getKeyboardFrame().setClipboardViewVisibility(true, false);
            }
        }, 100);
    }

    private void showInvitePrompt(Context mThemeContext, TopBarPrompt type) {
        // Empty defaults are what the prompt is shown with if JSON parsing fails part way.
        String promptText = "", backgroundColor = "", textColor = "", buttonBackgroundColor = "",
                buttonTextColor = "", buttonText = "", eventName = "", requiredLanguage = "";
        int attemptNumber = 0;
        PromptLimits promptLimitsPref = PromptLimits.getInstance();
        String activeLanguagecode = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();
        String session_id = BobbleKeyboard.currentSessionId;
        JSONObject eventjson = new JSONObject();
        try {
            switch (type) {
                case FONT_INVITE_PROMPT:

                    String json = promptLimitsPref.getFontInvitePromptText();
                    String buttonJson = promptLimitsPref.getFontInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getFontInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getFontInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getFontInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getFontInvitePromptButtonTextColor();

                    JSONObject textJsonObject = new JSONObject(json);
                    JSONObject buttonJsonObject = new JSONObject(buttonJson);
                    // The active layout's language is used if the JSON has it, otherwise "en". If
                    // "en" is also absent, getString throws and the catch below takes over.
                    if (textJsonObject.has(activeLanguagecode)) {
                        promptText = textJsonObject.getString(activeLanguagecode);
                    } else {
                        promptText = textJsonObject.getString("en");
                    }

                    if (buttonJsonObject.has(activeLanguagecode)) {
                        buttonText = buttonJsonObject.getString(activeLanguagecode);
                    } else {
                        buttonText = buttonJsonObject.getString("en");
                    }
                    // The counter is incremented and applied before it is read back, so attempt
                    // numbers are 1-based: the first display reports 1. If the "en" lookup above
                    // throws, this line is skipped and the attempt is not counted.
                    promptLimitsPref.setFontInvitePromptAttempts(promptLimitsPref.getFontInvitePromptAttempts() + 1).apply();
                    attemptNumber = promptLimitsPref.getFontInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_font";
                    requiredLanguage = activeLanguagecode;

                    break;
                case LANGUAGE_INVITE_PROMPT:

                    json = promptLimitsPref.getLanguageInvitePromptText();
                    buttonJson = promptLimitsPref.getLanguageInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getLanguageInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getLanguageInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getLanguageInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getLanguageInvitePromptButtonTextColor();

                    textJsonObject = new JSONObject(json);
                    buttonJsonObject = new JSONObject(buttonJson);
                    // This case is keyed by the prompt language from KeyboardUsagePref, not the
                    // active layout. A missing key falls back to built-in English text rather than
                    // to the "en" entry.
                    String requiredLanguageCode = KeyboardUsagePref.getInstance().getPromptLanguageCode();
                    if (textJsonObject.has(requiredLanguageCode)) {
                        promptText = textJsonObject.getString(requiredLanguageCode);
                    } else {
                        promptText = "Loved typing in " + KeyboardUsagePref.getInstance().getPromptLanguageName() + "? \ud83d\ude0d";
                    }
                    if (buttonJsonObject.has(requiredLanguageCode)) {
                        buttonText = buttonJsonObject.getString(requiredLanguageCode);
                    } else {
                        buttonText = "Tell Friends \ud83c\udf81";
                    }
                    promptLimitsPref.setLanguageInvitePromptAttempts(promptLimitsPref.getLanguageInvitePromptAttempts() + 1).apply();
                    attemptNumber = PromptLimits.getInstance().getLanguageInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_language";
                    // Unlike the other cases, this logs a language name, not a code. An empty code
                    // is reported as "English".
                    requiredLanguage = requiredLanguageCode.equals("") ? "English" : KeyboardUsagePref.getInstance().getPromptLanguageName();
                    break;
                case CONTENT_INVITE_PROMPT:

                    json = promptLimitsPref.getContentInvitePromptText();
                    buttonJson = promptLimitsPref.getContentInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getContentInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getContentInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getContentInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getContentInvitePromptButtonTextColor();

                    textJsonObject = new JSONObject(json);
                    buttonJsonObject = new JSONObject(buttonJson);
                    if (textJsonObject.has(activeLanguagecode)) {
                        promptText = textJsonObject.getString(activeLanguagecode);
                    } else {
                        promptText = textJsonObject.getString("en");
                    }
                    if (buttonJsonObject.has(activeLanguagecode)) {
                        buttonText = buttonJsonObject.getString(activeLanguagecode);
                    } else {
                        buttonText = buttonJsonObject.getString("en");
                    }
                    promptLimitsPref.setContentInvitePromptAttempts(promptLimitsPref.getContentInvitePromptAttempts() + 1).apply();
                    attemptNumber = promptLimitsPref.getContentInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_content";
                    requiredLanguage = activeLanguagecode;
                    break;
                case THEME_INVITE_PROMPT:
                    json = promptLimitsPref.getThemeInvitePromptText();
                    buttonJson = promptLimitsPref.getThemeInvitePromptButtonText();
                    backgroundColor = promptLimitsPref.getThemeInvitePromptBackgroundColor();
                    textColor = promptLimitsPref.getThemeInvitePromptTextColor();
                    buttonBackgroundColor = promptLimitsPref.getThemeInvitePromptButtonBackgroundColor();
                    buttonTextColor = promptLimitsPref.getThemeInvitePromptButtonTextColor();
                    textJsonObject = new JSONObject(json);
                    buttonJsonObject = new JSONObject(buttonJson);
                    if (textJsonObject.has(activeLanguagecode)) {
                        promptText = textJsonObject.getString(activeLanguagecode);
                    } else {
                        promptText = textJsonObject.getString("en");
                    }

                    if (buttonJsonObject.has(activeLanguagecode)) {
                        buttonText = buttonJsonObject.getString(activeLanguagecode);
                    } else {
                        buttonText = buttonJsonObject.getString("en");
                    }
                    promptLimitsPref.setThemeInvitePromptAttempts(promptLimitsPref.getThemeInvitePromptAttempts() + 1).apply();
                    attemptNumber = PromptLimits.getInstance().getThemeInvitePromptAttempts();
                    eventName = "displayed_invite_prompt_theme";
                    requiredLanguage = activeLanguagecode;
                    break;
                // Any other prompt type shows nothing and logs nothing.
                default:
                    return;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception recieved in showInvitePrompt" + e.getMessage());
        }
        // Nothing is added if construction or setValues throws. The session number and event are
        // only recorded after addTopView succeeds.
        try {
            CustomInvitePrompt customInvitePrompt = new CustomInvitePrompt(mThemeContext);
            customInvitePrompt.initListener(this);
            customInvitePrompt.setValues(promptText, buttonText, backgroundColor, textColor,
                    buttonBackgroundColor, buttonTextColor, type, attemptNumber, session_id, requiredLanguage);
            addTopView(customInvitePrompt);
            KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

            eventjson.put("attempt_number", attemptNumber);
            eventjson.put("session_id", session_id);
            eventjson.put("prompt_language", requiredLanguage);
            eventjson.put("prompt_text", promptText);
            eventjson.put("prompt_background_color", backgroundColor);
            eventjson.put("prompt_text_color", textColor);
            eventjson.put("button_background_color", buttonBackgroundColor);
            eventjson.put("button_text_color", buttonTextColor);
            eventjson.put("button_text", buttonText);

            EventTracker.getInstance().logEvent("kb_home", "feature",
                    eventName, eventjson.toString(), System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE);
        } catch (Exception e) {
            Logger.log("Exception due to color values" + e.getMessage());
        }
    }

    private void showEmojiAsStickePopup() {
        int sessionNum = KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();
        // The version-specific session number is passed as the first argument; the view holder
        // must already be set.
        mEmojiNumberViewHolder.showEAASTutorialAtPosition(sessionNum, null, null);
    }

    public void handleOnKeyboardHide() {
        AnimationManager.getInstance().removeAnimations();
        BobbleApp.getInstance().resetRtHeadBanner();
        // The field is not cleared after dismissing, so it may still refer to a closed window.
        if (currentTutorialWindow != null && currentTutorialWindow.isShowing()) {
            currentTutorialWindow.dismiss();
        }
        // Runs on the io scheduler and is never added to mKbOpenCompositeDisposable, so the
        // clear() below does not cancel it. Any exception inside is only printed, and the sync()
        // calls are fire-and-forget.
        Completable.fromRunnable(() -> {
            try {
                EmojiByFrequencyLoader.getInstance().sync().subscribe();
                EmojiUnicodeMapper.getInstance().sync().subscribe();

                if (BobbleApp.getInstance().getSettings().wordEmojiPersonalizationEnabled().get()) {
                    EmojiPersonalizationUtils.syncWordEmoji();
                }

                if (ShareUtils2.hasAppPermission(BobbleApp.getInstance())) {
                    PopTextSettings.instance.updateDisplayCount(false);
                    PopTextSettings.instance.setSessionActive(false);
                }

                if (BobbleApp.isDebugFlagSet()) {
                    AppNextAdsData.INSTANCE.fetchAppNextAds(false, mThemeContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        CricketLiveScoreManager.getInstance().setIdle(false);
        // Disposing is repeatable, and the field is not cleared, so a later hide disposes the same
        // subscription again harmlessly.
        if (matchDisposable != null) {
            matchDisposable.dispose();
        }
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBClose();
        }
        dismissKBIntro();
        // clear() rather than dispose() so the same CompositeDisposable keeps accepting
        // subscriptions on the next keyboard open. This cancels work still pending from this
        // session, including a language migration in flight, whose success handler then never
        // runs.
        mKbOpenCompositeDisposable.clear();
    }

    public void shareGifMovies(Uri uri) {
        clearTextOnShare();
        ShareUtils2.shareGifMovie(getCurrentPackageName(), mThemeContext, this, uri);
    }

    public void shareContentFromCamera(String file, String mimeType) {
        // An empty file path or MIME type does nothing. MIME comparisons ignore case, and types
        // other than the image types and MP4 are ignored.
        if (StringUtils2.isNotEmpty(file) && StringUtils2.isNotEmpty(mimeType)) {
            try {

                if (mimeType.equalsIgnoreCase(AppConstants2.MIME_PNG)
                        || mimeType.equalsIgnoreCase(AppConstants2.MIME_JPEG)
                        || mimeType.equalsIgnoreCase(AppConstants2.MIME_WEBP_STICKER)
                        || mimeType.equalsIgnoreCase(AppConstants2.MIME_GIF)
                ) {
                    EventTracker.getInstance().logEvent("Keyboard camera screen",
                            "Share media",
                            "image_shared", getCurrentPackageName(),
                            System.currentTimeMillis() / 1000,
                            AppConstants2.Count.THREE);
                    // Direct sharing is skipped when the target is this app itself.
                    if (ShareUtils2.canShareDirectly(getCurrentPackageName(), mThemeContext) && (getCurrentPackageName() == null
                            || !getCurrentPackageName().equals(mThemeContext.getPackageName()))) {
                        // The Slack package is compared case-insensitively and always gets a
                        // FileProvider content URI, without the format check. If getUriForFile
                        // throws here, the outer catch only logs it and nothing is shared.
                        if (getCurrentPackageName().equalsIgnoreCase("com.Slack")) {

                            // getUriForFile throws IllegalArgumentException when the authority or
                            // the file's directory is not configured for this provider.
                            Uri uri = FileProvider.getUriForFile(mThemeContext,
                                    "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider",
                                    new File(file));
                            ShareUtils2.shareUriToPackage(mThemeContext, uri, "", getCurrentPackageName());

                        } else {
                            if (isFormatDirectShareSupported(mimeType)) {
                                Uri uri = null;
                                try {
                                    File image = new File(file);

                                    try {
                                        uri = FileProvider.getUriForFile(mThemeContext,
                                                "sinhala.keyboard.sinhalese.tamil.keyboard.app.fileprovider",
                                                image);

                                    } catch (Exception err) {
                                        // uri stays null; the file path is shared below instead
                                    }
                                    // Returns only when a content URI was made and shareFormat
                                    // reports success. Otherwise the raw file path is shared
                                    // below.
                                    if (uri != null && shareFormat(uri, mimeType)) {
                                        return;
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                            ShareUtils2.shareImageFile(mThemeContext, getCurrentPackageName(), file);
                        }
                    } else {
                        ShareUtils2.shareImageFile(mThemeContext, getCurrentPackageName(), file);
                    }
                } else if (mimeType.equalsIgnoreCase(AppConstants2.MIME_MP4)) {
                    EventTracker.getInstance().logEvent("Keyboard camera screen",
                            "Share media",
                            "video_shared", getCurrentPackageName(),
                            System.currentTimeMillis() / 1000,
                            AppConstants2.Count.THREE);
                    ShareUtils2.shareVideoFile(mThemeContext, getCurrentPackageName(), file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils2.logException(TAG, e);
            }
        }
    }

    public boolean isShowingTopOverlay() {
        // INVISIBLE and GONE both count as not showing, as does a missing view.
        return mTopOverlayView != null && mTopOverlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sums keyboard height, optional dynamic content, emoji bar and suggestion bar. For example
     * 700 + 120 + 110 + 130 = 1060 px when the cricket flag and content are on, and 940 px
     * otherwise. The sum is only meaningful if all four values use the same pixel unit.
     */
    public int expandKBHeightForDynamicContent(boolean calculateForCricket) {
        int height = getKeyBoardHeight();
        if (calculateForCricket) {
            // A null preference value would throw on unboxing.
            if (((Boolean) bobblePrefs.dynamicContentEnabled().get())) {
                height += getContentScaledHeight();
            }
        }
        height += getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
        return height;
    }


}
