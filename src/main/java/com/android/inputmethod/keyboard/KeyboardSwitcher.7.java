package com.android.inputmethod.keyboard;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.CampaignPromptPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.NewLoginPromptsPref;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.PackageUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.analytics2.PromptTracker;
import com.quadarix.bobbleapp.prompts.LoginPromptManager;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.languages.LanguageLayoutManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.local.LanguageRepository;
import com.quadarix.bobbleapp.topbar.TutorialType;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.languages.ui.OnboardingAppUpdateView;
import com.quadarix.bobbleapp.model.KeyboardLoginPromptsModel;
import com.quadarix.bobbleapp.model.ThemePrompts;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class KeyboardSwitcher
        implements CustomInvitePrompt.InvitePromptButtonListener, EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener,
        GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface, KeyboardState.SwitchActions, MomentsActivity.MomentsListener,
        YouMoji.YouMojiListener, SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener, OnboardingLanguageSelectionView.OnboardingLanguageListener,
        CampaignListener, ShareHandler, ProfileActionListener, com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener {

    private com.quadarix.bobbleapp.services.BobbleKeyboard mLatinIME;
    Context mThemeContext;

    /**
     * Holds the work started for the current keyboard opening: prompt lookups, delayed checks and
     * language seeding, so all of it can be dropped together.
     */
    private final CompositeDisposable mKbOpenCompositeDisposable;
    private boolean isCampaignPromptShowing, isThemeCampaignAvailable;
    private OnboardingAppUpdateView mOnboardingAppUpdateView;
    private FrameLayout mSuggestionOverlayContainer;
    private PopupWindow campaignPopupWindowArrow;

    /**
     * Empties and hides the overlay and makes the suggestion strip visible again. It does nothing
     * when the container was never set up.
     */
    private void removeSuggestionOverlayView() {
        if (this.mSuggestionOverlayContainer == null) {
            return;
        }
        this.mSuggestionOverlayContainer.removeAllViews();
        this.mSuggestionOverlayContainer.setVisibility(View.GONE);
        View suggestionStrip = getSuggestionStrip();
        if (suggestionStrip != null) {
            suggestionStrip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only one overlay child is kept, because the container is emptied before the new view is
     * added. The strip becomes INVISIBLE rather than GONE, so it keeps its space and the bar
     * height stays the same.
     */
    private void showSuggestionOverlayView(View views) {
        if (this.mSuggestionOverlayContainer == null) {
            return;
        }
        this.mSuggestionOverlayContainer.removeAllViews();
        this.mSuggestionOverlayContainer.setVisibility(View.VISIBLE);
        this.mSuggestionOverlayContainer.addView(views);
        View suggestionStrip = getSuggestionStrip();
        if (suggestionStrip != null) {
            suggestionStrip.setVisibility(View.INVISIBLE);
        }
    }

    private void showTopPrompt() {
        // Looks up the top-bar prompt for the current app on the io scheduler and acts on it on
        // the main thread, since the views below may only be touched there. A TopBarPrompt or
        // ThemePrompts result is handled at once; any other result, including a TutorialType, goes
        // through the delayed path further down.
        Single.fromCallable(() -> PackageUtils2.getTopPrompt(getCurrentPackageName()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Tying the subscription to the keyboard-open container means disposing that
                // container drops a result that arrives after the keyboard session ends.
                mKbOpenCompositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(Object object) {
                Object obj = object;
                if ((obj instanceof com.quadarix.bobbleapp.topbar.TopBarPrompt) || (obj instanceof ThemePrompts)) {
                    if ((obj instanceof com.quadarix.bobbleapp.topbar.TopBarPrompt)) {
                        com.quadarix.bobbleapp.topbar.TopBarPrompt topBarPrompt = (com.quadarix.bobbleapp.topbar.TopBarPrompt) obj;
                        if (topBarPrompt != com.quadarix.bobbleapp.topbar.TopBarPrompt.NONE) {
                            switch (topBarPrompt) {
                                case CUSTOMISE_TOP_BAR:
                                    showCustomisationPrompt();
                                    break;
                                case YOUMOJI_PROMPT:
                                    showYouMojiPrompt();
                                    break;
                                case LOGIN_PROMPT:
                                    showCloudLoginPrompt();
                                    break;
                                case QUICK_SEARCH_PROMPT:
                                    showQuickSearchView();
                                    break;
                                case EXPRESSION_STATS_PROMPT:
                                case YEARLY_REVIEW_PROMPT:
                                    showExpressionStatsPrompt(topBarPrompt);
                                    break;
                                case STORY_OF_THE_DAY_PROMPT:
                                    showStoryOfTheDayPrompt();
                                    break;
                                case FONT_INVITE_PROMPT:
                                case LANGUAGE_INVITE_PROMPT:
                                case CONTENT_INVITE_PROMPT:
                                case THEME_INVITE_PROMPT:
                                    showInvitePrompt(mThemeContext, topBarPrompt);
                                    break;
                                case NEW_LOGIN_PROMPTS:
                                    showNewLoginPrompts();
                                    break;
                                case QUICK_REPLY_PROMPT:
                                    showQuickReplyTutorial();
                                    break;
                                case CONTACTS_PERMISSION:
                                    showContactsPermissionView();
                                    break;
                                case OFFER_PROMPT:
                                    showOfferPrompt();
                                    break;
                            }
                        } else {
                            if (canShowClipboardText(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                                showClipboardView();
                            } else if (canShowKeyboardRating()) {
                                mLatinIME.showKeyboardRatingPrompt();
                            }
                        }
                    } else {
                        showThemePrompt((ThemePrompts) obj);
                    }
                } else {
                    // Any result that is neither a TopBarPrompt nor a ThemePrompts waits 200 ms
                    // before anything is shown. The timer sits in the keyboard-open disposable, so
                    // clearing that container drops a pending check.
                    mKbOpenCompositeDisposable.add(Completable.complete().delay(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (canShowClipboardText(getCurrentPackageName(), Settings
                                    .getInstance().getCurrent().mInputAttributes)) {
                                showClipboardView();
                            } else if (canShowKeyboardRating()) {
                                mLatinIME.showKeyboardRatingPrompt();
                            } else if (!isMicViewVisible()
                                    && !isCustomViewVisible()
                                    && !isTopContainerViewVisible()
                                    && !isOverlayViewVisible() && obj instanceof TutorialType) {
                                TutorialType tutorialType = (TutorialType) obj;
                                switch (tutorialType) {
                                    case VOICE_TUTORIAL:
                                        showVoicePopup();
                                        break;
                                    case LANGUAGE_SWITCH_TUTORIAL:
                                        showLanguageSwitchPopup();
                                        break;
                                    case EMOJI_AS_STICKER_TUTORIAL:
                                        showEmojiAsStickePopup();
                                    default:
                                        break;
                                }
                            }
                        }
                    }).subscribe());
                }
            }

            // A failed lookup shows no prompt.
            @Override
            public void onError(Throwable th) {

            }
        });
    }

    private void showAutoLangConversionToast() {

        if (mThemeContext != null) {
            if (mLatinIME == null) {
                return;
            }

            LayoutsModel currentLayout = LanguageLayoutManager.getInstance().getCurrentLayout();

            // Only for transliteration layouts other than the default language, and never in phone
            // or date fields, where typed text is not converted.
            if (currentLayout.isTransliterationMode()
                    && currentLayout.getLanguageId() != LanguageUtils.getDefaultLanguageId() && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPhone && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsDate) {

                KeyboardPreferences keyboardPreferences = KeyboardPreferences.getInstance();
                int autoConversionCount = KeyboardPreferences.getInstance().getAutoConversionToastCount(currentLayout.getLanguageCode());

                // The conversion toast is shown at most three times per language code. The count
                // is stored per code, so every transliteration language gets its own three
                // showings.
                if (autoConversionCount < 3) {
                    String localizedToast = String.format(mThemeContext.getString(com.quadarix.bobbleapp.R.string.english_to_other_converstion), currentLayout.getLanguageName());
                    ToastHelper.getInstance().showToast(localizedToast);
                    keyboardPreferences.setAutoConversionToastCount(currentLayout.getLanguageCode(), autoConversionCount + 1);
                    keyboardPreferences.apply();
                }

            }

        }
    }


    /**
     * True only when the current theme carries usage-prompt details, the host app supports
     * campaigns, campaigns are not suppressed, and the host app is not this app itself.
     */
    public boolean isThemeCampaignAvailable() {
        return CurrentKeyboardTheme.getInstance().getCurrentTheme().getUsagePromptDetails() != null && ShareUtils2.isCampaignSupportedPackage(getCurrentPackageName()) && !ShareUtils2.isCampaignSuppressed() && !getCurrentPackageName().equalsIgnoreCase("com.quadarix.bobbleapp");
    }

    /**
     * Shows a campaign banner in the top view and an arrow popup that points at the suggestion
     * strip's pop text view. It returns early if a campaign prompt is already up, if the strip or
     * its pop text view is missing or not visible, or if the keyboard is hidden.
     */
    private void showCampaignAddPrompt(UsagePromptDetails campaignDetails) {
        if (isCampaignPromptShowing) {
            return;
        }
        if (getSuggestionStrip() == null) {
            return;
        }
        View keyBoardHandler = getSuggestionStrip().getPopTextView();
        if (keyBoardHandler == null) {
            return;
        }
        if (keyBoardHandler.getVisibility() != View.VISIBLE) {
            return;
        }
        if (getBobbleKeyboard().isKeyboardVisible()) {
            LayoutInflater layoutInflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(com.quadarix.bobbleapp.R.layout.campaign_add_prompt, null);
            if (StringUtils2.isNotEmpty(campaignDetails.getBackgroundColor())) {
                promptView.setBackgroundColor(Color.parseColor((campaignDetails.getBackgroundColor())));
            }
            if (StringUtils2.isNotEmpty(campaignDetails.getBannerImageURL())) {
                if (ShareUtils2.canLoadImages(mThemeContext)) {
                    Glide.with(mThemeContext).load(campaignDetails.getBannerImageURL()).into((ImageView) promptView.findViewById(com.quadarix.bobbleapp.R.id.campaign_prompt_image));
                }
            }
            View arrowView = layoutInflater.inflate(com.quadarix.bobbleapp.R.layout.campaign_prompt_arrow, null);
            ImageView arrowImage = arrowView.findViewById(com.quadarix.bobbleapp.R.id.campaign_prompt_arrow_down);
            arrowImage.setColorFilter(Color.parseColor((campaignDetails.getBackgroundColor())));
            if (Build.VERSION.SDK_INT > 28)
                promptView.setForceDarkAllowed(false);
            // The arrow popup is built once and reused. It is neither focusable nor
            // outside-touchable, so it never takes input away from the keyboard.
            if (campaignPopupWindowArrow == null) {
                campaignPopupWindowArrow = new PopupWindow(arrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                campaignPopupWindowArrow.setFocusable(false);
                campaignPopupWindowArrow.setOutsideTouchable(false);
            }
            Rect bounds = new Rect();
            keyBoardHandler.getGlobalVisibleRect(bounds);
            DisplayMetrics metrics = mThemeContext.getResources().getDisplayMetrics();
            // Converts 13 dp to pixels, rounded to the nearest whole pixel. For example, at
            // density 2.75: 2.75 * 13 = 35.75, plus 0.5 gives 36.25, truncated to 36 px. The arrow
            // is then placed 36 px above the top of the pop text view and 5 px in from its left
            // edge.
            int pixels = (int) (metrics.density * 13.0F + 0.5);
            campaignPopupWindowArrow.showAtLocation(getMainKeyboardView(),
                    Gravity.START | Gravity.TOP, bounds.left + 5, bounds.top - pixels);
            // Set once the arrow is on screen, so later calls return early instead of adding a
            // second prompt.
            isCampaignPromptShowing = true;
            // The lifetime and today counters and the session number of this showing are recorded
            // before the tracking event, so the event reports the count that includes this
            // display.
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownCount(CampaignPromptPrefs.INSTANCE.getCampaignPromptShownCount() + 1);
            CampaignPromptPrefs.INSTANCE.setCampaignPromptShownTodayCount(CampaignPromptPrefs.INSTANCE.getCampaignPromptShownTodayCount() + 1);
            CampaignPromptPrefs.INSTANCE.setCampaignPromptLastShownSessionCount(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            CampaignPromptPrefs.INSTANCE.setCampaignPromptLastDate(PackageUtils2.getCurrentDate());
            int lastPromptDisplayDate = CampaignPromptPrefs.INSTANCE.getCampaignPromptLastDate();
            int currentPromptDisplayDate = PackageUtils2.getCurrentDate();
            PromptTracker.instance.trackPromptDisplayed(CurrentKeyboardTheme.getInstance().getCurrentTheme().getThemeId(), CurrentKeyboardTheme.getInstance().getCurrentTheme().brandCampaignId, CampaignPromptPrefs.INSTANCE.getCampaignPromptShownCount());
            if (currentPromptDisplayDate > lastPromptDisplayDate) {
                CampaignPromptPrefs.INSTANCE.setCampaignPromptShownTodayCount(0);

            }
            if (promptView.getParent() != null) {
                removeTopView();
            } else {
                addTopView(promptView);
            }
        }
    }

    /**
     * Shows the login prompt chosen by LoginPromptManager, but only when it exists, is valid and
     * has a type. Every colour in the model goes through Color.parseColor, so each one must be a
     * parsable colour string.
     */
    private void showNewLoginPrompts() {
        KeyboardLoginPromptsModel loginPromptsModel = LoginPromptManager.getPromptToShow();

        if (loginPromptsModel != null && loginPromptsModel.isValid() && loginPromptsModel.getType() != null) {

            LayoutInflater layoutInflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(com.quadarix.bobbleapp.R.layout.keyboard_login_prompt, null);
            promptView.setBackgroundColor(Color.parseColor(loginPromptsModel.getPromptBackgroundColor()));

            TextView promptDescription = (TextView) promptView.findViewById(com.quadarix.bobbleapp.R.id.lkp_description);
            // The placeholder is replaced with the number of words added to the dictionary. The
            // same resolved text is logged on both display and click, so the two events match.
            String promptDescriptionText = loginPromptsModel.getPromptText().replace("__NUM_PERSONALIZED_WORDS__", String.valueOf(NewLoginPromptsPref.getInstance().getDictionaryWordAddition()));
            promptDescription.setText(promptDescriptionText);
            promptDescription.setTextColor(Color.parseColor(loginPromptsModel.getPromptTextColor()));


            GradientDrawable loginButtonBackground = new GradientDrawable();
            loginButtonBackground.setColor(Color.parseColor(loginPromptsModel.getActionButtonBackgroundColor()));
            // Corner radius of 5 dp, converted for the current screen density.
            float radiusInPixels = DimensionUtils.dpToPx(5, mThemeContext);
            loginButtonBackground.setCornerRadius(radiusInPixels);

            TextView syncButton = (TextView) promptView.findViewById(com.quadarix.bobbleapp.R.id.klp_sync_button);
            syncButton.setText(loginPromptsModel.getActionButtonText());
            syncButton.setTextColor(Color.parseColor(loginPromptsModel.getActionButtonTextColor()));
            syncButton.setBackground(loginButtonBackground);
            // On tap, the click is logged before login preparation begins, using the login source
            // that belongs to this prompt type.
            syncButton.setOnClickListener(v -> {
                LoginPromptManager.logPromptClicked(loginPromptsModel.getType(), promptDescriptionText, loginPromptsModel.getActionButtonText());
                AppUtils.prepareForLogin(mThemeContext);
                loginFromPrompt(LoginPromptManager.getLoginSource(loginPromptsModel.getType()));
            });

            // The prompt is marked shown and the session numbers are recorded only after it is
            // added, so a prompt that never reached the screen is not counted.
            addTopView(promptView);
            LoginPromptManager.markPromptShown(loginPromptsModel.getType());

            NewLoginPromptsPref.getInstance().setLastPromptShownKeyboardSession(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            KeyboardPreferences.getInstance().setAnyLastPromptSessionNumber(KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

            LoginPromptManager.logPromptShown(loginPromptsModel.getType(), promptDescriptionText, loginPromptsModel.getActionButtonText());


        }
    }

    /**
     * The update view covers the keyboard while languages are not yet both seeded and migrated.
     * Its height matches the keyboard plus the suggestion bar, and plus the emoji number row when
     * that row is shown, so it hides the whole input area.
     */
    private void setOnboardingAppUpdateVisibility() {
        if (mOnboardingAppUpdateView == null) {
            return;
        }

        if (LanguagePrefs.getInstance().isLanguagesSeeded() && LanguagePrefs.getInstance().isLanguagesMigrated()) {
            mOnboardingAppUpdateView.setVisibility(View.GONE);
            return;
        }

        mOnboardingAppUpdateView.setVisibility(View.VISIBLE);

        if (canShowEmojiNumberRow()) {
            mOnboardingAppUpdateView.getLayoutParams().height = getKeyBoardHeight()
                    + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
        } else {
            mOnboardingAppUpdateView.getLayoutParams().height = getKeyBoardHeight()
                    + getSuggestionBarHeightInPx(mThemeContext);
        }

        // Seeding runs on every call that reaches this point. Once seeding is done, seedLanguages
        // goes straight to migration.
        seedLanguages();

    }

    /**
     * Reads the bundled language JSON, turns every layout into a LayoutsModel, stores them, and
     * hands the downloaded ones to LanguageLayoutManager. All of this runs on the io scheduler.
     */
    private void seedLanguages() {
        if (LanguagePrefs.getInstance().isLanguagesSeeded()) {
            migrateLanguages();
            return;
        }
        Single.fromCallable(new Callable<List<LayoutsModel>>() {
            @Override
            public List<LayoutsModel> call() throws Exception {
                String jsonText = AppDataSeeder.readSeededLanguage(BobbleApp.getInstance().getAppContext());
                ApiLanguageSchema apiLanguageSchema = BobbleApp.getInstance().getGson().a(jsonText, ApiLanguageSchema.class);

                List<LayoutsModel> layoutsModelSet = null;

                if (apiLanguageSchema != null && apiLanguageSchema.getKeyboardLanguages() != null) {

                    List<ApiKeyboardLanguages> apiKeyboardLanguages = apiLanguageSchema.getKeyboardLanguages();
                    // A null return makes Single.fromCallable fail. Because of that, an empty or
                    // unparsable language list ends in onError, which hides the update view and
                    // leaves the seeded flag unset.
                    if (apiKeyboardLanguages.size() <= 0) return null;
                    layoutsModelSet = new ArrayList<>();
                    int keyboardLanguageIndex = 0;
                    for (ApiKeyboardLanguages keyboardLanguage : apiKeyboardLanguages) {

                        List<ApiLanguageLayouts> apiLanguageLayouts = keyboardLanguage.getLayouts();
                        if (apiLanguageLayouts != null) {
                            for (ApiLanguageLayouts layout : apiLanguageLayouts) {
                                // Each non-null transliteration URL or checksum on a layout is
                                // copied up to its language. When several layouts of one language
                                // set the same field, the last non-null value wins.
                                if (layout.getTransliterationMappingURL() != null)
                                    keyboardLanguage.setTransliterationMappingURL(layout.getTransliterationMappingURL());

                                if (layout.getTransliterationRegexMappingURL() != null)
                                    keyboardLanguage.setTransliterationRegexMappingURL(layout.getTransliterationRegexMappingURL());

                                if (layout.getTransliterationCharacterMappingURL() != null)
                                    keyboardLanguage.setTransliterationCharacterMappingURL(layout.getTransliterationCharacterMappingURL());

                                if (layout.getTransliterationMappingFileChecksum() != null)
                                    keyboardLanguage.setTransliterationMappingFileChecksum(layout.getTransliterationMappingFileChecksum());

                                if (layout.getTransliterationCharacterMappingFileChecksum() != null)
                                    keyboardLanguage.setTransliterationCharacterMappingFileChecksum(layout.getTransliterationCharacterMappingFileChecksum());

                                apiKeyboardLanguages.set(keyboardLanguageIndex, keyboardLanguage);
                            }
                        }
                        keyboardLanguageIndex++;
                    }

                    // Orders run 1, 11, 21 and so on, in file order across all languages and
                    // layouts. The steps of 10 leave room to place other layouts in between.
                    int keyboardOrder = 1;
                    LayoutsModel layoutsModel;
                    for (ApiKeyboardLanguages keyboardLanguage : apiKeyboardLanguages) {

                        List<ApiLanguageLayouts> apiLanguageLayouts = keyboardLanguage.getLayouts();
                        if (apiLanguageLayouts != null) {
                            for (ApiLanguageLayouts layout : apiLanguageLayouts) {
                                layoutsModel = LayoutsModel.fromLanguageLayout(layout, keyboardLanguage, keyboardOrder);
                                // Layouts of the default language are marked as downloaded, so
                                // they are usable without a download and appear in
                                // getDownloadedLayouts below.
                                if (layoutsModel.getLanguageId() == LanguageUtils.getDefaultLanguageId()) {
                                    layoutsModel.setDownloaded(true);
                                }
                                keyboardOrder = keyboardOrder + 10;
                                layoutsModelSet.add(layoutsModel);
                            }
                        }
                    }
                    Logger.log("LanguageDBDebug", "seedDefaultLanguage:1:" + layoutsModelSet.size());
                    LanguageRepository.getInstance().insertLayouts(layoutsModelSet);
                    List<LayoutsModel> newSeededDownloadedLayoutsModels = LanguageRepository.getInstance().getDownloadedLayouts();
                    // Returning users get false as the second argument to updateLayouts, and new
                    // users get true.
                    if (ShareUtils2.isReturningUser()) {
                        LanguageLayoutManager.getInstance().updateLayouts(newSeededDownloadedLayoutsModels, false);
                    } else {
                        LanguageLayoutManager.getInstance().updateLayouts(newSeededDownloadedLayoutsModels, true);
                    }
                }
                return layoutsModelSet;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mKbOpenCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<LayoutsModel> layoutsModelList) {
                // Set only after a successful insert. A failed seed therefore runs again the next
                // time this method is called.
                LanguagePrefs.getInstance().setLanguagesSeeded(true);
                LanguagePrefs.getInstance().apply();
                migrateLanguages();
                Logger.log("LanguageDBDebug", "seedDefaultLanguage:3");
            }

            @Override
            public void onError(Throwable e) {
                // On failure the update view is hidden, so the keyboard stays usable even though
                // no languages were seeded.
                e.printStackTrace();
                if (mOnboardingAppUpdateView != null) {
                    mOnboardingAppUpdateView.setVisibility(View.GONE);
                }
            }
        });
    }

}
