/*
 * Runs the keyboard as an Android input method service, with its static fields and nested state
 * classes shared with the keyboard's other classes. onCreate sets up settings, KeyboardSwitcher, a
 * background task thread, a clipboard listener and a broadcast receiver, so input views can only
 * be built after it. Each onStartInputView starts a session when the field is new, loads settings
 * for the editor and then loads the keys. Key codes reach onCodeInput, which sends character and
 * delete codes to InputLogic and shows the suggestions it returns in the strip found by
 * setInputView. Typed text also goes to the task thread, and processSentence posts its emoji row
 * back to the main thread.
 */
package com.quadarix.bobbleapp.services;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputLogic;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.quadarix.bobbleapp.poptext.PopTextSettings;
import com.quadarix.bobbleapp.poptext.PopTextUtil;
import com.quadarix.bobbleapp.poptext.model.PopTextItem;
import com.android.inputmethod.keyboard.gifMovies.GifMovieUpdate;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardConstant;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.clipboard.ui.Clipboard;
import com.android.inputmethod.keyboard.emoji.OnStartInputViewListener;
import com.android.inputmethod.keyboard.sticker.ContentSuggestionViewLoader;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.handler.ServiceTaskThread;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseActivity;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.speechToTextIme.VoiceInputManager;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripPosition;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The keyboard's input method service. It makes its input view through KeyboardSwitcher, turns
 * key events into edits of the field through InputLogic, shows what InputLogic suggests in the
 * suggestion strip and opens the strip's panels through KeyboardSwitcher.
 */
