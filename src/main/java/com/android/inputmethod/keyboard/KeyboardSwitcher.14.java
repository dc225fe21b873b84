package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.emoji.OnStartInputViewListener;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.moments.events.MomentsTracker;
import com.bobblekeyboard.youmoji.YouMojiModel;
import com.bobblekeyboard.youmoji.YouMoji;
import com.bobblekeyboard.youmoji.YouMojiRepository;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AdsPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.activities.EditProfileActivity;
import com.quadarix.bobbleapp.activities.KBLoginActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.PackageUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.services.KeyboardInputMethodService;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Central switcher between the keyboard and its content panels. It implements many listener
 * interfaces so that the panels, screens and popups can call back into one place. Most callbacks
 * reach the input method service through mLatinIME.
 */
public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener, EmojiNumberRowView.EmojiNumberRowInterface, EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface, KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener, SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener, OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener, ShareHandler, ProfileActionListener, PolicyListener {
    private AppPreferences2 bobblePrefs;
    private DeepLink deepLink;
    private boolean isLayoutSwitchEnabled;
    private FrameLayout mContainer;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    /**
     * Holds subscriptions started while the keyboard is open, such as YouMoji saves, so they can
     * be disposed together.
     */
    private final CompositeDisposable mKbOpenCompositeDisposable;
    private KeyboardInputMethodService mLatinIME;
    private QuickSearchView mQuickSearchView;
    Context mThemeContext;
    /**
     * Holds a pending deep link. Each setDeepLink call replaces the previous one rather than
     * queueing it.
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


    private void loadAppNextAds() {
        // On a secure field the ads are hidden before any other check, so the network and throttle
        // state never matter there.
        if (this.mEmojiNumberViewHolder != null && isSecureField()) {
            this.mEmojiNumberViewHolder.hideAds();
            return;
        }
        // Any failed precondition leaves the current ad state as it is. Orientation must equal
        // exactly 1.
        if (!NetworkInfoHelper.isNetworkConnected(this.mThemeContext) || !ShareUtils2.isLongThrottlePassed() || Settings.getInstance().getCurrent().mDisplayOrientation != 1 || !BobbleApp.isDebugFlagSet() || this.mEmojiNumberViewHolder == null) {
            return;
        }
        // When the kill switch is off, cached ads are cleared as well as hidden, so they cannot
        // come back without a fresh load.
        if (!KillSwitchPref.getInstance().getAdLayoutEmojiNumRow()) {
            this.mEmojiNumberViewHolder.clearAdList();
            this.mEmojiNumberViewHolder.updateAdViewVisibility(false);
        } else if (!PackageUtils2.isAdBlockedPackage(getCurrentPackageName())) {
            // Reuse the already loaded ads while the fetch interval has not passed
            if (this.mEmojiNumberViewHolder.getNativeAdSize() > 0 && AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() != 0 && System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() < AdsPrefs.getInstance().getEmojiAdsFetchInterval() * 1000L) {
                this.mEmojiNumberViewHolder.updateAdViewVisibility(true);
                return;
            }
            this.mEmojiNumberViewHolder.loadAppNextAds(getCurrentPackageName(), AdsPrefs.getInstance().getMaxEmojiIconAdsCount());
        } else {
            this.mEmojiNumberViewHolder.clearAdList();
            this.mEmojiNumberViewHolder.updateAdViewVisibility(false);
        }
    }

    @Override
    public void onKeyboardPress() {
        // Pending pop text is cleared before the keyboard view returns, so it does not stay over
        // the keys.
        if (this.mLatinIME != null && this.mLatinIME.getPopTextView() != null) {
            this.mLatinIME.getPopTextView().cleanPopText(false);
        }
        showKeyboardView(false);
    }

    public boolean isSecureField() {
        return this.mLatinIME != null && this.mLatinIME.isSecureField();
    }

    public void setStartInputListener(OnStartInputViewListener startInputListener) {
        if (this.mLatinIME != null) {
            this.mLatinIME.setStartInputListener(startInputListener);
        }
    }

    @Override
    public void onContentShare(String stickerPath, String gifPath, String momentId, String momentsCategory) {
        // A sticker is sent only to com.whatsapp, and only when the file is strictly smaller than
        // the size limit. Otherwise the GIF is tried. If neither file exists, nothing is shared,
        // saved or logged.
        if (getCurrentPackageName().equalsIgnoreCase("com.whatsapp") && StringUtils2.isNotEmpty(stickerPath) && FileUtils2.isFileAvailable(this.mThemeContext, stickerPath) && new File(stickerPath).length() < ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
            shareContentFromCamera(stickerPath, AppConstants2.MIME_WEBP_STICKER);
            saveYouMoji(stickerPath, momentId, momentsCategory);
            MomentsTracker.logShare("youmoji", momentId, getCurrentPackageName(), momentsCategory);
        } else if (StringUtils2.isNotEmpty(gifPath) && FileUtils2.isFileAvailable(this.mThemeContext, gifPath)) {
            shareContentFromCamera(gifPath, AppConstants2.MIME_GIF);
            saveYouMoji(gifPath, momentId, momentsCategory);
            MomentsTracker.logShare("youmoji", momentId, getCurrentPackageName(), momentsCategory);
        }
    }

    private void saveYouMoji(String filename, String momentId, String momentsCategory) {
        // The save runs on the io scheduler, and its result is delivered on the main thread. Both
        // success and error are ignored, so a failed save does not affect a share that has already
        // been sent.
        YouMojiRepository.getInstance().saveYouMoji(filename, momentId, momentsCategory).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering the subscription ties it to the keyboard-open disposables, so
                // clearing them cancels a save that is still running.
                KeyboardSwitcher.this.mKbOpenCompositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    public void onAddYouMoji() {
        toggleCamera();
        MomentsTracker.logAddYouMojiTap(getCurrentPackageName());
    }

    @Override
    public void onYouMojiShare(String path, String altText, String type) {
        if (StringUtils2.isNotEmpty(path) && FileUtils2.isFileAvailable(this.mThemeContext, path)) {
            // The suffix checks are case-sensitive. A .webp file sent to any other package, or a
            // file with any other extension, is silently skipped.
            if (path.endsWith(".webp") && getCurrentPackageName().equalsIgnoreCase("com.whatsapp")) {
                shareContentFromCamera(path, AppConstants2.MIME_WEBP_STICKER);
                MomentsTracker.logShare("youmoji_library", altText, getCurrentPackageName(), type);
            } else if (path.endsWith(".gif")) {
                shareContentFromCamera(path, AppConstants2.MIME_GIF);
                MomentsTracker.logShare("youmoji_library", altText, getCurrentPackageName(), type);
            }
        }
    }

    @Override
    public void onYouMojiGalleryTap(List<YouMojiModel> youMojiURIs) {
        YouMoji gallery = new YouMoji(this.mThemeContext);
        gallery.setListener(this);
        gallery.setYouMojiList(youMojiURIs);
        // The gallery takes the container's current height. mContainer must therefore be set and
        // laid out, or the height is 0.
        showCustomView(gallery, this.mContainer.getHeight(), false, false);
    }

    @Override
    public void onYouMojiGalleryKeyboardPress() {
        showKeyboardView(false);
    }

    @Override
    public float setScreenBrightness() {
        // Unlike most methods here, this one does not guard against a null mLatinIME. The previous
        // value is returned so resetScreenBrightness can restore it. That value may be the
        // platform's "no override" value rather than a real level.
        WindowManager.LayoutParams lp = this.mLatinIME.getWindow().getWindow().getAttributes();
        float originalBrightness = lp.screenBrightness;
        lp.screenBrightness = 1.0f;
        this.mLatinIME.getWindow().getWindow().setAttributes(lp);
        return originalBrightness;
    }

    @Override
    public void resetScreenBrightness(float originalBrightness) {
        WindowManager.LayoutParams lp = this.mLatinIME.getWindow().getWindow().getAttributes();
        lp.screenBrightness = originalBrightness;
        this.mLatinIME.getWindow().getWindow().setAttributes(lp);
    }

    @Override
    public void onLoginTap() {
        loginUser("customisations");
    }

    @Override
    public void onEditProfileTap() {
        Intent intent = new Intent(this.mThemeContext, EditProfileActivity.class);
        intent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            // This value equals the one in the else branch plus 32768. That extra flag is set only
            // while the feature is not loaded.
            intent.setFlags(268468224);
        } else {
            intent.setFlags(268435456);
        }
        intent.putExtra("source", 0);
        intent.putExtra("field_id", this.mLatinIME.getFieldId());
        // The account id is cast to Serializable because putExtra needs a concrete type to pick an
        // overload.
        intent.putExtra("cloudAccountId", (Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
        this.mThemeContext.startActivity(intent);
    }

    @Override
    public void onUserSyncTap() {
        Intent editProfileIntent = new Intent(this.mThemeContext, SyncActivity.class);
        editProfileIntent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            editProfileIntent.setFlags(268468224);
        } else {
            editProfileIntent.setFlags(268435456);
        }
        editProfileIntent.putExtra("source", 0);
        editProfileIntent.putExtra("field_id", this.mLatinIME.getFieldId());
        this.mThemeContext.startActivity(editProfileIntent);
    }

    @Override
    public void loginUser(String landingSource) {
        // Login is blocked until the privacy policy is accepted. When bobblePrefs is null, the
        // check is skipped and login proceeds.
        if (this.bobblePrefs != null && !((Boolean) this.bobblePrefs.privacyPolicyAccepted().get()).booleanValue()) {
            setupPrivacyPolicyPopup("login");
            return;
        }
        Intent cloudLoginIntent = new Intent(this.mThemeContext, KBLoginActivity.class);
        cloudLoginIntent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            cloudLoginIntent.setFlags(268468224);
        } else {
            cloudLoginIntent.setFlags(268435456);
        }
        // The same value is sent under both "source" and "landingSource".
        cloudLoginIntent.putExtra("source", landingSource);
        cloudLoginIntent.putExtra("field_id", this.mLatinIME.getFieldId());
        cloudLoginIntent.putExtra("landingSource", landingSource);
        this.mThemeContext.startActivity(cloudLoginIntent);
    }

    @Override
    public void createHead(String contentType, String packageName) {
        String moment;

        // The head creator gets a context whose UI mode follows the keyboard theme, dark whenever
        // the theme is not light.
        final Context requestContext = new ContextUtils.Modifier(mThemeContext)
                .updateUiMode(!CurrentKeyboardTheme.getInstance().isLightTheme()).modify();

        // The deep link is 2 for "gifs" and 1 for "stickers". For any other content type it stays
        // null, and the screen name becomes "unknown".
        Integer keyboardDeeplink = null;
        if ("gifs".equals(contentType)) {
            keyboardDeeplink = 2;
            moment = AnalyticsKeys.kbGifScreen;
        } else if ("stickers".equals(contentType)) {
            keyboardDeeplink = 1;
            moment = AnalyticsKeys.kbStickerScreen;
        } else {
            moment = "unknown";
        }

        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(requestContext)
                .setKeyboardView(true)
                .setKeyboardDeepLink(keyboardDeeplink)
                .setScreenName(moment)
                .startActivity();
    }

    /**
     * Unlike loginUser, this method skips the privacy policy check and does not put a "source"
     * extra.
     */
    public void loginFromPrompt(String landingSource) {
        Intent cloudLoginIntent = new Intent(this.mThemeContext, KBLoginActivity.class);
        cloudLoginIntent.putExtra("package_name", getCurrentPackageName());
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            cloudLoginIntent.setFlags(268468224);
        } else {
            cloudLoginIntent.setFlags(268435456);
        }
        cloudLoginIntent.putExtra("field_id", this.mLatinIME.getFieldId());
        cloudLoginIntent.putExtra("landingSource", landingSource);
        this.mThemeContext.startActivity(cloudLoginIntent);
    }

    public boolean isQuickSearchShown() {
        return this.mQuickSearchView != null && this.mQuickSearchView.isVisible();
    }

    public String[] getSupportedMimeTypes() {
        if (this.mLatinIME != null) {
            return this.mLatinIME.getSupportedMimeTypes();
        }
        // Callers must handle null when no input method service is attached.
        return null;
    }

    public void setDeepLink(int keyboardDeeplink, int fieldId, Bundle extras) {
        this.deepLink = new DeepLink(keyboardDeeplink, fieldId, extras);
    }

    public void hideWindow() {
        if (this.mLatinIME != null) {
            this.mLatinIME.hideWindow();
        }
    }

    public void setLayoutSwitchEnabled(boolean enabled) {
        this.isLayoutSwitchEnabled = enabled;
    }

    /**
     * Snapshot pairing the auto-caps state with the recapitalize state. The fields are only set in
     * the constructor.
     */
    public static class AutoCapAndRecapitalizeStates {
        int currentAutoCapsState;
        int currentRecapitalizeState;

        public AutoCapAndRecapitalizeStates(int currentAutoCapsState, int currentRecapitalizeState) {
            this.currentAutoCapsState = currentAutoCapsState;
            this.currentRecapitalizeState = currentRecapitalizeState;
        }

        public int getCurrentAutoCapsState() {
            return this.currentAutoCapsState;
        }

        public int getCurrentRecapitalizeState() {
            return this.currentRecapitalizeState;
        }
    }

    public int getCloudLoginPopupViewHeight() {
        return 0;
    }

    public int getLanguageAutoViewHeight() {
        return 0;
    }

    public int getWelcomeConnectionPopupViewHeight() {
        return 0;
    }

    public boolean isShowingEmojiPalettes() {
        return false;
    }

    public void updateEmojiNumberBar() {
    }

    public boolean showOnboardingLanguageSelectionView(boolean isBackspace) {
        return false;
    }
}
