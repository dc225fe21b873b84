package com.android.inputmethod.keyboard;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.content.FontReplyContainer;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditTextManager;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.customisation.CustomisationConfig;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.ReferralPreferences;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.ui.BestOffersView;
import com.quadarix.bobbleapp.util.LocationUtils;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.LinkedHashSet;
import org.json.JSONObject;

public final class KeyboardSwitcher implements ProfileActionListener, KeyboardState.SwitchActions,
        com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener, SettingsFragment.SettingsListener,
        SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, FontsViewLoader.FontChangedListener,
        GifsViewLoader.KeyboardSwitcherInterface, EmojiNumberRowView.EmojiNumberRowInterface, YouMoji.YouMojiListener,
        GifAndStickerOnClickListener, CampaignListener, MomentsActivity.Callback, CustomInvitePrompt.InvitePromptButtonListener,
        ShareHandler, EmojiViewLoader.KeyboardShiftListenerEmoji {

    public static boolean IS_ON_EMOJI_PANEL = false;
    public PopupWindow mTutsPrompt;
    private boolean shouldJumpToReplies;
    private AppPreferences2 bobblePrefs;
    private KeyboardState mState;
    private com.quadarix.bobbleapp.services.BobbleKeyboard mLatinIME;

    private FrameLayout mContainer;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private LinearLayout mOverlayContainer;
    private LinearLayout mTopContainer;

    private View mMainKeyboardFrame;
    private MainKeyboardView mKeyboardView;
    private EmojiNumberRowView mEmojiNumberViewHolder;

    public boolean languageChanged;

    private boolean topItemsHidden;

    private com.quadarix.bobbleapp.speechToTextIme.MicViewLoader mMicViewLoader;
    private int emojiType;
    private LinkedHashSet<String> mCurrentSuggestedEmoji;
    private final CompositeDisposable mKbOpenCompositeDisposable;
    /**
     * When true, the key area stays visible behind the custom view.
     */
    private boolean isTransCustomView;
    private GifAndStickerContainer gifAndStickerContainer;
    Context mThemeContext;

    /**
     * Holds the auto-caps and recapitalize states passed to the keyboard state when it returns
     * from emoji to alpha.
     */
    public static class AutoCapAndRecapitalizeStates {
        int currentAutoCapsState;
        int currentRecapitalizeState;

        public AutoCapAndRecapitalizeStates(int currentAutoCapsState,
                                            int currentRecapitalizeState) {
            this.currentAutoCapsState = currentAutoCapsState;
            this.currentRecapitalizeState = currentRecapitalizeState;
        }

        public int getCurrentRecapitalizeState() { return currentRecapitalizeState; }

        public int getCurrentAutoCapsState() { return currentAutoCapsState; }
    }

    private void showQuickReplyTutorial() {
        if (!getBobbleKeyboard().canShowQuickReplyPrompt()) {
            return;
        }
        try {
            // Set before any popup is built so that a tap on the arrow, which calls
            // toggleFontAndReplyView, opens replies rather than fonts. Only the prompt's dismiss
            // listener sets it back to false.
            shouldJumpToReplies = true;
            final com.quadarix.bobbleapp.topbar.StripIconView iconView = getBobbleKeyboard().getKeyboardTopBar().getIconByType(IconType.FONT);
            if (iconView == null)
                return;

            LayoutInflater inflater = (LayoutInflater) mThemeContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.font_replies_tooltip, null);

            // Color.parseColor throws on a malformed stored colour. The outer catch then skips the
            // whole prompt.
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientEndColor())});
            grad.setCornerRadius(0);
            layout.setBackground(grad);

            // The arrow is tinted with the colour 40% of the way from the gradient's start colour
            // to its end colour.
            View tutDissmissImage = inflater.inflate(R.layout.font_replies_popup_arrow, null);


            ((ImageView)tutDissmissImage.findViewById(R.id.imageView4)).setColorFilter(
                    (int) new ArgbEvaluator().evaluate(0.4f, Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientStartColor()), Color.parseColor(FontRepliesPrefs.getInstance().getPromptGradientEndColor())));


            // This fallback text is used when the JSON is missing or invalid, or has no key for
            // the current language code.
            String content = "Daily Jokes, Shayari, Quotes Added 😎";
            try {

                JSONObject jsonObject = new JSONObject(FontRepliesPrefs.getInstance().getPromptTextJson());

                if (jsonObject.has(LanguageUtils.getCurrentLanguageCode())) {
                    content = jsonObject.getString(LanguageUtils.getCurrentLanguageCode());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            ((TextView)layout.findViewById(R.id.textfontreplies)).setText(content);

            // Neither popup takes focus, so key input keeps going to the editor while the prompt
            // is up.
            mTutsPrompt = new PopupWindow(
                    layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);

            PopupWindow mTutsPrompt2 = new PopupWindow(
                    tutDissmissImage,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);

            final PopupWindow finalMTutsPrompt2 = mTutsPrompt2;
            tutDissmissImage.setOnClickListener(v -> {
                toggleFontAndReplyView(false, 0);
            });

            mTutsPrompt.setFocusable(false);
            mTutsPrompt.setOutsideTouchable(false);

            mTutsPrompt2.setFocusable(false);
            mTutsPrompt2.setOutsideTouchable(false);

            Rect position = new Rect();
            iconView.getGlobalVisibleRect(position);

            // The arrow sits 5px right of the icon's left edge and 15px above its top. The text
            // popup sits one icon height above the icon.
            mTutsPrompt2.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START, position.left + 5, position.top - 15);
            mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START, position.left, position.top - iconView.getHeight());
            int sessionNumber = com.quadarix.bobbleapp.prefs.KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific();

            QuickReplyEventUtil.Companion.onPromtShown(sessionNumber);

            // This refers to the arrow popup, the same object as finalMTutsPrompt2.
            PopupWindow finalMTutsPrompt = mTutsPrompt2;

            // Spacer with the icon's height, placed in the top container while the prompt is open.
            // removeTopView takes it away on dismiss.
            View dummyView = new View(mThemeContext);
            dummyView.setId(R.id.view_temp_kb_top_container);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    iconView.getHeight());
            dummyView.setLayoutParams(layoutParams);
            addTopView(dummyView);

            // Dismiss the prompt once the font icon is no longer on screen
            iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {


                    try {
                        // The listener fires on every layout pass. Once the icon is hidden it
                        // closes both popups and unregisters itself, so this runs once.
                        if (!iconView.isShown()) {


                            if (mTutsPrompt != null && mTutsPrompt.isShowing())
                                mTutsPrompt.dismiss();

                            finalMTutsPrompt2.dismiss();
                            iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // This runs on every dismissal, including the one showCustomView and showOverlayView
            // trigger. It clears the replies jump, closes the arrow, removes the spacer and counts
            // one more showing.
            mTutsPrompt.setOnDismissListener(() -> {
                shouldJumpToReplies = false;
                    finalMTutsPrompt.dismiss();
                    removeTopView();
                    FontRepliesPrefs.getInstance().setPromptShownCount(FontRepliesPrefs.getInstance().getPromptShownCount() + 1);
                });

            // Records the session in which the prompt was last shown.
            com.quadarix.bobbleapp.prefs.KeyboardPreferences.getInstance().setQuickReplyPromptSession(com.quadarix.bobbleapp.prefs.KeyboardPreferences.getInstance().getKeyboardSessionsVersionSpecific());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * The stored clipboard text is cleared and the clipboard is marked as opened even when no
     * theme exists and no view is then shown.
     */
    public void toggleClipboard() {
        mLatinIME.closeContentSuggestionDrawer();

        FontRepliesPrefs fontRepliesPrefs = FontRepliesPrefs.getInstance();
        if (fontRepliesPrefs != null) {
            fontRepliesPrefs.setClipboardText("");
            fontRepliesPrefs.setClipboardOpened(true);
        }

        LocationUtils.fetchLastKnownLocation(mThemeContext);
        CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
        if (currentKeyboardTheme == null || currentKeyboardTheme.getTheme() == null) return;
        ShortcutView shortcutView = new ShortcutView(mThemeContext,
                (long) bobblePrefs.getClipboardTimestamp().get(), currentKeyboardTheme.getTheme(), mLatinIME);
        shortcutView.initListeners();

        showCustomView(shortcutView, expandKBHeightForDynamicContent(true), false, false);
    }

    /**
     * Releases any open GIF and sticker container, then restores the alpha keyboard. Both
     * containers are cleared before the key area is shown again.
     */
    public void showKeyboardView(boolean resetTarget) {
        if (gifAndStickerContainer != null) {
            gifAndStickerContainer.destroy();
            gifAndStickerContainer = null;
        }
        BobbleKeyboard.isMainKeyboardShown = true;

        hideMicView();
        if (mLatinIME != null && mLatinIME.getKeyboardTopBar() != null) {
            if (CustomisationConfig.stripsUpdated) {
                mLatinIME.getKeyboardTopBar().notifyStrips();
                mLatinIME.getKeyboardTopBar().manageVisibilityOfStrips();
            }
            mLatinIME.getKeyboardTopBar().updateLeftStripView();
        }

        // The top bar is refreshed even when there is no container to restore.
        if (mContainer == null)
            return;
        if (resetTarget) {
            BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState();
        }

        if (IS_ON_EMOJI_PANEL) {
            if (mLatinIME != null) {
                AutoCapAndRecapitalizeStates stateObject = mLatinIME.getAutoCapAndRecapitalizeStates();
                // Brings back the auto-caps and recapitalize state the IME captured, so shift is
                // correct after leaving emoji.
                mState.switchKeyboardToAlphaFromEmoji(stateObject);
                // This static flag is cleared only when mLatinIME exists.
                IS_ON_EMOJI_PANEL = false;
            }
        }

        // Restore mMainKeyboardView.
        mContainer.removeAllViews();
        mContainer.setVisibility(View.GONE);

        // Restore overlay keyboard view.
        mOverlayContainer.removeAllViews();
        mOverlayContainer.setVisibility(View.GONE);

        isTransCustomView = false;

        // A pending layout change is applied only here, as the key area comes back.
        changeLanguage();
        updateKeyboardViewVisibility(View.VISIBLE);

        showCricketBarIfPossible(false);

        if (mLatinIME != null && mLatinIME.getKeyboardTopBar() != null)
            mLatinIME.getKeyboardTopBar().updateLeftStripView();

        if (mLatinIME != null)
            mLatinIME.onMainKeyboardVisibilityChanged(true);
    }

    private void changeLanguage() {

        if (mLatinIME == null) {
            return;
        }

        // The flag is cleared before changeLayout, so a change that throws is not retried on every
        // return to the keyboard.
        if (languageChanged) {
            languageChanged = false;
            try {
                LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
                mLatinIME.changeLayout(layoutsModel, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showOverlayView(View view, int kbHeight) {
            if (mTutsPrompt != null) {
                mTutsPrompt.dismiss();
                mTutsPrompt = null;
            }
            BobbleKeyboard.isMainKeyboardShown = false;

            if (mMicViewLoader != null)
                hideMicView();

            if (mOverlayContainer == null) {
                return;
            }
            mOverlayContainer.removeAllViews();
            mOverlayContainer.setVisibility(View.VISIBLE);
            // This call only resizes a visible container, which is why visibility is set first.
            setOverlayViewDimensions(kbHeight);
            mKeyboardView.setVisibility(View.GONE);
            mMainKeyboardOverlayFrame.setVisibility(View.GONE);
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = kbHeight;
            view.setLayoutParams(layoutParams);
            mOverlayContainer.addView(view);

            // Once the clipboard prompt has been shown, opening another view stops it from being
            // shown again.
            if (com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.getWasShown()) {
                com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.setCanShow(false);
            }

            if (mLatinIME != null)
                mLatinIME.onMainKeyboardVisibilityChanged(true);
    }

    /**
     * Restores the key area and refreshes the emoji row. It does not set isMainKeyboardShown,
     * unlike removeOverlayView(View).
     */
    public void removeOverlayView() {
        if (mOverlayContainer == null) {
            return;
        }
        mOverlayContainer.removeAllViews();
        mOverlayContainer.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
        updateEmojiNumberRow();
    }

    /**
     * Removes only the given view, but hides the overlay container even when other views remain in
     * it.
     */
    public void removeOverlayView(View view) {
        if (mOverlayContainer == null) {
            return;
        }
        if (view == null) {
            return;
        }
        mOverlayContainer.removeView(view);
        mOverlayContainer.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        BobbleKeyboard.isMainKeyboardShown = true;
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
    }

    private void setOverlayViewDimensions(final int kbHeight) {
        if (mOverlayContainer != null && mOverlayContainer.getVisibility() == View.VISIBLE) {
            mOverlayContainer.getLayoutParams().height = kbHeight;
            // The frame holds the overlay plus the suggestion bar. For example, 800px plus a 120px
            // bar gives 920px.
            mMainKeyboardFrame.getLayoutParams().height = kbHeight + getSuggestionBarHeightInPx(mThemeContext);
        }
    }

    /**
     * Order matters here. Dismissing the tutorial runs its dismiss listener, and removeOverlayView
     * makes the key area visible. updateKeyboardViewVisibility then sets the final state, hiding
     * the key area unless the custom view is transparent.
     */
    private void showCustomView(View view, int kbHeight, boolean isTransCustomView, boolean fullScreen) {
        if (mTutsPrompt != null) {
            mTutsPrompt.dismiss();
            mTutsPrompt = null;
        }
        dismissKBIntro();
        BobbleKeyboard.isMainKeyboardShown = false;

        if (mMicViewLoader != null)
            hideMicView();

        if (mContainer == null) {
                return;
            }

        if (mTopContainer != null) {
            // Clearing the top container also drops the tutorial spacer.
            mTopContainer.removeAllViews();
        }
            removeOverlayView();

            this.isTransCustomView = isTransCustomView;

            // Remove all views.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            setCustomViewDimensions(kbHeight, fullScreen);
            updateKeyboardViewVisibility(this.isTransCustomView ? View.VISIBLE : View.GONE);
            mContainer.addView(view);

            // Unlike the checks above, mLatinIME is used here without a null check.
            mLatinIME.onMainKeyboardVisibilityChanged(false);
            if (com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.getWasShown()) {
                com.quadarix.bobbleapp.services.BobbleKeyboard.ClipboardState.setCanShow(false);
            }

            // Runs after the view is added, so the top overlay is sized for the new content.
            setTopOverlayViewDimensions();
    }

    /**
     * Any exception stops the remaining steps and is only printed. The key area can be left partly
     * updated, without the emoji row change or the height reset.
     */
    private void updateKeyboardViewVisibility(int visibility) {
            try {
            mMainKeyboardFrame.setVisibility(visibility);
            mKeyboardView.setVisibility(visibility);
            mMainKeyboardOverlayFrame.setVisibility(visibility);
                if (mLatinIME.getKeyboardTopBar() != null)
                    mLatinIME.getKeyboardTopBar().setVisibility(visibility);
            if (visibility == View.VISIBLE)
                updateEmojiNumberRow();
            else {
                mEmojiNumberViewHolder.setVisibility(View.GONE);
                mKeyboardView.setTopVisuals(false);
            }
            resetKeyBoardHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The checks run in order. When the setting is off, the row is hidden. With top items hidden
     * while quick search is shown, it is hidden. A secure non-phone field with no mic view always
     * shows it, whatever the orientation. In varnmala mode a null keyboard or element id 5 or 6
     * hides it. Otherwise it is shown only for non-phone fields in portrait.
     */
    private boolean canShowEmojiNumberRow() {
        if (!Settings.getInstance().isEmojiBarEnabled()) {
            return false;
        }
        if (topItemsHidden && isQuickSearchShown()) {
            return false;
        }
        final SettingsValues currentSettingsValues =
                Settings.getInstance().getCurrent();
        if (mMicViewLoader == null && currentSettingsValues.mInputAttributes.isSecureField()
                && !currentSettingsValues.mInputAttributes.mIsPhone) {
            return true;
        }
        if (ActiveLanguagesHolder.getInstance().getActiveLayout().isVarnmalaMode()) {
            final Keyboard keyboard = getMainKeyboardView().getKeyboard();
            if (keyboard == null || keyboard.mId.mElementId == 5 || keyboard.mId.mElementId == 6) {
                return false;
            }
        }
        return !currentSettingsValues.mInputAttributes.mIsPhone
                && currentSettingsValues.mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether the offers view gets the expanded height comes from the expandable_offer resource.
     */
    public void toggleOffers() {
        int keyboardHeight = expandKBHeightForDynamicContent(mThemeContext.getResources().getBoolean(R.bool.expandable_offer));
        showCustomView(new BestOffersView(mThemeContext), keyboardHeight, false, false);
    }

    /**
     * Without an accepted privacy policy, both arguments are saved in the bundle for the policy
     * popup, and nothing is opened.
     */
    public void toggleFontAndReplyView(boolean showFontDefault, int previousScreen) {

        if (bobblePrefs != null && !(boolean) bobblePrefs.getPrivacyPolicyAccepted().get()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showFontDefault", showFontDefault);
            bundle.putInt("previousScreen", previousScreen);
            setupPrivacyPolicyPopup("font", bundle);
            return;
        }

        boolean isLightTheme = false;
        CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
        if (currentKeyboardTheme != null && currentKeyboardTheme.getTheme() != null) {
            isLightTheme = currentKeyboardTheme.getTheme().isLightTheme();
        }

        // if opened from tutorial always show replies
        if(shouldJumpToReplies){
            showFontDefault = false;
        }
        int kbHeight = expandKBHeightForDynamicContent(true);
        showCustomView(new FontReplyContainer(mThemeContext, showFontDefault, previousScreen, kbHeight, this, mLatinIME.getInputState(), mLatinIME, isLightTheme), kbHeight, false, false);
    }

    /**
     * Picks the content section in this order: gifs when pack or GIF info was asked for, then a
     * stored "movie_gifs" or "emojis" default, then stickers if any sticker pack is unexplored,
     * then gifs if the content section was never visited, and otherwise the last visited section.
     */
    private void showGIFandStickerView(boolean canShowPackOrGifInfo, Bundle deepLinkExtras) {

        if (bobblePrefs != null && !(boolean) bobblePrefs.getPrivacyPolicyAccepted().get()) {
            setupPrivacyPolicyPopup("content_icon", deepLinkExtras);
            return;
        }

        if (gifAndStickerContainer != null) {
            gifAndStickerContainer.destroy();
            gifAndStickerContainer = null;
        }

        UiPrefs.getInstance().setShowHeadUpdatedPrompt(false);

        // Pick the section to open off the main thread
        Single.fromCallable(() -> {
            if (canShowPackOrGifInfo) {
                return "gifs";
            }
            String existingSharedPrefValue = ReferralPreferences.getInstance().getDefaultContentSection();
            if (existingSharedPrefValue != null) {
                if (existingSharedPrefValue.equalsIgnoreCase("movie_gifs")) {
                    return "movie_gifs";
                } else if (existingSharedPrefValue.equalsIgnoreCase("emojis")) {
                    return "emojis";
                }
            }

            // blockingGet waits for the count, which is why the whole callable runs on the io
            // scheduler and not on the main thread.
            boolean mayHaveStickerAccess = BobbleContentSDK.INSTANCE.getContentPackManager().getCountOfUnExploredStickerPacks().blockingGet() != 0;
            if (mayHaveStickerAccess) {
                return "stickers";
            }

            if (!ReferralPreferences.getInstance().hasVisitedContentSection()) {
                return "gifs";
            }

            // A null result here reaches onError rather than onSuccess, because RxJava does not
            // emit null from fromCallable.
            return ContentPreferences.getInstance().getLastVisitedSection();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the keyboard-open composite, so disposing
                        // that composite drops a result that has not arrived yet.
                        mKbOpenCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String section) {
                        // "emojis" switches to the emoji keyboard. Every other section opens the
                        // content container.
                        if (section.equalsIgnoreCase("emojis")) {
                            setEmojiKeyboard();
                        } else {
                            openContentView(section, deepLinkExtras);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any failure the fallback is gifs or stickers, and the deep link
                        // extras are dropped.
                        openContentView(canShowPackOrGifInfo ? "gifs" : "stickers", null);
                    }
                });
    }

    /**
     * opens the gif/sticker content view
     *
     * @param section the content section to open
     */
    private void openContentView(String section, Bundle deepLinkExtras) {
        dismissKBIntro();
        AppDataSeeder.startAutoDownload(BobbleApp.getInstance().getApplicationContext());
        int kbHeight = expandKBHeightForDynamicContent(true);

        // Kept in a field so the next content open or showKeyboardView can destroy it.
        gifAndStickerContainer = new GifAndStickerContainer(mThemeContext, this, kbHeight,
                this, mMainKeyboardFrame, section, mLatinIME, "StickerorGif", emojiType, mCurrentSuggestedEmoji, deepLinkExtras);
        showCustomView(gifAndStickerContainer, kbHeight, false, false);
        gifAndStickerContainer.setGifMoviesContainerListener(this::shareGifMovies);
    }

}
