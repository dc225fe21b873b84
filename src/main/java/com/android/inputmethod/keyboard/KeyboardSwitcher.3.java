package com.android.inputmethod.keyboard;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import androidx.core.app.ActivityCompat;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bobblekeyboard.camera.KeyboardCameraActivity;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.moments.tracker.MomentsTracker;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.activities.BobbleCameraActivity;
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity;
import com.quadarix.bobbleapp.activities.SelectLanguageActivity;
import com.quadarix.bobbleapp.activities.ThemeActivity;
import com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity;
import com.quadarix.bobbleapp.adsearch.AdSearchLayout;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.campaign.CampaignWebview;
import com.quadarix.bobbleapp.customisation.DropView;
import com.quadarix.bobbleapp.customisation.CustomisationAnalytics;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.customisation.CustomisationHelper;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchAnalytics;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchPreferences;
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchView;
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.SpeechLanguages;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.adtracking.CampaignTracker;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.views.kbOverlapView.OverlapViewListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import org.json.JSONObject;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener,
        YouMoji.YouMojiListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface,
        EmojiNumberRowView.EmojiNumberRowInterface,
        CustomInvitePrompt.InvitePromptButtonListener,
        PolicyListener, ShareHandler, OverlapViewListener, MomentsActivity.MomentsListener, SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener, OnboardingLanguageSelectionView.OnboardingLanguageListener, ProfileActionListener {
    private CustomisationAnalytics mapInstance;
    private com.quadarix.bobbleapp.speechToTextIme.MicViewLoader mMicViewLoader;
    private com.quadarix.bobbleapp.services.BobbleKeyboard mLatinIME;
    private MainKeyboardView mKeyboardView;
    private boolean shouldExpandContent;
    private boolean shouldResetKeyboardHeight;


    private AppPreferences2 bobblePrefs;
    private FrameLayout mContainer;
    private AdSearchLayout mAdSearchLayout;
    private View mMainKeyboardFrame;
    public PopupWindow mTutsPrompt;
    Context mThemeContext;


    /**
     * Stores which emoji-bar state the user saw first; an empty preference means unset, and once
     * set it is never overwritten here.
     */
    private void hideEducationForEmojiRowOpen() {
        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
        if (Settings.getInstance().isEmojiBarEnabled()) {
            if (appPreferences2.getEmojiBarPref().get().isEmpty()) {
                appPreferences2.getEmojiBarPref().set("emojiBarShown");
            }


            // Enabling the emoji bar also marks the emoji education as shown, so it is not offered
            // again.
            if (!KeyboardPreferences.getInstance().getEmojiEducationShown()) {
                KeyboardPreferences.getInstance().setEmojiEducationShown(true);
                KeyboardPreferences.getInstance().applyEdits();
            }
        } else if (appPreferences2.getEmojiBarPref().get().isEmpty()) {
            appPreferences2.getEmojiBarPref().set("emojiBarNotShown");
        }
    }

    /**
     * Toggle fonts view
     */
    public void toggleFonts() {
        // Quick-reply order may lack a FONT entry or map it to null; both cases fall back to index
        // 0 before it is stored.
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
        HashMap<IconType, Integer> quickReplies = CustomisationPrefs.getInstance().getQuickReplyOrder();
        int fontIconIndex = 0;
        if (quickReplies != null && quickReplies.containsKey(IconType.FONT)) {
            Integer index = quickReplies.get(IconType.FONT);
            fontIconIndex = index == null ? 0 : index;
        }
        FontRepliesPrefs.getInstance().setFontIconIndex(fontIconIndex);
        // "contains" is a substring test, so any language code holding "en" opens the font view
        // even when isFontSupported says no; other codes open the reply side instead.
        if (StringUtils2.isFontSupported(layoutsModel.getLanguageCode()) || layoutsModel.getLanguageCode().contains("en")) {
            toggleFontAndReplyView(true, 0);
        } else {
            toggleFontAndReplyView(false, 0);
        }
    }

    public boolean getShouldExpandContent() {
        return this.shouldExpandContent;
    }

    public void setShouldExpandContent(boolean shouldExpandContent2) {
        this.shouldExpandContent = shouldExpandContent2;
    }

    public boolean getShouldResetKeyboardHeight() {
        return this.shouldResetKeyboardHeight;
    }

    public void setShouldResetKeyboardHeight(boolean shouldResetKeyboardHeight2) {
        this.shouldResetKeyboardHeight = shouldResetKeyboardHeight2;
    }


    /**
     * Check if mic view is visible
     *
     * @return mic view presence
     */
    public boolean isMicViewVisible() {
        // Reports whether a loader is held, not whether its view is on screen; hideMicView clears
        // it.
        return mMicViewLoader != null;
    }

    /**
     * Toggle mic view
     */
    @Override
    public void toggleMicViewLoaderState() {
        // A custom or overlay panel is closed first, so the mic view never opens on top of one.
        if (isCustomViewVisible() || isOverlayViewVisible()) {
            showKeyboardView(true);
        }
        if (mTutsPrompt != null) {
            mTutsPrompt.dismiss();
            mTutsPrompt = null;
        }
        // pendingHeight ends at 0 on every path; only the reset-height preference also rescales
        // the keyboard and clears both expand and reset flags.
        if (bobblePrefs != null) {
            boolean shouldHeightReset = bobblePrefs.resetHeightPref().get();
            if (shouldHeightReset) {
                BobbleKeyboard.pendingHeight = 0;
                scaleKeyBoardHeight(BobbleKeyboard.pendingHeight);
                shouldResetKeyboardHeight = false;
                shouldExpandContent = false;
            } else {
                BobbleKeyboard.pendingHeight = 0;
            }
        } else {
            BobbleKeyboard.pendingHeight = 0;
        }

        // Three outcomes: no mic permission asks for it, first ever use sends the user to language
        // selection, and only later taps show or hide the mic view.
        boolean hasMicPermission = (ActivityCompat.checkSelfPermission(mThemeContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        if (!hasMicPermission) {
            AppUtils.markPermissionAsked(mThemeContext);
            if (mLatinIME != null) {
                Intent permissionIntent = new Intent(mThemeContext, DummyPermissionsActivity.class);
                // The IME runs outside an Activity, so every launch needs FLAG_ACTIVITY_NEW_TASK;
                // CLEAR_TASK is added only while the feature is not loaded yet.
                if (!BobbleApp.getInstance().isFeatureLoaded()) {
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                permissionIntent.putExtra(
                        "field_id", mLatinIME.getFieldId());
                permissionIntent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.RECORD_AUDIO});
                mThemeContext.startActivity(permissionIntent);
            }
        } else if (!KeyboardPreferences.getInstance().isMicViewAccessedOnce()) {
            try {
                JSONObject params = new JSONObject();
                params.put("type", SpeechLanguages.typeOf(bobblePrefs.voiceLanguagePref().get()));
                params.put("action", "language popup");
                params.put("prompt", true);
                String eventPropsStr = params.toString();
                if (StringUtils2.isNotEmpty(eventPropsStr)) {
                    // Event times are sent in whole seconds.
                    EventTracker.getInstance().logEventAt("keyboard view", "Voice button clicked", "voice_button_clicked", eventPropsStr, (System.currentTimeMillis()) / 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject voiceProps = new JSONObject();
                voiceProps.put("source", "first pop up");
                EventTracker.getInstance().logEventAt("Voice input screen", "Voice language list", "voice_language_list", voiceProps.toString(), (System.currentTimeMillis()) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent languageSelectActivityIntent = new Intent(mThemeContext, SelectLanguageActivity.class);
            if (!BobbleApp.getInstance().isFeatureLoaded()) {
                languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            languageSelectActivityIntent.putExtra("source", 0);
            languageSelectActivityIntent.putExtra("field_id", mLatinIME.getFieldId());
            mThemeContext.startActivity(languageSelectActivityIntent);
        } else {
            if (mMicViewLoader != null) {
                hideMicView();
            } else {
                try {
                    ArrayList<String> strList = new ArrayList<>();
                    String selectedVoiceLanguage = KeyboardPreferences.getInstance().getMultipleSelectionVoiceLanguage();

                    String commaSeparated = selectedVoiceLanguage;
                    // The stored value is comma separated, e.g. "hi,en" gives two names to log;
                    // the name table is loaded lazily on first need.
                    String[] items = commaSeparated.split(",");

                    if (SpeechLanguages.languageNames.isEmpty()) {
                        SpeechLanguages.load();
                    }

                    for (String item : items) {
                        strList.add(SpeechLanguages.getLanguageName(item));
                    }
                    JSONObject params = new JSONObject();
                    params.put("type", SpeechLanguages.typeOf(bobblePrefs.voiceLanguagePref().get()));
                    params.put("action", "voice capture");
                    params.put("language", strList.toString());
                    params.put("prompt", false);
                    String eventPropsStr = params.toString();
                    if (StringUtils2.isNotEmpty(eventPropsStr)) {
                        EventTracker.getInstance().logEventAt("keyboard view", "Voice button clicked", "voice_button_clicked", eventPropsStr, (System.currentTimeMillis()) / 1000);
                    }

                    // "0" stands for no voice language chosen, so the user goes to language
                    // selection instead of the mic view.
                    if (!selectedVoiceLanguage.equalsIgnoreCase("0")) {
                        if (mKeyboardView != null) {
                            // The keyboard is made INVISIBLE rather than GONE, so its space stays
                            // laid out while the mic view is shown at the keyboard height.
                            mKeyboardView.setVisibility(View.INVISIBLE);
                        }
                        mMicViewLoader = com.quadarix.bobbleapp.speechToTextIme.MicViewLoader.create(mThemeContext);
                        mMicViewLoader.setFieldId(mLatinIME.getFieldId());
                        int keyBoardHeight = getKeyBoardHeight();
                        mMicViewLoader.show(mMainKeyboardFrame, keyBoardHeight, bobblePrefs.voiceLanguagePref().get(), mLatinIME);
                        dismissKBIntro();
                    } else {
                        Intent languageSelectActivityIntent = new Intent(mThemeContext, SelectLanguageActivity.class);
                        if (!BobbleApp.getInstance().isFeatureLoaded()) {
                            languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else {
                            languageSelectActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        languageSelectActivityIntent.putExtra("source", 0);
                        languageSelectActivityIntent.putExtra("field_id", mLatinIME.getFieldId());
                        mThemeContext.startActivity(languageSelectActivityIntent);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Runs on every path, including after a permission or language screen is launched.
        updateEmojiNumberRow();
    }

    private void hideMicView() {
        if (mMicViewLoader != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("type", SpeechLanguages.typeOf(bobblePrefs.voiceLanguagePref().get()));
                String selectedLanguage = KeyboardPreferences.getInstance().getSelectedVoiceLanguage();
                params.put("language", SpeechLanguages.getLanguageName(selectedLanguage));
                EventTracker.getInstance().logEventAt("Voice input screen", "Voice menu closed", "voice_menu_closed", params.toString(), (System.currentTimeMillis()) / 1000);
            } catch (Exception ignored) {
            }
            if (mKeyboardView != null) {
                mKeyboardView.setVisibility(View.VISIBLE);
            }

            // The keyboard is shown again before the loader is stopped and released; nulling it
            // last is what makes isMicViewVisible return false.
            mMicViewLoader.stop();
            mMicViewLoader.release();
            mMicViewLoader = null;
        }
    }


    public void loadAndOpenStickerSuggestions(String keyWord) {
        // Acts only when the display orientation value is 1; otherwise the call does nothing.
        if (Settings.getInstance().getCurrent().mDisplayOrientation == 1) {
            // Opening suggestions turns the sticker-suggestion setting on if it was off, and that
            // change persists.
            if (!Settings.getInstance().isStickerSuggestionsEnabled()) {
                Settings.getInstance().toggleStickerSuggestions();
            }
            mLatinIME.stickerSuggestionView.selectTab(0);
            mLatinIME.stickerSuggestionView.showSuggestions(0, keyWord);
        }
    }

    /**
     * Toggle gif view
     */
    public void toggleGifViewLoaderState(boolean isGif, Bundle extras) {
        showGIFandStickerView(isGif, extras);
    }

    /**
     * Toggle themes view
     */
    public void toggleThemes() {
        if (mLatinIME != null) {
            // Without preferences the privacy check is skipped; with them, an unaccepted policy
            // shows the popup and nothing else happens.
            if (bobblePrefs != null) {
                boolean isPrivacyAccepted = bobblePrefs.privacyAcceptedPref().get();
                if (!isPrivacyAccepted) {
                    setupPrivacyPolicyPopup("kb_theme");
                    return;
                }
            }
            mLatinIME.closeContentSuggestionDrawer();
            Intent themesIntent = new Intent(mThemeContext, ThemeActivity.class);
            // One host package is excluded from FLAG_ACTIVITY_CLEAR_TASK; every other host gets it
            // along with NEW_TASK.
            if (!mLatinIME.getCurrentPackage().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app"))
                themesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            themesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(themesIntent);
            EventTracker.getInstance().logEventAt("keyboard view", "Themes Opened", "themes_opened", "", (System.currentTimeMillis()) / 1000, AppConstants2.RunNumbers.THREE);
        }
    }

    /**
     * Opens keyboard settings screen
     */
    public void openSettings() {
        Intent intent = new Intent(mThemeContext, KeyboardSettingsActivity.class);
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("field_id", mLatinIME.getFieldId());
        mThemeContext.startActivity(intent);
        EventTracker.getInstance().logEventAt("keyboard view", "Bobble settings menu tapped", "Bobble_settings_menu_tapped", "open", (System.currentTimeMillis()) / 1000, AppConstants2.RunNumbers.THREE);
    }

    /**
     * Toggle action. Opens {@link KeyboardSettingsActivity} when allowed
     */
    public void toggleActions() {
        // Settings open only when ShareUtils2 reports the device as not provisioned and the app
        // permission check passes; otherwise the tap does nothing.
        if (!ShareUtils2.isDeviceProvisioned()) {
            if (ShareUtils2.hasAppPermission(mThemeContext)) {
                openSettings();
            }
        }
    }


    /**
     * Seeds a zero count for every IconType, so lookups never miss a key after a reset.
     */
    private void initHashMap() {
        mapInstance = CustomisationAnalytics.getInstance();
        for (IconType iconType : EnumSet.allOf(IconType.class))
            mapInstance.put(iconType, 0);
    }

    /**
     * Built lazily; leaving customisation sets it to null, so the next call starts again from
     * zeros.
     */
    public CustomisationAnalytics getMapInstance() {
        if (mapInstance == null) {
            initHashMap();
        }
        return mapInstance;
    }


    /**
     * Enable/Disable layout switch view
     */
    public void toggleLayoutSwitchView(boolean fromAutomatic) {
        // Customisation mode is left first, so the layout-switch overlay never shares the screen
        // with the drag-and-drop view.
        if (CustomisationConfig.isActive) {
            CustomisationConfig.isActive = false;
            CustomisationConfig.needsRefresh = true;
            if (mLatinIME != null && mLatinIME.getTopBar() != null) {
                mLatinIME.getTopBar().updateStrips();
            }
            showKeyboardView(false);
            mapInstance = null;
            CustomisationHelper.reset();
        }
        removeTopView();
        if ((mTutsPrompt != null) && mTutsPrompt.isShowing()) {
            mTutsPrompt.dismiss();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        if (mAdSearchLayout != null) {
            hideAdSearchDialog();
        }
        // Only a manual toggle records first use; automatic switches leave the flag untouched.
        if (!fromAutomatic && !LayoutSwitchPreferences.getInstance().isToggleUsedOnce()) {
            LayoutSwitchPreferences.getInstance().setToggleUsedOnce(true);
        }

        // Short-circuit order matters: tryAutoSwitch runs only for manual toggles, and the switch
        // counts as done when it succeeds or switching is already on.
        if (fromAutomatic || LayoutSwitcher.INSTANCE.tryAutoSwitch() || LayoutSwitcher.INSTANCE.getSwitchEnabled()) {
            LayoutSwitchAnalytics.INSTANCE.logLayoutSwitched(ActiveLanguagesHolder.getInstance().getActiveLayout(), null, fromAutomatic);
            // Turning switching on shows the overlay; when it is already on, the same call closes
            // it through showKeyboardView.
            if (!LayoutSwitcher.INSTANCE.getSwitchEnabled()) {
                LayoutSwitcher.INSTANCE.setSwitchEnabled(true);
                int keyBoardHeight = expandKBHeightForDynamicContent(false);
                // The overlay gets the expanded height minus the suggestion bar, e.g. 900 px minus
                // 120 px leaves 780 px.
                int maxKBHeight = keyBoardHeight - getSuggestionBarHeightInPx(mThemeContext);
                LayoutSwitchView layoutSwitchView = new LayoutSwitchView(mThemeContext);
                showOverlayView(layoutSwitchView, maxKBHeight);
            } else {
                showKeyboardView(false);
            }
        }
    }

    /**
     * Enable/Disable drag and drop view
     */
    public void toggleCustomisation(boolean canUnlockView) {
        // An active layout-switch overlay is closed first, which also makes the overlay check
        // below see the current state.
        if (LayoutSwitcher.INSTANCE.getSwitchEnabled()) {
            showKeyboardView(false);
        }
        removeTopView();
        dismissKBIntro();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mAdSearchLayout != null) {
            hideAdSearchDialog();
        }
        // With no overlay this enters customisation mode; with one it leaves it, clearing the
        // counts and helper state.
        if (!isOverlayViewVisible()) {
            CustomisationConfig.isActive = true;
            changeLanguageContext();
            // The helper is enabled only when the view cannot unlock itself.
            if (!canUnlockView) {
                CustomisationHelper.setEnabled(true);
            }
            updateCustomiseIcon();
            // Counts start from zero on each entry into customisation.
            initHashMap();
            int maxKBHeight = expandKBHeightForDynamicContent(true);
            maxKBHeight = maxKBHeight - getSuggestionBarHeightInPx(mThemeContext);

            DropView dropView = new DropView(mThemeContext, mLatinIME.getFieldId());
            showOverlayView(dropView, maxKBHeight);
            if (mLatinIME != null && mLatinIME.getTopBar() != null) {
                mLatinIME.getTopBar().initDragView();
            }
        } else {
            CustomisationConfig.isActive = false;
            CustomisationConfig.needsRefresh = true;
            if (mLatinIME != null && mLatinIME.getTopBar() != null) {
                mLatinIME.getTopBar().updateStrips();
            }
            showKeyboardView(false);
            mapInstance = null;
            CustomisationHelper.reset();
        }
    }


    private void updateCustomiseIcon() {
        if (getBobbleKeyboard() != null && getBobbleKeyboard().getTopBar() != null) {
            StripIconView stripIconView = getBobbleKeyboard().getTopBar().getIconByType(IconType.CUSTOMISE);
            if (stripIconView != null) {
                // Flips the customise icon to show that the mode is open.
                stripIconView.applyFlippedIcon(true);
            }
        }
    }

    /**
     * Third party icon
     */
    public void toggleThirdPartyIcon(int fieldId) {
        String webUrl = bobblePrefs.thirdPartyUrlPref().get();
        String campaignId = bobblePrefs.thirdPartyCampaignIdPref().get();
        // Both the URL and the campaign id must be non-empty; otherwise nothing is logged or
        // launched.
        if (StringUtils2.isNotEmpty(webUrl) && StringUtils2.isNotEmpty(campaignId)) {
            // The click is logged before the web view is started.
            CampaignTracker.logCampaignClick(campaignId, webUrl);
            Intent campaignWebview = new Intent(mThemeContext, CampaignWebview.class);
            if (!BobbleApp.getInstance().isFeatureLoaded()) {
                campaignWebview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                campaignWebview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            campaignWebview.putExtra("source", 0);
            campaignWebview.putExtra("editor_field_id", fieldId);
            campaignWebview.putExtra("web_url", webUrl);
            campaignWebview.putExtra("campaign_source", "top_bar_icon");
            campaignWebview.putExtra("campaign_id", campaignId);
            mThemeContext.startActivity(campaignWebview);
        }
    }

    /**
     * Picks a camera by flags: new camera off uses the activity in the last else; below API 21
     * uses KeyboardCameraActivity; otherwise youMojiEnabledPref decides between the inline moments
     * view and KeyboardCameraActivity.
     */
    public void toggleCamera() {
        if (mLatinIME != null) {
            mLatinIME.closeContentSuggestionDrawer();
            MomentsTracker.trackOpen(getCurrentPackageName(), KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());
            Intent cameraIntent;
            //IF NEW CAMERA IS ENABLED
            if (bobblePrefs.newCameraEnabledPref().get()) {
                //BELOW SDK 21, USE KeyboardCameraActivity
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    cameraIntent = new Intent(mThemeContext, KeyboardCameraActivity.class);
                } else {
                    //SDK 21 AND ABOVE
                    if (bobblePrefs.youMojiEnabledPref().get()) {
                        //YOUMOJI FLAG IS ON
                        if (ActivityCompat.checkSelfPermission(mThemeContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || !ShareUtils2.isStorageAllowed(mThemeContext)) {
                            //CAMERA OR STORAGE PERMISSION NOT GRANTED
                            AppUtils.markPermissionAsked(mThemeContext);
                            if (mLatinIME != null) {
                                Intent permissionIntent = new Intent(mThemeContext, DummyPermissionsActivity.class);
                                if (!BobbleApp.getInstance().isFeatureLoaded()) {
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } else {
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                if (!ShareUtils2.isStorageAllowed(mThemeContext)) {
                                    permissionIntent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                } else {
                                    permissionIntent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.CAMERA});
                                }

                                permissionIntent.putExtra("from", "YouMoji");
                                mThemeContext.startActivity(permissionIntent);
                                // On this path the open is tracked a second time, and the method
                                // returns before the moments view is shown.
                                MomentsTracker.trackOpen(getCurrentPackageName());
                                return;
                            }
                        }
                        //LAUNCH THE MOMENTS VIEW
                        if (mLatinIME != null) {
                            MomentsActivity momentsActivity = new MomentsActivity(mThemeContext, getCurrentPackageName());
                            momentsActivity.setListener(KeyboardSwitcher.this);
                            // The moments view opens inside the keyboard at the expanded height,
                            // so no activity starts and the tap event below is not logged.
                            showCustomView(momentsActivity, expandKBHeightForDynamicContent(true), false, true);
                        }
                        return;
                    } else {
                        //IF YOUMOJI FLAG IS OFF, USE KeyboardCameraActivity
                        cameraIntent = new Intent(mThemeContext, KeyboardCameraActivity.class);
                    }
                }
                // Photo sharing counts as direct when either JPEG or PNG can be shared directly.
                cameraIntent.putExtra("is_photo_direct_share_supported_key", isFormatDirectShareSupported(AppConstants2.MIME_JPEG) || isFormatDirectShareSupported(AppConstants2.MIME_PNG));
                cameraIntent.putExtra("is_video_direct_share_supported_key", isFormatDirectShareSupported(AppConstants2.MIME_MP4));
                cameraIntent.putExtra("is_gif_direct_share_supported_key", isFormatDirectShareSupported(AppConstants2.MIME_GIF));
                cameraIntent.putExtra("app_package_name_key", getCurrentPackageName());
                cameraIntent.putExtra("field_id", mLatinIME.getFieldId());
            } else {
                //IF NEW CAMERA IS DISABLED, USE BobbleCameraActivity
                cameraIntent = new Intent(mThemeContext, BobbleCameraActivity.class);
                cameraIntent.putExtra("field_id", mLatinIME.getFieldId());
            }
            if (!mLatinIME.getCurrentPackage().equals("sinhala.keyboard.sinhalese.tamil.keyboard.app"))
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(cameraIntent);
            EventTracker.getInstance().logEventAt("keyboard view", "Camera icon tapped", "camera_icon_tapped", "open", (System.currentTimeMillis()) / 1000, AppConstants2.RunNumbers.THREE);
        }
    }

    /**
     * Turns off the top visuals of the main keyboard view
     */
    public void notifyVoiceInput() {
        // Throws if no main keyboard view is set.
        getMainKeyboardView().setTopVisuals(false);
    }
}
