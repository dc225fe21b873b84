package com.android.inputmethod.keyboard;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.appnext.RecommendedAppView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.PromptLimits;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardUsagePref;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.DimensionUtils;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobbleapp.util.ExceptionLogger;
import com.quadarix.bobbleapp.bls.ActiveSurvey;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.MicViewLoader;
import com.quadarix.bobbleapp.stats.StatsAnalytics;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.topbar.StripPosition;
import com.quadarix.bobbleapp.topbar.TopBarFeature;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;
import com.quadarix.bobbleapp.views.DropIconPopup;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener,
        EmojiNumberRowView.EmojiNumberRowInterface,
        EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener,
        com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener,
        GifsViewLoader.KeyboardSwitcherInterface,
        KeyboardState.SwitchActions, com.bobblekeyboard.moments.activities.MomentsActivity.MomentsListener,
        com.bobblekeyboard.youmoji.YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        com.quadarix.bobbleapp.callbacks.CampaignListener, com.quadarix.bobbleapp.callbacks.ShareHandler,
        com.quadarix.bobbleapp.callbacks.ProfileActionListener, PolicyListener {

    Context mThemeContext;
    private com.quadarix.bobbleapp.services.BobbleKeyboard mLatinIME;
    private AppPreferences2 bobblePrefs;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private MicViewLoader mMicViewLoader;
    public boolean languageChanged;
    private long lastBigMojiShareWithContentTime;
    private DropIconPopup mKeyboardIntroPopUp;
    private boolean topItemsHidden;

    /**
     * Each prompt is one-shot. Its flag is cleared before the message JSON is parsed, so a parse
     * failure or a missing IME still leaves that prompt disabled. apply() and removeTopView() run
     * after the switch on every path, including after a JSONException.
     */
    @Override
    public void onInviteFriendClick(TopBarPrompt promptView) {
        KeyboardUsagePref keyboardUsagePref = KeyboardUsagePref.getInstance();
        PromptLimits promptLimits = PromptLimits.getInstance();
        String activeLanguageCode = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageCode();
        try {
            switch (promptView) {
                case THEME_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowThemePrompt()) {
                        keyboardUsagePref.setCanShowThemePrompt(false);
                        String themeInviteMessages = promptLimits.getThemeInviteMessages();
                        JSONObject jsonObject = new JSONObject(themeInviteMessages);
                        // Messages are keyed by the active layout's language code and fall back to
                        // the "en" entry. If "en" is also absent, getString throws JSONException,
                        // which is caught below, and nothing is sent.
                        String message = jsonObject.has(activeLanguageCode) ? jsonObject.getString(activeLanguageCode) : jsonObject.getString("en");
                        // Without an IME nothing is typed, but the prompt flag set above stays
                        // cleared.
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }
                    }
                    break;
                case FONT_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowFontPrompt()) {
                        keyboardUsagePref.setCanShowFontPrompt(false);
                        String fontInviteMessages = promptLimits.getFontInviteMessages();
                        JSONObject jsonObject = new JSONObject(fontInviteMessages);
                        String message = jsonObject.has(activeLanguageCode) ? jsonObject.getString(activeLanguageCode) : jsonObject.getString("en");
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }

                    }
                    break;
                case CONTENT_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowContentPrompt()) {
                        keyboardUsagePref.setCanShowContentPrompt(false);
                        String contentInviteMessages = promptLimits.getContentInviteMessages();
                        JSONObject jsonObject = new JSONObject(contentInviteMessages);
                        String message = jsonObject.has(activeLanguageCode) ? jsonObject.getString(activeLanguageCode) : jsonObject.getString("en");
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }
                    }
                    break;
                case LANGUAGE_INVITE_PROMPT:
                    if (keyboardUsagePref.getCanShowLangPrompt()) {
                        keyboardUsagePref.setCanShowLangPrompt(false);
                        String languageInviteMessages = promptLimits.getLanguageInviteMessages();
                        JSONObject jsonObject = new JSONObject(languageInviteMessages);
                        // Unlike the other prompts, this one is keyed by the most-used language
                        // rather than the active layout. When that key is missing it builds a
                        // fixed English sentence instead of reading an "en" entry.
                        String lang = KeyboardUsagePref.getInstance().getMostUsedLanguage();
                        String message;
                        if (jsonObject.has(lang)) {
                            message = jsonObject.getString(lang);
                        } else {
                            message = "Let’s chat in " + KeyboardUsagePref.getInstance().getMostUsedLanguageName() + "! ";
                        }
                        if (this.mLatinIME != null) {
                            this.mLatinIME.sendText("\n" + message + "\n" + ShareUtils2.getDownloadMessage());
                            showKeyboardView(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keyboardUsagePref.getEditor().apply();
        removeTopView();
    }

    /**
     * A null inputAttributes skips the password and incognito checks entirely. Clipboard text must
     * be non-empty and younger than 10 * 60 * 1000 = 600000 ms. Text exactly 600000 ms old is
     * already rejected because the test is >=.
     */
    public boolean canShowClipboardText(String packageName, InputAttributes inputAttributes) {
        if (inputAttributes != null) {
            if (inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2 || inputAttributes.mIsIncognito)
                return false;
        }
        if (packageName != null && packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app"))
            return false;
        if (!StringUtils2.isNotEmpty(BobbleKeyboard.clipboardState.getClipboardText()))
            return false;
        if (System.currentTimeMillis() - BobbleKeyboard.clipboardState.getClipboardTimestamp() >= 10 * 60 * 1000)
            return false;
        // Text stamped with the current session's identifier is not offered.
        if (BobbleKeyboard.clipboardState.getUniqueSessionIdentifier().equals(BobbleKeyboard.sessionId))
            return false;

        return BobbleKeyboard.clipboardState.getCanShow();
    }

    private boolean canShowKeyboardRating() {
        if(getCurrentPackageName().equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app")
                || !ShareUtils2.isPackageAllowed(getCurrentPackageName())
                || Settings.getInstance().getCurrent().mInputAttributes == null
                ||!(Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField || Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField2)
                || bobblePrefs.getRatingDismissed().getValue()) {
            return false;
        }
        // An interval of 0 switches to usage thresholds, where any one of these suffices: more
        // than 2 shares, more than 2 top-row emojis, or a session threshold above 3.
        if(bobblePrefs.getRatingIntervalDays().getValue() == 0 &&
                (ContentPreferences.getInstance().getTotalShares() > 2
                        || KeyboardPreferences.getInstance().getKeyboardEmojisUsedTopRow() > 2
                        || bobblePrefs.getRatingSessionThreshold().getValue() > 3)) {
            return true;
        } else if(bobblePrefs.getRatingIntervalDays().getValue() != 0 && System.currentTimeMillis() - bobblePrefs.getRatingLastShown().getValue() >= bobblePrefs.getRatingIntervalDays().getValue() * 24L * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public void updateKeyboardView() {
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().updateKeyboardView();
        }
    }

    /**
     * Routes on the caller tag. An unknown tag only logs the acceptance, and "font" with a null
     * bundle does nothing beyond logging. The logged time is in seconds.
     */
    @Override
    public void acceptPolicy(String from, Bundle bundle) {
        EventTracker.getInstance().logEventAt("Keyboard Privacy Policy Popup", "Accept",
                "accept", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        switch (from) {
            case "emoji":
                setEmojiKeyboard();
                break;
            case "font":
                if (bundle != null) {
                    boolean showFontDefault = bundle.getBoolean("showFontDefault", true);
                    int prevInputFieldId = bundle.getInt("previousScreen");
                    toggleFontAndReplyView(showFontDefault, prevInputFieldId);
                }
                break;
            case "content_icon":
                openContentView("stickers", bundle);
                break;
            case "keyboard view":
                processOnKBStart();
                showKeyboardView(true);
                setOnboardingAppUpdateVisibility();
                break;
            case "kb_theme":
                toggleThemes();
                break;
            case "login":
                loginUser("customisations");
                break;
        }
    }

    @Override
    public void declinePolicy(String from, boolean kbView) {
        if(!kbView) {
            EventTracker.getInstance().logEventAt("Keyboard Privacy Policy Popup", "Deny",
                    "deny", "", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
            ToastHelper.getInstance().showToast("Please accept terms of use to proceed further");
        }else if(from.equals("keyboard view")){
            processOnKBStart();
            showKeyboardView(true);
            setOnboardingAppUpdateVisibility();
        }else {
            showKeyboardView(false);
            // Toast failures are logged rather than propagated, so declining never throws from
            // here.
            try {
                Toast.makeText(mThemeContext, R.string.accept_privacy_policy_to_continue, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    public void onBLSPromptClick(ActiveSurvey activeSurvey) {
        // Nothing opens when the survey has no action URL.
        if (activeSurvey.getSurveyDetails().getActionUrl() != null) {
            String url  = activeSurvey.getSurveyDetails().getActionUrl();
            Intent i =  new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // NEW_TASK lets startActivity succeed when the context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(i);
        }
    }

    public void updateMoodData(String currentMoodId) {
        if (mLatinIME != null) {
            mLatinIME.setMood(currentMoodId);
        }
    }

    public void updateLanguage(final LayoutsModel oldModel, final LayoutsModel newModel) {
        // mLatinIME is checked when the Runnable runs, not when it is scheduled, because the field
        // may change in between.
        io.reactivex.b_2.a(new Runnable() {
            @Override
            public void run() {
                if (mLatinIME != null) {
                    mLatinIME.applyLanguageUpdate(oldModel, newModel);
                }
            }
        }).b(io.reactivex.android.b.a_2.a())
                .d();
    }

    public void updateDecayMinThreshold(final int decayMinThreshold) {
        if (mLatinIME != null) {
            mLatinIME.setDecayMinThreshold(decayMinThreshold);
        }
    }

    public void openAppNextAppsView(int preferenceIndex, String keyboardAppNextAnalyticsReferrer) {
        RecommendedAppView recommendedAppView = new RecommendedAppView(mThemeContext, expandKBHeightForDynamicContent(true), preferenceIndex, mLatinIME, getCurrentPackageName(), keyboardAppNextAnalyticsReferrer);
        int height = expandKBHeightForDynamicContent(true);
        showCustomView(recommendedAppView, height, false, true);
    }

    public void openShortCuts(com.quadarix.bobbleapp.topbar.IconType visibleIconType) {
        // A null usage map returns without opening the font view. A missing entry still opens it
        // with the existing font selection.
        HashMap<IconType, Integer> map = CustomisationPrefs.getInstance().getIconUsedInSession();
        if (map == null)
            return;
        Integer index = map.get(visibleIconType);
        if (map.containsKey(visibleIconType) && index != null) {
            FontRepliesPrefs.getInstance().setSelectedFontId(index);
        }
        toggleFontAndReplyView(false, 0);
    }

    public void incrementLanguage() {
        // When the top bar has no language-switch icon, or customisation is active, layouts are
        // cycled directly and languageChanged is set. Exceptions from that switch are swallowed.
        // Otherwise the IME handles the switch.
        if (mLatinIME.getTopBar().getIconByType(IconType.LANGUAGE_SWITCH) == null || CustomisationConfig.isCustomisationActive) {
            languageChanged = true;
            try {
                ActiveLanguagesHolder.getInstance().switchToNextLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLatinIME.switchLanguage();
        }
    }

    /**
     * This assumes mInputAttributes is non-null. Password fields never show onboarding. Search and
     * web fields in any known package except the excluded one show it whenever the user is not
     * onboarded. All other fields also need general text input inside a messaging app.
     */
    private boolean canShowOnboardingView() {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        boolean isUserOnboarded = UserPrefs.getInstance().isUserOnboarded();
        if (inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2) {
            return false;
        } else if (inputAttributes.mIsSearch || inputAttributes.mIsWeb) {
            String packageName = getCurrentPackageName();
            if (packageName != null && !packageName.equalsIgnoreCase("sinhala.keyboard.sinhalese.tamil.keyboard.app")) {
                return !isUserOnboarded;
            }
        }
        return !isUserOnboarded && (inputAttributes.mIsGeneralTextInput && PackageFilter.getInstance().isMessagingApp(getCurrentPackageName()));
    }

    @Override
    public void onLanguagesSelected() {
        if (mLatinIME == null)
            return;
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    @Override
    public void onAddLanguages() {
        if (mLatinIME == null)
            return;
        mLatinIME.openLanguageSettings(false, false);
    }

    public void toggleSotd(StripPosition sotdStripPosition) {
        int currentShownIndex = StatsPrefs.getInstance().getStoryOfTheDayLastVisitedIndex();
        // Any strip position other than None counts as "kb_home".
        String from = (sotdStripPosition != StripPosition.None)?"kb_home":AnalyticsKeys.kbMyExpressionStats;
        Intent intent = new Intent(mThemeContext, StoryOfTheDayActivity.class);
        intent.putExtra("package_name", getInstance().getCurrentPackageName());
        intent.putExtra("currentShownIndex", currentShownIndex);
        intent.putExtra("field_id", mLatinIME.getFieldId());
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("is_from_icon", true);
        // CLEAR_TASK only has effect together with NEW_TASK. It clears any existing task of the
        // activity, so the story screen always starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The click is logged before startActivity, so it is recorded even if the launch fails.
        StatsAnalytics.logStoryIconClicked(getCurrentPackageName(), from);
        mThemeContext.startActivity(intent);
    }

    public boolean getTopItemsHidden() {
        return topItemsHidden;
    }

    public void dismissKBIntro(){
        if(mKeyboardIntroPopUp!=null) {
            mKeyboardIntroPopUp.dismiss();
            mKeyboardIntroPopUp = null;
        }
    }

    public TopBarFeature getKeyboardIntroType(){
        return mKeyboardIntroPopUp != null? mKeyboardIntroPopUp.getPopUpType():null;
    }
    public void showIntro(Context context, TopBarFeature introType) {
        if (getVisibleKeyboardView() == null) return;
        // The popup is built once and reused until dismissKBIntro() clears it. A later call with a
        // different introType reuses the popup created for the earlier one.
        if(mKeyboardIntroPopUp == null)
            mKeyboardIntroPopUp = new DropIconPopup(mThemeContext, getVisibleKeyboardView(), introType);
        switch (introType){
            case LANGUAGE_SWITCH:
                // The language-switch hint is dismissed while the mic view is loaded, or when the
                // keyboard or its view is missing or hidden.
                if(getKeyboard()==null || getVisibleKeyboardView()==null || mMicViewLoader!=null
                        || !getVisibleKeyboardView().isShown()) {
                    dismissKBIntro();
                    break;
                }
                Key key = getKeyboard().getKey(-10);
                // A missing key returns without dismissing, so the popup object stays allocated.
                if (key == null) {
                    return;
                }
                SharedPreferences sharedPreferences = AppPreferences2.getPreferences(mThemeContext);
                int x = key.getX();
                int y;
                // emoji_number defaults to true when unset. For key y = 300 and height = 100, with
                // the row on: 300 - 50 = 250, halved to 125, minus 1.5dp in px. With the row off
                // and a 120 px suggestion bar: 300 - (50 + 120) = 130, halved to 65, minus 1.5dp.
                // The halving is integer division and truncates.
                if (sharedPreferences != null && sharedPreferences.getBoolean("emoji_number", true)) {
                    y = key.getY() - key.getHeight() / 2;
                } else {
                    y = key.getY() - (key.getHeight() / 2 + getSuggestionBarHeightInPx(mThemeContext));
                }
                y = y / 2 - DimensionUtils.dpToPx(1.5f, mThemeContext);
                Point point = new Point(x, y);
                mKeyboardIntroPopUp.show(R.string.language_switch_intro, point, "BOTTOM_LEFT", context);
                break;
            case LOCATION_SHARE:
                View view = mLatinIME.getTopBar().getChildAt(0);
                if(view!=null) {
                    Point pos = DimensionUtils.getViewLocation(view);
                    mKeyboardIntroPopUp.show(R.string.location_share_intro, pos, "TOP_LEFT", context);
                }else
                    dismissKBIntro();
                break;
            case POPTEXT:
                View popTextView = mLatinIME.getTopBar().getPopTextView();
                if(popTextView!=null && popTextView.isShown()) {
                    Point popTextViewPos = DimensionUtils.getViewLocation(popTextView);
                    mKeyboardIntroPopUp.show(R.string.poptext_intro, popTextViewPos, "TOP_LEFT", context);
                }else
                    dismissKBIntro();
                break;
            case STICKERS:
                StripIconView stripIconView = getBobbleKeyboard().getTopBar().getIconByType(IconType.STICKERS);
                if(stripIconView!=null && stripIconView.isShown()) {
                    Point viewLocation = DimensionUtils.getViewLocation(stripIconView);
                    // A null location leaves the popup neither shown nor dismissed.
                    if(viewLocation==null) {
                        break;
                    }
                    // This moves the anchor to the icon's horizontal middle. For example, a left
                    // edge of 40 and width of 60 gives 70.
                    viewLocation.x += (stripIconView.getWidth())/2;
                    mKeyboardIntroPopUp.show(R.string.sticker_intro, viewLocation, "TOP_RIGHT", context);
                }else
                    dismissKBIntro();
                break;
            case BIGMOJI:
                // This requires mEmojiNumberViewHolder to be set; unlike the other cases it has no
                // null check.
                mEmojiNumberViewHolder.showEAASTutorialAtPosition(-1, mKeyboardIntroPopUp, context);
                break;
            default:
                break;
        }
    }

    public void updateLayoutSwitch(boolean onTouch) {
        if (getBobbleKeyboard() == null) {
            return;
        }
        getBobbleKeyboard().setLayoutSwitchEnabled(onTouch);
    }

    public void shareBigMojiBasedOnContent(final String tabName) {
        // Calls less than 500 ms after the previous call are dropped and also refresh the
        // timestamp. A burst with gaps under 500 ms therefore sends only once, from its first
        // call.
        if(System.currentTimeMillis() - lastBigMojiShareWithContentTime < 500) {
            lastBigMojiShareWithContentTime = System.currentTimeMillis();
            return;
        }
        lastBigMojiShareWithContentTime = System.currentTimeMillis();
        final Handler gifBigMojiHandler = new Handler(Looper.getMainLooper());
        gifBigMojiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delayed task runs, since the view holder or the current
                // package may have changed during the 300 ms delay.
                if(mEmojiNumberViewHolder == null || !ShareUtils2.isPackageAllowed(getCurrentPackageName())){
                    return;
                }
                if(StringUtils2.isEqual(tabName, "Jokes")){
                    mEmojiNumberViewHolder.sendBigMoji("\uD83D\uDE02");
                }else if(StringUtils2.isEqual(tabName, "Quotes")){
                    mEmojiNumberViewHolder.sendBigMoji("\uD83D\uDC4F");
                }else if(StringUtils2.isEqual(tabName, "Shayari")){
                    mEmojiNumberViewHolder.sendBigMoji("\uD83D\uDC4C");
                }else{
                    return;
                }
                gifBigMojiHandler.removeCallbacks(this);
            }
        }, 300);
    }

    public void openLanguageActivity() {
        if (mLatinIME != null){
            mLatinIME.openLanguageSettings(false, false);
        }
    }
}
