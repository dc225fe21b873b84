package com.android.inputmethod.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil;
import com.android.inputmethod.keyboard.clipboard.interfaces.AddOrEditShortcutListener;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditTextManager;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.bobblekeyboard.moments.activities.MomentsActivity;
import com.bobblekeyboard.youmoji.YouMoji;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.adsearch.AdSearchLayout;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.fragment.SettingsFragment;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.onboarding.OnboardingLanguageSelectionView;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.speechToTextIme.MicViewLoader;
import com.quadarix.bobbleapp.topbar.TopBarFeature;
import com.quadarix.bobbleapp.callbacks.CampaignListener;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ProfileActionListener;
import com.quadarix.bobbleapp.callbacks.UnlockFeatureListener;
import com.quadarix.bobbleapp.views.kbOverlapView.PolicyListener;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.Set;

import sinhala.keyboard.sinhalese.tamil.keyboard.app.R;

/**
 * Receives callbacks from the keyboard's rows, panels, dialogs and settings screens, and switches
 * which views show above and inside the input view. The top overlay, the top container and the
 * custom input target are shared, so each show step must be paired with the matching remove and
 * restore steps.
 */
public final class KeyboardSwitcher implements CustomInvitePrompt.InvitePromptButtonListener, EmojiNumberRowView.EmojiNumberRowInterface,
        EmojiViewLoader.KeyboardShiftListenerEmoji, FontsViewLoader.FontChangedListener, GifAndStickerOnClickListener, GifsViewLoader.KeyboardSwitcherInterface,
        KeyboardState.SwitchActions, MomentsActivity.MomentsListener, YouMoji.YouMojiListener,
        SettingsFragment.SettingsListener, SettingsKeyboardPersonalization.PersonalizationListener,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, CampaignListener,
        ShareHandler, ProfileActionListener, PolicyListener {

    private AppPreferences2 bobblePrefs;
    private AdSearchLayout mAdSearchLayout;
    private InputView mCurrentInputView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private int mKeyboardHeight;
    private MainKeyboardView mKeyboardView;
    private BobbleKeyboard mLatinIME;
    private View mMainKeyboardFrame;
    private MicViewLoader mMicViewLoader;
    private QuickSearchView mQuickSearchView;
    Context mThemeContext;
    private LinearLayout mTopContainer;
    private LinearLayout mTopOverlayView;
    private long pendingUndoEmojiEvent;
    private boolean topItemsHidden;
    private final CompositeDisposable mKbOpenCompositeDisposable;
    private UnlockFeatureListener mUnlockFeatureListener;

    /**
     * Forwards a feature unlock to the listener and dismisses the keyboard intro when it comes from the keyboard.
     *
     * @param feature TopBarFeature linked with the feature
     */
    public void onFeatureUnlock(TopBarFeature feature,boolean isFromKeyboard) {
        if (mUnlockFeatureListener != null) {
            mUnlockFeatureListener.unlockFeature(feature,isFromKeyboard);
        }
        if(isFromKeyboard) {
            dismissKBIntro();
        }
    }

    /**
     * Any mic view and any earlier search layout are torn down first, so only one search layout
     * exists at a time. Its edit text becomes the input target before the overlay is shown and
     * sized.
     */
    public void showAdSearchDialog() {
        if (mMicViewLoader != null) {
            hideMicView();
        }
        if (mAdSearchLayout != null) {
            hideAdSearchDialog();
        }
        removeTopOverlayView();
        removeTopView();
        mAdSearchLayout = new AdSearchLayout(mThemeContext);
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.hideAds();
        }
        final BobbleEditText bobbleEditText = mAdSearchLayout.bobbleEditText;
        setInputTarget(bobbleEditText);
        bobbleEditText.requestFocus();
        showKeyboardView(false);
        addTopOverlayView(mAdSearchLayout);
        setTopOverlayViewDimensions();
    }


    /**
     * Clears the search state, removes the overlay and returns input to the host editor before the
     * top view is removed and ads reload. mLatinIME must be set, since the last call is not
     * null-checked.
     */
    public void hideAdSearchDialog() {
        if (getBobbleKeyboard() != null) {
            getBobbleKeyboard().clearAdSearchState();
        }
        if (mMicViewLoader != null) {
            hideMicView();
        }
        removeTopOverlayView();
        restoreInputTarget();
        removeTopView();
        mAdSearchLayout = null;
        showKeyboardView(false);
        loadAppNextAds();
        mLatinIME.onAdSearchDialogHidden();
    }

    public void shareInstalledAppInfo(final String sharedString) {
        // Hiding first restores the host editor as the target before the text is committed.
        hideAdSearchDialog();
        if (mLatinIME != null) {
            mLatinIME.commitText((CharSequence) sharedString);
        }
    }

    /**
     * A negative editIndex opens the dialog in add mode; zero or more opens it in edit mode for
     * that phrase.
     */
    public void showAddOrEditShortcutView(final long id, String phrase, final int editIndex) {
        AddOrEditPhraseDialog mAddOrEditShortcutView = new AddOrEditPhraseDialog(mThemeContext, id, phrase, editIndex);
        final BobbleEditText phraseEditText = mAddOrEditShortcutView.findViewById(R.id.add_new_phrase_editText);
        phraseEditText.requestFocus();
        phraseEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        phraseEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        phraseEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        phraseEditText.setHorizontallyScrolling(false);
        // Together with the next line, this lets the phrase field grow to any number of lines.
        phraseEditText.setLines(Integer.MAX_VALUE);
        phraseEditText.setSingleLine(false);
        setInputTarget(phraseEditText);
        showKeyboardView(false);
        addTopOverlayView(mAddOrEditShortcutView);
        setTopOverlayViewDimensions();
        if (editIndex < 0) {
            QuickReplyEventUtil.Companion.onAddDialogShown();
        } else {
            QuickReplyEventUtil.Companion.onEditDialogShown(editIndex, phrase);
        }
        mAddOrEditShortcutView.setListener(new AddOrEditShortcutListener() {
            @Override
            public void onShortcutAdd(String shortcut) {
                removeTopOverlayView();
                // Adding text that already exists updates that row's text and timestamp instead of
                // inserting a duplicate. The value returned is the new row id on insert, or the id
                // given to the dialog on update, not the id of the row that was found.
                Single.fromCallable(() -> {
                    PhraseModel phraseModel = BobbleRoomDB.Companion.getInstance().phraseDao().findByPhrase(shortcut);
                    if (phraseModel == null) {
                        return BobbleRoomDB.Companion.getInstance().phraseDao().insert(new PhraseModel(shortcut.trim()));
                    } else {
                        phraseModel.setPhrase(shortcut.trim());
                        phraseModel.setTimestamp();
                        BobbleRoomDB.Companion.getInstance().phraseDao().update(phraseModel);
                        return id;
                    }
                })
                        .b(Schedulers.b())
                        .a(AndroidSchedulers.mainThread())
                        .a(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mKbOpenCompositeDisposable.a(d);
                            }

                            @Override
                            public void onSuccess(Long aLong) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                restoreInputTarget();
                                removeTopOverlayView();
                                KeyboardSwitcher.this.toggleClipboard();
                            }

                            // Failure takes the same path as success, so the user always returns
                            // to the clipboard and no error is shown.
                            @Override
                            public void onError(Throwable e) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                restoreInputTarget();
                                removeTopOverlayView();
                                KeyboardSwitcher.this.toggleClipboard();
                            }
                        });
            }

            @Override
            public void onShortcutEdit(long editId, String shortcut) {
                // The overlay goes away at once, before the write finishes; the callbacks remove
                // it again, which does no harm because removal only clears and hides the overlay.
                removeTopOverlayView();
                Single.fromCallable(() -> {
                    // If the lookup yields null, the exception thrown in the callable reaches
                    // onError, which restores the keyboard the same way as success.
                    PhraseModel phraseModel = BobbleRoomDB.Companion.getInstance().phraseDao().findById(editId);
                    phraseModel.setPhrase(shortcut.trim());
                    phraseModel.setTimestamp();
                    BobbleRoomDB.Companion.getInstance().phraseDao().update(phraseModel);
                    return editId;
                })
                        .b(Schedulers.b())
                        .a(AndroidSchedulers.mainThread())
                        .a(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mKbOpenCompositeDisposable.a(d);
                            }

                            @Override
                            public void onSuccess(Long aLong) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                removeTopOverlayView();
                                restoreInputTarget();
                                KeyboardSwitcher.this.toggleClipboard();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mMicViewLoader != null) {
                                    hideMicView();
                                }
                                removeTopOverlayView();
                                restoreInputTarget();
                                KeyboardSwitcher.this.toggleClipboard();
                            }
                        });
            }

            @Override
            public void onShortcutCancel() {
                if (mMicViewLoader != null) {
                    hideMicView();
                }
                removeTopOverlayView();
                restoreInputTarget();
                KeyboardSwitcher.this.toggleClipboard();
            }
        });

    }

    /**
     * Drops the custom edit-text target and restarts the input view on the host editor's current
     * EditorInfo, so keys go back to the app's field. Requires mLatinIME to be set.
     */
    private void restoreInputTarget() {
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState();
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    /**
     * Makes the overlay fill the space above the keyboard, suggestion bar and emoji row: with a
     * 900px input view, 600px keyboard, 120px suggestion bar and a visible 100px emoji row, the
     * overlay gets 80px. The cast requires the overlay to sit in a FrameLayout. Call it after the
     * overlay is added and the keyboard view is set, because it reads the current emoji row
     * visibility.
     */
    private void setTopOverlayViewDimensions() {
        if (mTopOverlayView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopOverlayView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.height = mCurrentInputView.getHeight()
                - getKeyBoardHeight() - getSuggestionBarHeightInPx(mThemeContext) - (isEmojiNumberVisible() ? getEmojiBarHeightInPx(mThemeContext) : 0);
        mTopOverlayView.setLayoutParams(layoutParams);
        mTopOverlayView.invalidate();
    }

    /**
     * A null target is ignored. Any exception from the manager is caught and dropped, and the
     * caller carries on.
     */
    private void setInputTarget(EditText target) {
        if (target != null) {
            try {
                BobbleEditTextManager.getInstance().setInputTarget(target);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * The container is cleared first, so it holds at most one view. Passing null only clears it
     * and leaves its visibility as it was.
     */
    public void addTopView(View view) {
        if (mTopContainer == null) {
            return;
        }
        mTopContainer.removeAllViews();
        if (view != null) {
            mTopContainer.addView(view);
            mTopContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also drops the quick search reference, since its view has just been removed.
     */
    public void removeTopView() {
        if (mTopContainer == null) {
            return;
        }
        mTopContainer.removeAllViews();
        mTopContainer.setVisibility(View.GONE);
        mQuickSearchView = null;
    }

    /**
     * The container is hidden only when it holds a view with the same id; the given view is
     * removed either way.
     */
    private void removeTopView(View view) {
        if (mTopContainer != null && view != null) {
            View previousView = mTopContainer.findViewById(view.getId());
            if (previousView != null) {
                mTopContainer.setVisibility(View.GONE);
            }
            mTopContainer.removeView(view);
        }
    }

    /**
     * Unlike removeTopOverlayView, this does not check for a null overlay, so the overlay must
     * already exist. Passing null clears it without changing its visibility.
     */
    public void addTopOverlayView(View view) {
        dismissKBIntro();
        mTopOverlayView.removeAllViews();
        if (view != null) {
            mTopOverlayView.addView(view);
            mTopOverlayView.setVisibility(View.VISIBLE);
        }
    }

    private void removeTopOverlayView() {
        if (mTopOverlayView == null) {
            return;
        }
        mTopOverlayView.removeAllViews();
        mTopOverlayView.setVisibility(View.GONE);
    }

    @Override
    public void onOptionClick(String option) {
        if (GifAndStickerContainer.Companion.getKEYBOARD().equalsIgnoreCase(option)) {
            if (mLatinIME != null && mLatinIME.getPopTextView() != null) {
                mLatinIME.getPopTextView().cleanPopText(false);
            }
            showKeyboardView(!isShowingTopOverlay());
            showCricketBarIfPossible(false);
        }
    }

    @Override
    public void onViewRemoved(Set<String> supportedFeaturesSet) {
        // Only sticker or GIF features can trigger the unlock, and it is reported as STICKERS.
        if ((supportedFeaturesSet.contains(GifAndStickerContainer.Companion.getSTICKER()) ||
                supportedFeaturesSet.contains(GifAndStickerContainer.Companion.getGIF())) &&
                        AppUtils.isFeatureLocked(mThemeContext, getCurrentPackageName(), mLatinIME.getInputAttributes().getEditorInfo())) {
            onFeatureUnlock(TopBarFeature.STICKERS,true);
        }
    }

    public View getVisibleKeyboardView() {
        return mKeyboardView;
    }

    // EmojiNumberRowView

    @Override
    public void onTextTap(final String tappedText) {
        if (StringUtils2.isNotEmpty(tappedText)) {
            mLatinIME.onTextInput(tappedText, 0);
        }
    }

    @Override
    public void onEmojiTap(final String emoji) {
        mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), emoji, 1, "");
    }

    @Override
    public void onRowStateChange(int rowType, boolean isVisible) {
        SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // The row type is saved only in dynamic mode, for general text input in apps that support
        // the emoji bar. updateEmojiNumberView reads it back as the dynamic choice.
        if (isVisible && settingsValues.mInputAttributes.mIsGeneralTextInput &&
                ShareUtils2.isEmojiBarSupported(getCurrentPackageName()) && Settings.getInstance().isEmojiBarInDynamicMode()) {
            bobblePrefs.emojiRowType().put(rowType);
        }
        LayoutsModel layoutsModel = ActiveLanguagesHolder.getInstance().getActiveLayout();
        // This is a substring test, so any language code containing "en" qualifies, as does any
        // layout in transliteration mode.
        if (layoutsModel.getLanguageCode().contains("en") || layoutsModel.isTransliterationMode()) {
            mKeyboardView.setTopVisuals(rowType == EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER.ordinal());
        }
        dismissKBIntro();
    }

    @Override
    public void onEmojiReplacementEvent(long eventID) {
        pendingUndoEmojiEvent = eventID;
    }

    @Override
    public boolean canBigmojiShare() {
        if (AppUtils.isFeatureLocked(mThemeContext, getCurrentPackageName(), mLatinIME.getInputAttributes().getEditorInfo())) {
            onFeatureUnlock(TopBarFeature.BIGMOJI,true);
            return false;
        }
        return true;
    }

    public void sendEmojiUndoEvent() {
        // Zero means no event is pending. Resetting after logging sends each event once; the
        // timestamp is in seconds.
        if (pendingUndoEmojiEvent != 0) {
            EventTracker.getInstance().logEventAt("keyboard view",
                    "undo_emoji_shared",
                    "undo_emoji_shared",
                    "{\"id\":" + pendingUndoEmojiEvent + "}",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE);
            pendingUndoEmojiEvent = 0;
        }
    }

    private int emojiType;

    /**
     * Returns true only when the type changed. emojiType starts at 0, so a first result of 0 is
     * not pushed to the row.
     */
    public boolean updateEmojiBarType() {
        int type = EmojiPersonalizationUtils.decideEmojiType(getPackageName());
        if (emojiType != type) {
            emojiType = type;
            mEmojiNumberViewHolder.setEmojiType(type);
            return true;
        }
        return false;
    }

    public int getEmojiType() {
        return emojiType;
    }

    private void updateEmojiNumberMode() {
        // With no row and no overlay, mKeyboardHeight is the key area alone. The frame adds the
        // suggestion bar height unless top items are hidden while quick search is shown.
        if (!canShowEmojiNumberRow() && !isOverlayViewVisible()) {
            int keyHeightInPx = getKeyBoardHeight();
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            mKeyboardView.setTopVisuals(false);
            if (topItemsHidden && isQuickSearchShown()) {
                mMainKeyboardFrame.getLayoutParams().height = keyHeightInPx;
            } else {
                mMainKeyboardFrame.getLayoutParams().height = keyHeightInPx + getSuggestionBarHeightInPx(mThemeContext);
            }
            mKeyboardHeight = keyHeightInPx;
        } else {
            updateEmojiNumberView();
        }
    }

    private void updateEmojiNumberView() {
        SettingsValues settingsValues = Settings.getInstance().getCurrent();
        final boolean isSecureField = isSecureField();
        // Secure fields and number-row-only mode never show the emoji row: they show a blank row
        // for keyboard element ids 5, 6 and 17, and the number row otherwise.
        if (isSecureField || ShareUtils2.isNumberRowOnly()) {
            final Keyboard keyboard = getMainKeyboardView().getKeyboard();
            if (keyboard != null && (keyboard.mId.mElementId == 5
                    || keyboard.mId.mElementId == 6
                    || keyboard.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, isSecureField || getCurrentPackageName().isEmpty());
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, false, isSecureField || getCurrentPackageName().isEmpty());
            }
            mKeyboardView.setTopVisuals(true);
        } else {
            if (settingsValues.mInputAttributes.mIsGeneralTextInput) {
                int type;
                if (Settings.getInstance().isEmojiBarInDynamicMode()) {
                    // The stored value follows the convention used below: 0 shows the emoji row,
                    // any other value shows the number row.
                    type = (Integer) bobblePrefs.emojiRowType().get();
                } else if (Settings.getInstance().isEmojiBarEnabled()) {
                    type = 0;
                } else {
                    type = 1;
                }
                final Keyboard keyboard = getMainKeyboardView().getKeyboard();
                if (keyboard != null
                        && (keyboard.mId.mElementId == 5
                        || keyboard.mId.mElementId == 6
                        || keyboard.mId.mElementId == 17)) {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, false, isSecureField || getCurrentPackageName().isEmpty());
                    mKeyboardView.setTopVisuals(false);
                } else {
                    if (ShareUtils2.isEmojiBarSupported(getCurrentPackageName())) {
                        mEmojiNumberViewHolder.setType(type == 0 ? EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI : EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER,
                                true, getCurrentPackageName().isEmpty());
                        mKeyboardView.setTopVisuals(type != 0);
                    } else {
                        mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, true, getCurrentPackageName().isEmpty());
                        mKeyboardView.setTopVisuals(true);
                    }
                }
            } else {
                // Non-general inputs pass the search-or-web flag where general inputs pass a fixed
                // value.
                boolean isSearchOrUrl = settingsValues.mInputAttributes.mIsSearch || settingsValues.mInputAttributes.mIsWeb;
                final Keyboard keyboard = getMainKeyboardView().getKeyboard();
                isSearchOrUrl = isSecureField ? false : isSearchOrUrl;
                if (keyboard != null
                        && (keyboard.mId.mElementId == 5
                        || keyboard.mId.mElementId == 6
                        || keyboard.mId.mElementId == 17)
                        && !isSecureField) {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, isSearchOrUrl, getCurrentPackageName().isEmpty());
                    mKeyboardView.setTopVisuals(false);
                } else {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, isSearchOrUrl, getCurrentPackageName().isEmpty());
                    mKeyboardView.setTopVisuals(true);
                }
            }
        }
    }

    @Override
    public void loginClick() {
        if (mLatinIME != null) {
            mLatinIME.onNoStickerSuggestions(false);
            com.quadarix.bobbleapp.analytics.EventTracker.getInstance().logEventAt("keyboard view",
                    "Login button tapped",
                    "login_button_tapped", "",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE);
            loginUser("");
        }
        removeTopView();
    }

    @Override
    public void cancelLogin() {
        // Increments the stored cancel count and records the cancel time in epoch milliseconds.
        bobblePrefs.loginPromptCancelCount().put((Integer) bobblePrefs.loginPromptCancelCount().get() + 1);
        bobblePrefs.loginPromptCancelTime().put(System.currentTimeMillis());
        removeTopView();
    }

}
