package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.IntentCampaignStore;
import com.quadarix.bobbleapp.analytics.CricketLiveScoreManager;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.PackageUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.transliteration.VarnmalaTransliterator;
import com.quadarix.bobbleapp.model.UsagePromptDetails;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.callbacks.KeyboardSwitcherCallback;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.database.repository.CampaignRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.views.kbOverlapView.KbOverlapViewListener;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Implements many component callbacks, so keyboard, emoji, GIF, font, settings and overlay parts
 * all report to this one object.
 */
public final class KeyboardSwitcher implements
        EmojiNumberRowView.EmojiNumberRowInterface,
        CustomInvitePrompt.InvitePromptButtonListener, GifAndStickerOnClickListener,
        GifsViewLoader.KeyboardSwitcherInterface, FontsViewLoader.FontChangedListener,
        EmojiViewLoader.KeyboardShiftListenerEmoji, KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener, ShareHandler, SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, ProfileActionListener, KeyboardSwitcherCallback,
        KbOverlapViewListener {

    private static final String TAG;
    private static KeyboardSwitcher sInstance;
    private AppPreferences2 bobblePrefs;
    private boolean hasEmojiNumberBeenUsed;
    private KeyboardState mState;
    private MainKeyboardView mKeyboardView;
    private BobbleKeyboard mLatinIME;
    private View mMainKeyboardFrame;
    private LinearLayout mTopContainer;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    public PopupWindow mTutsPrompt;
    Context mThemeContext;
    private QuickSearchView mQuickSearchView;
    private UsagePromptDetails promptDetails;
    private boolean isThemeCampaignAvailable;
    private boolean isCampaignPromptShowing;
    private PopupWindow campaignPopupWindowArrow;
    private CricketScoreCardView cricketScoreCardView;
    private LinkedHashSet<String> mCurrentSuggestedEmoji;


    /**
     * Last text and cursor flag passed in varnmala mode, used by updateForVarnmalaCached.
     */
    private String cachedTextForVarnmala;
    private boolean cachedIsStartCursorPos;


    @Override
    public void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode) {
        // Shift state is updated first, and the height logic below runs on every call.
        mState.onUpdateShiftState(autoCapsFlags, recapitalizeMode);

        try {
            if (bobblePrefs.autoCollapseContent().get()) {
                // The expanded height is reset in both branches. Only auto-collapse also turns off
                // expansion and restores the height, and it skips the height reset while an
                // overlay view is showing.
                BobbleKeyboard.expandedHeight = 0;
                setShouldExpandContent(false);
                if (!isOverlayViewVisible())
                    resetKeyBoardHeight();
            } else {
                BobbleKeyboard.expandedHeight = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null)
            keyboardView.startDoubleTapShiftKeyTimer();
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null)
            keyboardView.cancelDoubleTapShiftKeyTimer();
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    public void onCodeInput(int codePoint, int x, int y) {
        mState.onCodeInput(codePoint, x, y);
        if (mLatinIME != null && mLatinIME.getClipboardHelper() != null) {
            // The clipboard view is hidden on every code input. The second flag is true only for
            // -5.
            mLatinIME.getClipboardHelper().setClipboardViewVisibility(false, codePoint == -5);
        }
        // For -10, a download is requested only when the current language is not yet downloaded.
        if (codePoint == -10) {
            if (mLatinIME != null && !mLatinIME.isLanguageDownloaded(LanguageUtils.getCurrentLanguageCode())) {
                LanguageDownloadManager.getInstance().requestDownload(LanguageUtils.getCurrentLanguageCode());
            }
        }
        if (codePoint == -10) {
            if (isQuickSearchViewVisible()) {
                // Quick search re-checks the current input text before the keyboard view is
                // refreshed.
                mQuickSearchView.checkForEnglishLang(mLatinIME.getCurrentInputText());
            }
            getBobbleKeyboard().refreshKeyboardView();
        }
    }

    public boolean isQuickSearchViewVisible() {
        if (mQuickSearchView == null)
            return false;
        // Both the search view and its top container must be visible.
        return mQuickSearchView.isShown() && isTopContainerViewVisible();
    }

    public void notifyTextChange(String text) {
        // Quick search takes priority and gets the text. Otherwise a campaign prompt is shown if
        // its trigger matches, and in every other case the prompt is dismissed.
        if(isQuickSearchViewVisible())
        {
            mQuickSearchView.getCurrentText(text, mLatinIME.getInputLogic().mWordComposer);
        }

        else if(promptDetails!=null && isThemeCampaignAvailable && PackageUtils2.isPromptTriggered(promptDetails, text)) {
                showCampaignAddPrompt(promptDetails);
        }
        else
        dismissCampaignPrompt();
    }

    public void onPopTextVisibilityChange() {
        // The prompt is dismissed when the strip or its pop text view is missing or not visible.
        if (getSuggestionStrip() == null || getSuggestionStrip().getPopTextView() == null || getSuggestionStrip().getPopTextView().getVisibility()!=View.VISIBLE) {
            dismissCampaignPrompt();
        }
    }

    public void dismissCampaignPrompt() {
        // The top view is removed only when a popup existed. The flag is cleared on every call, so
        // repeated calls are harmless.
        if (campaignPopupWindowArrow != null) {
            campaignPopupWindowArrow.dismiss();
            campaignPopupWindowArrow = null;
            removeTopView();
        }
        isCampaignPromptShowing = false;
    }

    /**
     * return true if langCode align with Hindi script
     *
     * @param langCode langCode
     * @return true if script is Hindi otherwise false
     */
    private boolean isHindiScript(String langCode) {

        // The match ignores case, so "HI" and "hi" count the same. A null code throws.
        return langCode.equalsIgnoreCase("hi") || langCode.equalsIgnoreCase("mr") || langCode.equalsIgnoreCase("sd") || langCode.equalsIgnoreCase("bho") || langCode.equalsIgnoreCase("sa") || langCode.equalsIgnoreCase("doi") || langCode.equalsIgnoreCase("kok") || langCode.equalsIgnoreCase("mwr") || langCode.equalsIgnoreCase("brx") || langCode.equalsIgnoreCase("raj") || langCode.equalsIgnoreCase("sn") || langCode.equalsIgnoreCase("mai") || langCode.equalsIgnoreCase("sat");
    }

    /**
     * If nothing has been cached yet, this passes null text and false for the cursor flag.
     */
    public void updateForVarnmalaCached()
    {
       updateForVarnmala(cachedTextForVarnmala,cachedIsStartCursorPos);
    }
    public void updateForVarnmala(String originalMessage, Boolean isStartCursorPos) {
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();

        // The arguments are cached only in varnmala mode, so updateForVarnmalaCached replays the
        // last call made in that mode. The active layout must be non-null.
        if (layoutsModel.isVarnmalaMode()) {
            cachedTextForVarnmala=originalMessage;
            this.cachedIsStartCursorPos=isStartCursorPos;
            try {

                // Codes matched by isHindiScript are handled here before the switch. Among them,
                // only doi, sa, kok and sat get their own transliterator, and the rest use the
                // Hindi one.
                if (isHindiScript(layoutsModel.getLanguageCode())) {
                    if (layoutsModel.getLanguageCode().equalsIgnoreCase("doi")) {
                        VarnmalaTransliterator.transliterateDogri(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos, layoutsModel.getLanguageCode());
                    } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("sa")) {
                        VarnmalaTransliterator.transliterateSanskrit(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                    } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("kok"))
                        VarnmalaTransliterator.transliterateKonkani(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);

                    else if (layoutsModel.getLanguageCode().equalsIgnoreCase("sat")) {
                        VarnmalaTransliterator.transliterateSantali(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                    } else
                        VarnmalaTransliterator.transliterateHindi(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                } else {
                    // Codes not listed leave the keyboard unchanged. Unlike the Hindi-script
                    // branch, most calls here also receive the IME instance.
                    switch (layoutsModel.getLanguageCode().toLowerCase()) {
                        case "ml":
                            VarnmalaTransliterator.transliterateMalayalam(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "te":
                            VarnmalaTransliterator.transliterateTelugu(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "bn":
                            VarnmalaTransliterator.transliterateBengali(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "gu":
                            VarnmalaTransliterator.transliterateGujarati(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "pa":
                            VarnmalaTransliterator.transliteratePunjabi(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "or":
                            VarnmalaTransliterator.transliterateOdia(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "kn":
                            VarnmalaTransliterator.transliterateKannada(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "ta":
                            VarnmalaTransliterator.transliterateTamil(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "ne":
                            VarnmalaTransliterator.transliterateHindi(originalMessage, getKeyboard(), getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "as":
                            VarnmalaTransliterator.transliterateAssamese(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "sat":
                            VarnmalaTransliterator.transliterateSantaliWithLatin(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "mni":
                            VarnmalaTransliterator.transliterateManipuri(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "si_lk":
                            VarnmalaTransliterator.transliterateSinhala(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                        case "ta_lk":
                            VarnmalaTransliterator.transliterateSriLankanTamil(originalMessage, getKeyboard(), mLatinIME, getMainKeyboardView(), mThemeContext, isStartCursorPos);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isShowingMoreKeysPanel() {
        // With emoji palettes showing this is false without touching the keyboard view. Otherwise
        // mKeyboardView must be non-null.
        return !isShowingEmojiPalettes() && mKeyboardView.isShowingMoreKeysPanel();
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    public void deallocateMemory() {
        if (mTopContainer != null) {
            mTopContainer.removeView(cricketScoreCardView);
        }
        CricketLiveScoreManager.getInstance().setIdle(false);
        if (mKeyboardView != null) {
            // Ongoing events are cancelled before the view releases its memory.
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        if (mTutsPrompt != null) {
            try {
                // A failed dismiss is logged and does not stop the rest of the teardown. The field
                // keeps its reference.
                mTutsPrompt.dismiss();
            } catch (Exception e) {
                Logger.error(TAG, "Error in deallocateMemory", e);
            }
        }
        if (getMainKeyboardView() != null) {
            // Top visuals are switched back on after teardown.
            getMainKeyboardView().setTopVisuals(true);
        }
    }


    public static void onDestroy() {
        // The singleton is replaced by a fresh instance under the class lock rather than cleared,
        // so later callers never see null.
        synchronized (KeyboardSwitcher.class) {
            sInstance = newInstance();
        }
    }

    public void changeEmojiBar(HashSet<String> data, boolean flag) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataOld(data, flag);
        }
    }

    public void changeEmojiBarNew(LinkedHashSet<String> data, boolean flag) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataNew(data, flag);
        }
        // The previous set is emptied before the field takes the caller's set itself, not a copy.
        // The field must be non-null on entry.
        mCurrentSuggestedEmoji.clear();
        mCurrentSuggestedEmoji = data;
    }


    public void updateIntentView() {
        if(bobblePrefs == null)
            return;

        // Intent icons are checked only when the preference allows them and the emoji number row
        // is visible.
        if(!bobblePrefs.showIntentView().get())
            return;

        if(!isEmojiNumberVisible())
            return;

        // Store and database reads run off the main thread. The submitted lambda returns null, so
        // it is a Callable, and any exception it throws stays inside the returned Future.
        TaskExecutor.getInstance().executors().background().submit(()->{

            String[] campaignIds = IntentCampaignStore.getInstance().getCampaignIds();

            if(campaignIds.length > 0){

                String campaignIdStr = "";
                // Only the first non-empty campaign id is used. The rest are ignored on this pass.
                for(String campaignIdVar : campaignIds){
                    if(StringUtils2.isNotEmpty(campaignIdVar)){
                        campaignIdStr = campaignIdVar;
                        break;
                    }
                }

                if(StringUtils2.isNotEmpty(campaignIdStr)){

                    // A non-numeric id throws here and ends the background task.
                    final long campaignId = Long.parseLong(campaignIdStr);

                    com.quadarix.bobbleapp.database.Campaign campaign = CampaignRepository.findById(campaignId);

                    if(campaign != null){

                        String campaignIncludedPkg = campaign.getIncludedPackages();
                        String campaignExcludedPkg = campaign.getExcludedPackages();

                        // Show when the campaign has no package filter, when the included list
                        // contains the current package, or when a non-empty excluded list does not
                        // contain it. All checks are substring matches on the stored strings.
                        boolean shouldShowIntentIcon = (StringUtils2.isEmpty(campaignIncludedPkg) && StringUtils2.isEmpty(campaignExcludedPkg))
                                || (StringUtils2.isNotEmpty(campaignIncludedPkg) && campaignIncludedPkg.contains(getCurrentPackageName()))
                                || (StringUtils2.isNotEmpty(campaignExcludedPkg) && !campaignExcludedPkg.contains(getCurrentPackageName()));


                        if(shouldShowIntentIcon){
                            // View changes go back to the main thread, and campaigns with the
                            // payment-highlight action are skipped on this path.
                            TaskExecutor.getInstance().executors().mainThread().execute(()->{
                                String actionMethodName = campaign.getAction();
                                if(StringUtils2.isNotEmpty(actionMethodName) && actionMethodName.equalsIgnoreCase("highlight-payment-icon")){
                                    return;
                                }
                                if(mEmojiNumberViewHolder != null){
                                    // Shown count, last-shown time and the save are recorded only
                                    // if the view reports that it displayed the campaign.
                                    if (mEmojiNumberViewHolder.updateIntentView(campaign)){
                                        IntentCampaignStore.getInstance().onCampaignShown(campaignId);
                                        IntentCampaignStore.getInstance().setLastShownTime(campaignId, System.currentTimeMillis());
                                        IntentCampaignStore.getInstance().save();
                                    }
                                }
                            });
                        }
                    }
                    return null;
                }
            }
            return null;
        });
    }

    public void setEmojiNumberVisibility(final boolean show, final boolean isFromOnCodeInput, boolean forMoment) {
        try {
            // A moment request shows the bar even when show is false.
            if (show || forMoment) {
                AppPreferences2 sets = null;
                if (mThemeContext != null)
                    sets = BobbleApp.getInstance().getSettings();
                // The counter stops rising once it reaches 6. Opens 1 to 4 only count, and the 5th
                // and 6th opens call onEmojiClicked(true). From the 7th open on, nothing happens
                // here. The counter comes from the app-wide settings, and only when a theme
                // context exists.
                if (sets != null && sets.emojiBarOpenCount().get() < 6) {
                    sets.emojiBarOpenCount().set(sets.emojiBarOpenCount().get() + 1);
                    if (sets.emojiBarOpenCount().get() >= 5) {
                        // Email and password inputs still raise the counter but never get the
                        // emoji click.
                        if (!(Settings.getInstance().getCurrent().mInputAttributes.mIsEmail || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2))
                            mLatinIME.onEmojiClicked(true);
                    }
                }


                if (mEmojiNumberViewHolder != null) {
                    mEmojiNumberViewHolder.updatePreferences();
                    mEmojiNumberViewHolder.setDefaultEmojis();
                }
                // Without the main keyboard frame, the bar is not marked as used and top visuals
                // are left unchanged.
                if (mMainKeyboardFrame == null)
                    return;

                if (getMainKeyboardView() != null) {
                    getMainKeyboardView().setTopVisuals(true);
                }

                hasEmojiNumberBeenUsed = true;
                // The emoji bar setting is saved only when the call does not come from code input.
                if (!isFromOnCodeInput)
                    Settings.getInstance().updateEmojiBar(true);

                return;
            } else {
                // Hiding only switches top visuals off. The counter and bar data are untouched.
                if (getMainKeyboardView() != null) {
                    getMainKeyboardView().setTopVisuals(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmojiNumberVisible() {
        // The bar counts as visible only if the view exists, is VISIBLE, and the emoji bar setting
        // is enabled.
        return mEmojiNumberViewHolder != null && mEmojiNumberViewHolder.getVisibility() == View.VISIBLE && Settings.getInstance().isEmojiBarEnabled();
    }
}