public class BobbleKeyboard extends InputMethodService implements KeyboardActionListener,
        SuggestionStripView.Listener, ShortcutsInterface {

    /** Id of the current keyboard session; a new one starts each time the keyboard opens. */
    public static String sessionId = "";
    /** Unique id of the current session, "id_" until the first session starts. */
    public static String sUniqueSessionId = "id_";
    /**
     * Set together with sUniqueSessionId in SessionManager.onKeyboardOpened, so both hold the same
     * value.
     */
    public static String uniqueSessionId = "id_";
    /**
     * Copied from sessionId at the same moment, when a new session starts.
     */
    public static String currentSessionId = "";
    /**
     * packageName, currentPackage and currentPackageName are all set to the same value in
     * onStartInput. They hold "" when the editor gives no package.
     */
    public static String packageName = "";
    public static String currentPackage = "";
    public static String currentPackageName = "";
    public static String sourceName = "keyboard";
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this service, so a
     * service created later keeps its own reference.
     */
    public static BobbleKeyboard instance;
    /**
     * False while an overlay covers the keys. onOverlayShown and onOverlayRemoved set it, and so
     * does onMainKeyboardVisibilityChanged. isKeyboardVisible requires it.
     */
    public static boolean isMainKeyboardShown = true;
    /**
     * Replaced each time setInputView receives a new root view.
     */
    public static View keyboardRootView;
    public static int pendingHeight;
    public static int extraKeyboardHeight;
    public static int expandedHeight;
    public static int savedKeyboardHeight;
    public static int contentScaledHeight;
    /** Emojis by mood ("happy", ...), shown on the emoji row for the current mood. */
    public static final HashMap<String, List<String>> moodEmojiMap = new HashMap<>();
    /** Emojis by keyword, filled by LanguageManager from the language's mapping file. */
    public static final HashMap<String, List<String>> keywordEmojiMap = new HashMap<>();
    /**
     * Every field of ClipboardState is static, so this instance and the class itself read and
     * write the same state.
     */
    public static final ClipboardState clipboardState = new ClipboardState();

    /**
     * Assigned in onCreate after KeyboardSwitcher.init. Almost every UI action goes through it, so
     * it must not be used before onCreate.
     */
    public KeyboardSwitcher mKeyboardSwitcher;
    public final VoiceInputManager micController = VoiceInputManager.INSTANCE;
    /**
     * Created in onCreate around the switcher. closeContentSuggestionDrawer and
     * isSuggestionDrawerVisible still check it for null.
     */
    public ContentSuggestionViewLoader stickerSuggestionView;
    public String otfText = "";

    /**
     * Owns the word being composed. Every edit passes the current input connection to it, and it
     * returns the suggestions for the strip.
     */
    private final InputLogic mInputLogic = new InputLogic();
    private final SessionManager mSessionManager = new SessionManager();
    private final ReentrantLock mEmojiLock = new ReentrantLock();
    /**
     * Bound to the main looper. processSentence runs on the task thread and posts its view update
     * through this handler, because views may only be touched on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Started in onCreate and stopped in onDestroy. It receives emoji-reload, update-check and
     * sentence requests, so that this work runs off the main thread.
     */
    private ServiceTaskThread mServiceTaskThread;
    /**
     * Found in setInputView. It stays null until then, or when the layout has no strip, so every
     * use checks for null first.
     */
    private SuggestionStripView mSuggestionStripView;
    /**
     * Told of each onStartInputView, after the keyboard and the strip have been prepared.
     */
    private OnStartInputViewListener mStartInputListener;
    private ClipboardManager mClipboardManager;
    /**
     * The restarting flag of the last onStartInput, returned by isInputRestarted.
     */
    private boolean mInputRestarted;
    /** A rating prompt is on screen: shown for this field, until the keyboard leaves it. */
    private boolean mRatingPromptShown;
    private int mDecayMinThreshold;
    private String mCurrentMoodId;

    /**
     * Called on each change of the primary clip. Only the first item is read, and coerceToText
     * turns a URI or intent item into text. A missing clip, a clip with no items and empty text
     * are all ignored.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener mClipListener = () -> {
        final ClipData clip = mClipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return;
        final CharSequence text = clip.getItemAt(0).coerceToText(this);
        if (!TextUtils.isEmpty(text)) {
            // Records the text with the current session and resets the shown and used flags, so
            // the new copy can be offered again.
            ClipboardState.onCopied(text.toString());
            // The clipboard panel keeps every copied text while it is switched on.
            if (ClipboardPrefs.Companion.getInstance().isClipboardEnabled()) {
                // A new Clipboard object is made for each copy to store the text.
                new Clipboard(this, 0).insertClipBoardItems(text.toString());
            }
        }
    };

    /**
     * A screen that the keyboard opened for a field has closed: the keyboard shows itself again
     * for that field, with the panel that the screen names.
     */
    private final BroadcastReceiver mOpenKeyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The default is -1, while getFieldId returns 0 when there is no editor. An intent
            // without the extra therefore never matches the no-editor case, and only broadcasts
            // for the field now in use go on.
            final int fieldId = intent.getIntExtra("field_id", -1);
            if (fieldId != getFieldId()) return;
            // 0 means no deep link, so the switcher's deep-link state stays as it is.
            final int deepLink = intent.getIntExtra("keyboard_deep_link", 0);
            if (deepLink != 0) {
                mKeyboardSwitcher.setDeepLink(deepLink, fieldId, intent.getExtras());
            }
            // requestShowSelf exists from API 28 (P). Older versions ask InputMethodManager to
            // show the input method, passing this window's token.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                requestShowSelf(0);
            } else {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInputFromInputMethod(
                        getWindow().getWindow().getAttributes().token, 0);
            }
            // The mic view is toggled only when it is hidden, because toggling a visible mic view
            // would close it.
            if (intent.getBooleanExtra("load_mic_view", false) && !mKeyboardSwitcher.isMicViewVisible()) {
                mKeyboardSwitcher.toggleMicViewLoaderState();
            }
            // The location permission and GPS screens name the clipboard panel's tab (1: shortcuts) that
            // they were opened from; a location allowed there is to be shared from its row.
            if (intent.getBooleanExtra("quick_reply", false)) {
                // Stores whether the location permission was granted on the screen that just
                // closed.
                BobbleApp.getInstance().getSettings().getLocationPref().put(intent.getBooleanExtra("PERMISSION_LOCATION", false));
                // A missing QuickReplyTab counts as 1 and selects "shortcuts". Any other value,
                // for example 0, selects "clipboard".
                KeyboardConstant.INSTANCE.setLAST_SELECTED_TAB_CLIPBOARD(intent.getIntExtra("QuickReplyTab", 1) == 1 ? "shortcuts" : "clipboard");
                mKeyboardSwitcher.toggleClipboard();
            }
        }
    };

    /** The text last copied, offered once on the top row within the next sessions. */
    public static final class ClipboardState {
        /**
         * The whole text of the first clip item from the latest copy.
         */
        public static String clipboardText = "";
        /**
         * Wall-clock time of the copy, in milliseconds.
         */
        public static long clipboardTimestamp;
        /**
         * The sessionId at the moment of the copy. It is "" if no session has started yet, which
         * lets callers tell the copying session apart from later ones.
         */
        public static String uniqueSessionIdentifier = "";
        /**
         * Set true by each copy. Callers clear it through setCanShow.
         */
        public static boolean canShow;
        public static boolean wasShown;
        /**
         * Set only by pasteClipboard, and reset by the next copy.
         */
        public static boolean wasUsed;

        /**
         * Resets every flag together, so the state left by an earlier copy never applies to the
         * new text.
         */
        static void onCopied(final String text) {
            clipboardText = text;
            clipboardTimestamp = System.currentTimeMillis();
            uniqueSessionIdentifier = sessionId;
            canShow = true;
            wasShown = false;
            wasUsed = false;
        }

        public static String getClipboardText() { return clipboardText; }

        public static long getClipboardTimestamp() { return clipboardTimestamp; }

        public static String getUniqueSessionIdentifier() { return uniqueSessionIdentifier; }

        public static boolean getCanShow() { return canShow; }

        public static void setCanShow(final boolean show) { canShow = show; }

        public static boolean getWasShown() { return wasShown; }

        public static void setWasShown(final boolean shown) { wasShown = shown; }
    }

    /** Starts a new keyboard session each time the keyboard opens. */
    public static final class SessionManager {
        /**
         * Called from onStartInputView only when the field is new. sessionId is the current time
         * in milliseconds as a decimal string. The unique id is "id_" followed by a random UUID,
         * so two sessions opened in the same millisecond still differ.
         */
        public void onKeyboardOpened() {
            sessionId = String.valueOf(System.currentTimeMillis());
            currentSessionId = sessionId;
            sUniqueSessionId = "id_" + UUID.randomUUID();
            uniqueSessionId = sUniqueSessionId;
        }
    }

    /**
     * The order of steps matters: KeyboardSwitcher.init must run before getInstance, the sticker
     * loader is built around that switcher, and the task thread must be started before the first
     * emoji reload is queued to it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Settings.init(this, AppPreferences2.getPreferences(this));
        SubtypeSwitcher.init(this);
        // The keyboard draws with the selected theme: it is loaded before the first input view.
        CurrentKeyboardTheme.getInstance().getCurrentTheme();
        KeyboardSwitcher.init(this);
        mKeyboardSwitcher = KeyboardSwitcher.getInstance();
        stickerSuggestionView = new ContentSuggestionViewLoader(this, mKeyboardSwitcher);
        mServiceTaskThread = new ServiceTaskThread(this);
        mServiceTaskThread.start("BobbleKeyboardTasks");
        mServiceTaskThread.sendReloadEmoji();
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null. The listener is added only when it doesn't, and
        // onDestroy applies the same check.
        if (mClipboardManager != null) {
            mClipboardManager.addPrimaryClipChangedListener(mClipListener);
        }
        final IntentFilter openKeyboard = new IntentFilter("com.quadarix.bobbleapp.Action.openKeyboard");
        // From API 33 (TIRAMISU) the receiver is registered as not exported. Older versions
        // register it behind a permission named from the package, so only senders that hold that
        // permission reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mOpenKeyboardReceiver, openKeyboard, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mOpenKeyboardReceiver, openKeyboard, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the receiver, the clip listener, the task thread and the switcher are
        // released before the framework's own teardown.
        unregisterReceiver(mOpenKeyboardReceiver);
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipListener);
        }
        if (mServiceTaskThread != null) {
            mServiceTaskThread.stop();
        }
        KeyboardSwitcher.onDestroy();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // The view built here is handed back by the framework through setInputView.
        return mKeyboardSwitcher.onCreateInputView(true);
    }

    @Override
    public void setInputView(final View view) {
        // Runs for every new input view, so the strip and its listener are bound again whenever
        // the view is rebuilt.
        super.setInputView(view);
        keyboardRootView = view;
        mSuggestionStripView = view.findViewById(R.id.suggestion_strip_view);
        if (mSuggestionStripView != null) {
            mSuggestionStripView.setListener(this, view);
        }
    }

    @Override
    public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        // Records the package of each editor, even when no input view is shown. A null EditorInfo
        // or package gives "".
        mInputRestarted = restarting;
        final String editorPackage = editorInfo != null && editorInfo.packageName != null
                ? editorInfo.packageName : "";
        packageName = editorPackage;
        currentPackage = editorPackage;
        currentPackageName = editorPackage;
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // A restart in the same field keeps the current session. Only a new field starts one.
        if (!restarting) {
            mSessionManager.onKeyboardOpened();
        }
        // Settings are loaded for this editor before the keys are loaded, because loadKeyboard
        // reads the values getCurrent returns.
        Settings.getInstance().loadSettings(editorInfo);
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // Drops any composing state left over from the previous field.
        mInputLogic.resetComposing(getCurrentInputConnection());
        setAutoCorrectEnabled(this, settingsValues.mAutoCorrectEnabled);
        // A secure field takes the secure look, and the next field drops it.
        mKeyboardSwitcher.updateForSecureTheme();
        mKeyboardSwitcher.loadKeyboard(editorInfo, settingsValues, getCurrentAutoCapsState(), 0);
        mKeyboardSwitcher.handleOnKeyboardShown(false);
        // Start-of-session work runs once per session, not on restarts.
        if (!restarting) {
            mKeyboardSwitcher.processOnKBStart();
            // Each session asks the task thread to refresh what is due, such as the movie GIF packs.
            mServiceTaskThread.sendCheckUpdates();
        }
        if (mSuggestionStripView != null) {
            // The strip is hidden while a hardware keyboard is in use. It always starts empty,
            // whether or not suggestions are switched on.
            mSuggestionStripView.updateVisibility(!settingsValues.mHasHardwareKeyboard, isFullscreenMode());
            mSuggestionStripView.setSuggestions(SuggestedWords.EMPTY, false);
        }
        // Pop text follows its stored switch, in the style of the template that no keyword picks.
        PopTextUtil.Companion.setEnabled(PopTextSettings.INSTANCE.getPopTextEnabled());
        // findPopTexts(null) gives the templates that no keyword picks. The first of them becomes
        // the primary pop text, or null when the list is empty.
        final List<PopTextItem> fallback = PopTextSettings.INSTANCE.findPopTexts(null);
        PopTextUtil.Companion.setPrimaryPopText(fallback.isEmpty() ? null : fallback.get(0));
        // The GIF/sticker switch follows the field's app, and the display quota counts from now on.
        PopTextSettings.INSTANCE.updateForPackage(packageName, settingsValues.mInputAttributes);
        PopTextSettings.INSTANCE.setSessionActive(true);
        if (mStartInputListener != null) {
            mStartInputListener.onStartInputView(restarting);
        }
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        // The rating prompt is tied to the field, so leaving the field clears its flag.
        mRatingPromptShown = false;
        // The composing word is settled before the switcher saves its state and the framework
        // finishes the view.
        mInputLogic.resetComposing(getCurrentInputConnection());
        mKeyboardSwitcher.saveKeyboardState();
        super.onFinishInputView(finishingInput);
        PopTextSettings.INSTANCE.setSessionActive(false);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Both switcher hooks run after the framework has hidden the window.
        mKeyboardSwitcher.onHideWindow();
        mKeyboardSwitcher.handleOnKeyboardHide();
    }

    @Override
    public void onUpdateSelection(final int oldSelStart, final int oldSelEnd, final int newSelStart,
                                  final int newSelEnd, final int candidatesStart, final int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        // The cursor left the word being typed: that word stays as it is.
        if (candidatesEnd >= 0 && (newSelStart != newSelEnd || newSelEnd != candidatesEnd)) {
            mInputLogic.resetComposing(getCurrentInputConnection());
            updateSuggestions(SuggestedWords.EMPTY);
        }
        // Runs after every selection change, because auto-caps depends on the text before the new
        // cursor position.
        mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(), 0);
    }

    private int getCurrentAutoCapsState() {
        // InputLogic works out the caps state from the text around the cursor and the editor's
        // input type.
        return mInputLogic.getCurrentAutoCapsState(getCurrentInputConnection(),
                getCurrentInputEditorInfo());
    }

    private void updateSuggestions(final SuggestedWords words) {
        // Nothing changes when there is no strip or the user has turned suggestions off, and the
        // strip then keeps what it shows.
        if (mSuggestionStripView != null
                && Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
            mSuggestionStripView.setSuggestions(words, false);
        }
    }

    // KeyboardActionListener

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSinglePointer) {
        // Feedback is given first, then the switcher updates its shift and symbol state for the
        // pressed key.
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(primaryCode,
                mKeyboardSwitcher.getMainKeyboardView());
        mKeyboardSwitcher.onPressKey(primaryCode, isSinglePointer, getCurrentAutoCapsState(), 0);
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        mKeyboardSwitcher.onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(), 0,
                primaryCode);
    }

    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
        // Shift, alpha/symbol and emoji codes are left to the switcher call below. The shortcut
        // code opens the mic, and the language code moves to the next layout.
        switch (primaryCode) {
            case Keyboard.CODE_SHIFT:
            case Keyboard.CODE_SWITCH_ALPHA_SYMBOL:
            case Keyboard.CODE_EMOJI:
            case Keyboard.CODE_ALPHA_FROM_EMOJI:
                break;
            case Keyboard.CODE_SHORTCUT:
                toggleMic();
                break;
            case Keyboard.CODE_LANGUAGE_SWITCH:
                switchLanguage();
                break;
            default:
                // Only character codes (positive) and delete edit the field. Other negative codes
                // reach only the switcher.
                if (primaryCode > 0 || primaryCode == Keyboard.CODE_DELETE) {
                    // Read before the edit, so a change from composing to not composing can be
                    // seen as a word just finished.
                    final boolean wasComposing = mInputLogic.mWordComposer.isComposingWord();
                    updateSuggestions(mInputLogic.onCodeInput(getCurrentInputConnection(),
                            getCurrentInputEditorInfo(), primaryCode));
                    // A word typed to its end asks for the stickers that suggest it.
                    if (wasComposing && !mInputLogic.mWordComposer.isComposingWord() && primaryCode != Keyboard.CODE_DELETE
                            && isStickerSuggestionsEnabled()) {
                        // Trailing punctuation is removed: "hello!!" becomes "hello". A word made
                        // only of punctuation, such as "?!", becomes empty and requests nothing.
                        final String word = lastWordBeforeCursor().replaceAll("\\p{P}+$", "");
                        if (!word.isEmpty()) mKeyboardSwitcher.loadAndOpenStickerSuggestions(word);
                    }
                    final InputConnection ic = getCurrentInputConnection();
                    // At most the last 64 characters are queued to the task thread.
                    final CharSequence before = ic != null ? ic.getTextBeforeCursor(64, 0) : null;
                    if (before != null) mServiceTaskThread.sendSentence(before.toString());
                    // The typed text, drawn as a pop text in the strip.
                    if (mSuggestionStripView != null) mSuggestionStripView.bindPopTextView(getCurrentInputText(), false);
                }
                break;
        }
        // Every code, including those handled above, reaches the switcher, and the shift state is
        // refreshed afterwards.
        mKeyboardSwitcher.onCodeInput(primaryCode, x, y);
        mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(), 0);
    }

    public void onTextInput(final String text, final int source) {
        // Takes the same path as every other commit; source is not read.
        commitText(text);
    }

    // SuggestionStripView.Listener

    @Override
    public void pickSuggestionManually(final SuggestedWords.SuggestedWordInfo word, final int position) {
        // The picked word replaces the composing word. The strip is then cleared, and the shift
        // state follows the new text.
        mInputLogic.pickSuggestion(getCurrentInputConnection(), word.mWord);
        updateSuggestions(SuggestedWords.EMPTY);
        mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(), 0);
    }

    @Override
    public int getSuggestionCount() {
        // The strip is always asked for three suggestions.
        return 3;
    }

    @Override
    public boolean toggleGifs() {
        return openGIFKeyboard();
    }

    @Override
    public void toggleCamera() {
        mKeyboardSwitcher.toggleCamera();
    }

    @Override
    public void toggleClipboardClick() {
        mKeyboardSwitcher.toggleClipboard();
    }

    @Override
    public void toggleClipboard(final boolean onlyHide, final boolean fromKeyboard) {
        // onlyHide only hides the strip's clipboard view. Otherwise the switcher opens or closes
        // the clipboard panel.
        if (onlyHide) {
            hideClipboard();
        } else {
            mKeyboardSwitcher.toggleClipboard();
        }
    }

    @Override
    public void toggleCustomise() {
        mKeyboardSwitcher.toggleCustomisation(true);
    }

    @Override
    public boolean openGIFKeyboard() {
        // The typed word is committed before the panel covers the keys. true opens GIFs, and
        // openStickerKeyboard passes false for stickers. Both always return true.
        prepareGifKeyboard();
        mKeyboardSwitcher.toggleGifViewLoaderState(true, null);
        return true;
    }

    @Override
    public boolean openStickerKeyboard() {
        prepareStickerKeyboard();
        mKeyboardSwitcher.toggleGifViewLoaderState(false, null);
        return true;
    }

    /** The typed word is committed before a content panel covers the keys. */
    public void prepareGifKeyboard() {
        mInputLogic.commitTypedWord(getCurrentInputConnection());
    }

    public void prepareStickerKeyboard() {
        mInputLogic.commitTypedWord(getCurrentInputConnection());
    }

    @Override
    public void toggleFonts() {
        mKeyboardSwitcher.toggleFonts();
    }

    @Override
    public void toggleEmojis() {
        // Goes through onCodeInput, so the strip's emoji icon takes the same path as the emoji
        // key: the switch ignores the code and the switcher handles it.
        onCodeInput(Keyboard.CODE_EMOJI, -1, -1, false);
    }

    @Override
    public void switchLanguage() {
        // Moves to the next active layout, then loads it at once with reload set.
        ActiveLanguagesHolder.getInstance().switchToNextLayout();
        changeLayout(ActiveLanguagesHolder.getInstance().getActiveLayout(), false, true);
    }

    @Override
    public void toggleActions() {
        mKeyboardSwitcher.toggleActions();
    }

    @Override
    public void toggleMic() {
        // The composing word is committed so that dictated text doesn't merge with it.
        mInputLogic.commitTypedWord(getCurrentInputConnection());
        mKeyboardSwitcher.toggleMicViewLoaderState();
    }

    @Override
    public void toggleThemes() {
        mKeyboardSwitcher.toggleThemes();
    }

    @Override
    public String getContainerPackageName() {
        return currentPackageName;
    }

    @Override
    public String getCurrentKBLanguageCode() {
        final LayoutsModel layout = ActiveLanguagesHolder.getInstance().getActiveLayout();
        // Returns "" when no layout is active.
        return layout != null ? layout.getLanguageCode() : "";
    }

    @Override
    public void toggleSotd(final StripPosition position) {
        mKeyboardSwitcher.toggleSotd(position);
    }

    @Override
    public void toggleCampaign() {
        mKeyboardSwitcher.toggleThirdPartyIcon(getFieldId());
    }

    @Override
    public void hideClipboard() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.setClipboardViewVisibility(false, true);
        }
    }

    @Override
    public void pasteClipboard(final String clip) {
        // Marks the clip as used before committing it.
        ClipboardState.wasUsed = true;
        commitText(clip);
    }

    @Override
    public boolean hideFontAndShortcutsView() {
        return hideCustomView();
    }

    @Override
    public boolean hideGifAndStickerView() {
        return hideCustomView();
    }

    private boolean hideCustomView() {
        // Returns false when no custom view is open, so callers can tell when there was nothing to
        // hide. Both hide methods share this.
        if (!mKeyboardSwitcher.isCustomViewVisible()) return false;
        mKeyboardSwitcher.showKeyboardView(true);
        return true;
    }

    @Override
    public InputAttributes getInputAttributes() {
        return Settings.getInstance().getCurrent().mInputAttributes;
    }

    @Override
    public void openOffers() {
        mKeyboardSwitcher.toggleOffers();
    }

    @Override
    public void openQuickReplyToggles(final IconType selectedIcon) {
        mKeyboardSwitcher.openShortCuts(selectedIcon);
    }

    @Override
    public void showEmojiNumber(final boolean showEmoji, final boolean shake) {
        // Only a request to show does anything; false leaves the row as it is.
        if (showEmoji) {
            mKeyboardSwitcher.showEmojiNumberRow();
        }
    }

    @Override
    public void onSmartShortcutVisibilityChange(final boolean shouldHide) {
        mKeyboardSwitcher.updateEmojiNumberBar();
    }

    @Override
    public void showImportantNoticeContents() {
        mKeyboardSwitcher.openSettings();
    }

    @Override
    public String getCurrentInputText() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return "";
        // Each side asks for Integer.MAX_VALUE / 2 characters, and the editor may return fewer or
        // null, which counts as "". Any selected span lies between the two sides and is not part
        // of the result.
        final CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
        final CharSequence after = ic.getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
        return (before != null ? before.toString() : "") + (after != null ? after.toString() : "");
    }

    @Override
    public void clearTextSuggestionStripView(final boolean clearSwipe) {
        updateSuggestions(SuggestedWords.EMPTY);
    }

    @Override
    public void onPopTextVisibilityChange() {
        mKeyboardSwitcher.onPopTextVisibilityChange();
    }

    @Override
    public boolean isInputRestarted() {
        return mInputRestarted;
    }

    @Override
    public void addWordToUserDictionary(final String query) {
        // Adds the word with frequency 250 (on a 1..255 scale) for every locale, since no locale
        // is given, and with no shortcut.
        android.provider.UserDictionary.Words.addWord(this, query, 250, null, null);
    }

    @Override
    public void updatePopTextFont() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateFontIcon();
        }
    }

    @Override
    public void shareLocation(final String source) {
        // The location item lives in the clipboard panel's shortcuts tab.
        sourceName = source;
        KeyboardConstant.INSTANCE.setLAST_SELECTED_TAB_CLIPBOARD("shortcuts");
        mKeyboardSwitcher.toggleClipboard();
    }

    // ShortcutsInterface

    @Override
    public void onClickOnShortcut(final String text, final boolean isPhrase, final String source) {
        commitText(text);
    }

    @Override
    public void onAddShortcut() {
        // A new shortcut has id -1, an empty phrase and position -1.
        mKeyboardSwitcher.showAddOrEditShortcutView(-1, "", -1);
    }

    @Override
    public void onEditShortcut(final long id, final String originalPhrase, final int position) {
        mKeyboardSwitcher.showAddOrEditShortcutView(id, originalPhrase, position);
    }

    @Override
    public void onKeyboardIconFromCustomViewsClick() {
        mKeyboardSwitcher.showKeyboardView(true);
    }

    // Members the keyboard's other classes call

    public SuggestionStripView getSuggestionStripView() {
        // Null until setInputView finds the strip. The accessors below return this same view under
        // other names.
        return mSuggestionStripView;
    }

    /** The top bar over the keys, the suggestion strip with its icons, under the names callers use. */
    public SuggestionStripView getTopBar() {
        return mSuggestionStripView;
    }

    public SuggestionStripView getKeyboardTopBar() {
        return mSuggestionStripView;
    }

    public SuggestionStripView getTopBarView() {
        return mSuggestionStripView;
    }

    public SuggestionStripView getInputViewContainer() {
        return mSuggestionStripView;
    }

    public SuggestionStripView getClipboardHelper() {
        return mSuggestionStripView;
    }

    public SuggestionStripView getKeyboardFrame() {
        return mSuggestionStripView;
    }

    public SuggestionStripView getPopTextView() {
        return mSuggestionStripView;
    }

    /**
     * GONE also frees the strip's space in the layout, unlike INVISIBLE.
     */
    public void setTopBarsVisible(final boolean visible) {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public InputLogic getInputLogic() {
        return mInputLogic;
    }

    public ReentrantLock getEmojiLock() {
        return mEmojiLock;
    }

    public Settings getSettings() {
        // All three settings accessors return the same singleton.
        return Settings.getInstance();
    }

    public Settings getKeyboardSettings() {
        return Settings.getInstance();
    }

    public Settings getKeyboardState() {
        return Settings.getInstance();
    }

    public int getFieldId() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        // Returns 0 when no editor is bound.
        return editorInfo != null ? editorInfo.fieldId : 0;
    }

    public int getCurrentFieldId() {
        return getFieldId();
    }

    public String getCurrentText() {
        return getCurrentInputText();
    }

    public CharSequence getInputState() {
        return getCurrentInputText();
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    public String getCurrentPackageName() {
        return currentPackageName;
    }

    public String getCurrentAppPackage() {
        return currentPackageName;
    }

    public String getEditorPackageName() {
        return currentPackageName;
    }

    public boolean isSecureField() {
        // Reads the input attributes loaded by the last loadSettings call.
        return getInputAttributes().isSecureField();
    }

    public boolean isKeyboardShown() {
        return isInputViewShown();
    }

    public boolean isKeyboardVisible() {
        // True only when the input view is shown and no overlay covers the main keys.
        return isInputViewShown() && isMainKeyboardShown;
    }

    public void setStartInputListener(final OnStartInputViewListener listener) {
        mStartInputListener = listener;
    }

    public KeyboardSwitcher.AutoCapAndRecapitalizeStates getAutoCapAndRecapitalizeStates() {
        // The recapitalize state is 0, as in every call to the switcher in this class.
        return new KeyboardSwitcher.AutoCapAndRecapitalizeStates(getCurrentAutoCapsState(), 0);
    }

    public void refreshKeyboardView() {
        mKeyboardSwitcher.updateKeyboardView();
    }

    public void onMainKeyboardVisibilityChanged(final boolean visible) {
        isMainKeyboardShown = visible;
    }

    public void onThemeChanged() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateSuggestionStripTheme();
        }
    }

    public void commitText(final CharSequence text) {
        // The single path for committed text: shortcuts, pastes, emojis, the send and share
        // helpers and onTextInput all go through InputLogic here.
        mInputLogic.commitText(getCurrentInputConnection(), text);
    }

    public void sendText(final String text) {
        commitText(text);
    }

    public void shareText(final String text) {
        commitText(text);
    }

    /** Empties the field. */
    public void clearText() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        // Settles the composing span first so that nothing is left half-composed. Then as much
        // text as is readable on each side is deleted: "ab|cd" removes 2 before and 2 after the
        // cursor.
        mInputLogic.resetComposing(ic);
        final CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
        final CharSequence after = ic.getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
        ic.deleteSurroundingText(before != null ? before.length() : 0, after != null ? after.length() : 0);
    }

    /** True when the field holds text that the chosen font can restyle. */
    public boolean shouldReplaceTextWithFont() {
        // Empty when there is no connection, so that case also returns false.
        return !TextUtils.isEmpty(getCurrentInputText());
    }

    /** Puts the field's text back in the chosen font: the text is replaced by its restyled form. */
    public void commitFontText(final String fontText) {
        // The whole field is cleared first, so the restyled text replaces the old text instead of
        // being added to it.
        clearText();
        commitText(fontText);
    }

    public void updateFont() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateFontIcon();
        }
    }

    /** Sends emoji count times; it counts for the emoji row and for the word typed before it. */
    public void onCommitChosenEmoji(final SettingsValues settingsValues, final String emoji,
                                    final int count, final String source) {
        // The last word is read before the emoji is committed, because afterwards the emoji itself
        // would be the last word. With count 0, nothing is committed, but the use is still
        // recorded.
        final String lastWord = lastWordBeforeCursor();
        for (int i = 0; i < count; i++) {
            commitText(emoji);
        }
        EmojiByFrequencyLoader.getInstance().onEmojiUsed(emoji,
                EmojiPersonalizationUtils.decideEmojiType(currentPackageName));
        if (!lastWord.isEmpty()) {
            EmojiPersonalizationUtils.onEmojiPickedAfterWord(lastWord, emoji);
        }
    }

    private String lastWordBeforeCursor() {
        final InputConnection ic = getCurrentInputConnection();
        // Only the last 64 characters are read, so a very long word may come back cut off at its
        // start. Example: "see you " trims and splits to ["see","you"], giving "you". Blank text
        // gives "".
        final CharSequence before = ic != null ? ic.getTextBeforeCursor(64, 0) : null;
        if (TextUtils.isEmpty(before)) return "";
        final String[] words = before.toString().trim().split("\\s+");
        return words.length > 0 ? words[words.length - 1] : "";
    }

    /** The emoji row was used: its emoji tracking starts again from the next typed word. */
    public void onEmojiClicked(final boolean fromEmojiRow) {
        mInputLogic.commitTypedWord(getCurrentInputConnection());
    }

    public String[] getSupportedMimeTypes() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        // Returns an empty array when no editor is bound, so supportsMime is then false.
        return editorInfo != null ? EditorInfoCompat.getContentMimeTypes(editorInfo) : new String[0];
    }

    /** True when the current editor takes content of the type (a MIME type, as its callers pass). */
    public boolean isDirectShareSupported(final String mimeType) {
        // null is false.
        return mimeType != null && supportsMime(mimeType);
    }

    public boolean isGifEnabled() {
        return supportsMime("image/gif");
    }

    public boolean isStickerEnabled() {
        // Stickers need an editor that accepts PNG or WebP images.
        return supportsMime("image/png") || supportsMime("image/webp");
    }

    private boolean supportsMime(final String mime) {
        for (final String supported : getSupportedMimeTypes()) {
            if (android.content.ClipDescription.compareMimeTypes(mime, supported)) return true;
        }
        return false;
    }

    /** The GIF panels name no type for their files: they are GIFs. */
    public boolean shareGif(final Uri uri, final String mime) {
        // A null or empty type becomes "image/gif".
        return commitContent(uri, mime == null || mime.isEmpty() ? "image/gif" : mime);
    }

    public boolean shareSticker(final Uri uri, final String mime) {
        return commitContent(uri, mime);
    }

    public boolean shareFormat(final Uri uri, final String mime) {
        return commitContent(uri, mime);
    }

    /** Hands the content to the editor when it takes that type; false when it doesn't. */
    private boolean commitContent(final Uri uri, final String mime) {
        final InputConnection ic = getCurrentInputConnection();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        // Returns false when there is no connection or editor, or when the type isn't accepted, so
        // callers can fall back to another way of sharing.
        if (ic == null || editorInfo == null || !supportsMime(mime)) return false;
        final InputContentInfoCompat content = new InputContentInfoCompat(uri,
                new android.content.ClipDescription("content", new String[]{mime}), null);
        // The read-grant flag lets the receiving editor open the URI.
        return InputConnectionCompat.commitContent(ic, editorInfo, content,
                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    public void shareOnFacebook() {
        // Sends the field's text to the one app package named. resolveActivity avoids an
        // ActivityNotFoundException when that app is missing. NEW_TASK is needed because the start
        // comes from a service.
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getCurrentInputText())
                .setPackage("com.facebook.katana")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void takeFeedback() {
        // The mailto scheme limits the choice to email apps. The subject is the app's name.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void openLanguageSettings(final boolean fromOnboarding, final boolean showDownloaded) {
        final Intent intent = new Intent(this, LanguageBaseActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The keyboard window is hidden once the settings screen has been started.
        startActivity(intent);
        hideWindow();
    }

    /** Loads the keyboard of layout for the current editor. */
    public void changeLayout(final LayoutsModel layout, final boolean fromUser, final boolean reload) {
        // A null layout does nothing. Otherwise the typed word is committed, so it isn't carried
        // into the new language.
        if (layout == null) return;
        mInputLogic.commitTypedWord(getCurrentInputConnection());
        // The layout's subtype (locale and keyboard layout set) is what the next load reads.
        LanguageManager.getInstance().applyKeyboardLanguage(layout);
        mKeyboardSwitcher.changeLanguageContext();
        // With reload false, the new subtype applies only at the next loadKeyboard call.
        if (reload) {
            mKeyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(),
                    Settings.getInstance().getCurrent(), getCurrentAutoCapsState(), 0);
        }
    }

    /** A language's layout was updated: the keyboard reloads when it is the one in use. */
    public void applyLanguageUpdate(final LayoutsModel oldModel, final LayoutsModel newModel) {
        final LayoutsModel active = ActiveLanguagesHolder.getInstance().getActiveLayout();
        // Reloads only when the updated language is the active one, compared by language code. A
        // missing active or old layout does nothing.
        if (active != null && oldModel != null && active.getLanguageCode().equals(oldModel.getLanguageCode())) {
            changeLayout(newModel, false, true);
        }
    }

    public boolean isLanguageDownloaded(final String languageCode) {
        // The first layout with a matching code decides, and it counts as downloaded when it has a
        // dictionary URI. A null code returns false.
        for (final LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) {
            if (languageCode != null && languageCode.equals(layout.getLanguageCode())) {
                return !TextUtils.isEmpty(layout.getDictionaryUri());
            }
        }
        return false;
    }

    public void onLanguageChanged(final String previousLanguageCode, final String currentLanguageCode) {
        // Any language change queues an emoji reload, whatever the two codes are.
        mServiceTaskThread.sendReloadEmoji();
    }

    /**
     * Runs on the task thread: the emoji row offers the emojis for the sentence's last word, the
     * ones the user picked after it before and then the language's keyword emojis.
     */
    public void processSentence(final String sentence) {
        if (sentence == null || sentence.trim().isEmpty()) return;
        // Example: "Good  Night" becomes ["good","night"], and "night" is looked up.
        final String[] words = sentence.trim().toLowerCase().split("\\s+");
        final String lastWord = words[words.length - 1];
        // A LinkedHashSet keeps the user's own emojis first and drops keyword emojis already in
        // the set.
        final LinkedHashSet<String> emojis =
                new LinkedHashSet<>(EmojiPersonalizationUtils.getWordEmojis(lastWord));
        final List<String> keywordEmojis = keywordEmojiMap.get(lastWord);
        if (keywordEmojis != null) emojis.addAll(keywordEmojis);
        // The row is changed on the main thread, because this runs on the task thread.
        mMainHandler.post(() -> mKeyboardSwitcher.changeEmojiBarNew(emojis, false));
    }

    /** Runs on the task thread: reads the active language's keyword emojis, Latin ones too. */
    public void reloadEmojiMapping() {
        // The map is cleared first, so keywords from the previous language don't remain.
        keywordEmojiMap.clear();
        final LanguageManager languageManager = LanguageManager.getInstance();
        final String mapping = languageManager.loadEmojiMapping(this);
        if (mapping != null) languageManager.loadKeywordEmojiJson(mapping);
        // Each Latin mapping adds to what the active language loaded. Files that read as null are
        // skipped.
        for (final String uri : languageManager.getLatinKeywordEmojiMappingUris()) {
            final String latinMapping = languageManager.readFileText(uri);
            if (latinMapping != null) languageManager.loadKeywordEmojiJson(latinMapping);
        }
    }

    public void checkForUpdates() {
        // Syncs the active layout index before checking the GIF movie packs.
        ActiveLanguagesHolder.getInstance().syncActiveIndex();
        GifMovieUpdate.getInstance().checkForBuggyUpdates(this, false);
    }

    /** Sticker suggestions follow typing and close while the user deletes. */
    public void handleStickerSuggestions(final boolean isDeleting) {
        // Only deleting has an effect here: it closes the drawer. Typing leaves it as it is.
        if (isDeleting) closeContentSuggestionDrawer();
    }

    public void closeContentSuggestionDrawer() {
        if (stickerSuggestionView != null) {
            stickerSuggestionView.hide();
        }
    }

    public boolean isSuggestionDrawerVisible() {
        return stickerSuggestionView != null && stickerSuggestionView.isVisible();
    }

    public void onNoStickerSuggestions(final boolean hide) {
        // Closes the drawer whatever hide says.
        closeContentSuggestionDrawer();
    }

    public boolean isStickerSuggestionsEnabled() {
        return Settings.getInstance().isStickerSuggestionsEnabled();
    }

    public void toggleStickerSuggestions(final Context context) {
        // Flips the stored switch, which isStickerSuggestionsEnabled then reads.
        Settings.getInstance().toggleStickerSuggestions();
    }

    public void setAutoCorrectEnabled(final Context context, final boolean enabled) {
        mInputLogic.setAutoCorrectEnabled(enabled);
    }

    public void setDecayMinThreshold(final int decayMinThreshold) {
        mDecayMinThreshold = decayMinThreshold;
    }

    public void setMood(final String moodId) {
        mCurrentMoodId = moodId;
    }

    public void showNewLanguagesIcon(final Context context, final boolean show) {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateStrips();
        }
    }

    public void dismissPermissionPrompt() {
        mKeyboardSwitcher.removeTopView();
    }

    public boolean getRatingVisibility() {
        return mRatingPromptShown;
    }

    public void showKeyboardRatingPrompt() {
        // The flag lasts until onFinishInputView. The keys are shown again under the prompt.
        mRatingPromptShown = true;
        mKeyboardSwitcher.showKeyboardView(true);
    }

    /** Prompts over the top bar show only over the main keys of a field that isn't secure. */
    public boolean canShowTopBarPrompt() {
        // Needs the input view visible with no overlay, no custom panel open and a field that
        // isn't secure.
        return isKeyboardVisible() && !mKeyboardSwitcher.isCustomViewVisible()
                && !getInputAttributes().isSecureField();
    }

    public boolean canShowQuickReplyPrompt() {
        // Also requires a general text field.
        return canShowTopBarPrompt() && getInputAttributes().mIsGeneralTextInput;
    }

    /** The ad search typed into the keyboard's own words: they are dropped. */
    public void clearAdSearchState() {
        // Drops the composing word and clears the strip, leaving the field's committed text as it
        // is.
        mInputLogic.resetComposing(getCurrentInputConnection());
        updateSuggestions(SuggestedWords.EMPTY);
    }

    public void setLayoutSwitchEnabled(final boolean enabled) {
        mKeyboardSwitcher.setLayoutSwitchEnabled(enabled);
        // Reloaded right away, so the change applies to the keys now on screen.
        mKeyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(), Settings.getInstance().getCurrent(),
                getCurrentAutoCapsState(), 0);
    }

    public void deleteLearnedWords() {
        // The strip is cleared as well, so it doesn't offer words that were just removed.
        mInputLogic.clearLearnedWords();
        updateSuggestions(SuggestedWords.EMPTY);
    }

    public void onOverlayShown() {
        // Makes isKeyboardVisible false until onOverlayRemoved runs.
        isMainKeyboardShown = false;
    }

    public void onOverlayRemoved() {
        isMainKeyboardShown = true;
    }

    public void onAdSearchDialogHidden() {
        // Passes false to showKeyboardView, where the other callers here pass true.
        mKeyboardSwitcher.showKeyboardView(false);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Settings are read again for the current editor, because values such as the hardware
        // keyboard state can change with the configuration.
        Settings.getInstance().loadSettings(getCurrentInputEditorInfo());
    }
}
