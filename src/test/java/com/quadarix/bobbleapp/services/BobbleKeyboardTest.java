/*
 * Drives the keyboard service under Robolectric the way the system and a finger would. setUp
 * creates the service and its input view, then starts a text field whose input connection receives
 * every committed character. The tap, hold and touch helpers send motion events to the centre of a
 * key on the main keyboard view that KeyboardSwitcher holds, then idle the main looper so the
 * keyboard's handlers run. Tests then check the field's text, the suggestion strip once laid out
 * by hand, the activities started, and the system calls recorded through a proxy. Singletons tied
 * to each test's app are cleared in tearDown, and state stored elsewhere is restored in finally
 * blocks.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.os.SystemClock;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.android.inputmethod.event.WijesekaraWordProcessor;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.clipboard.content.FontReplyContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.EmojiRow;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;
import com.quadarix.bobbleapp.activities.PrivacySettingsActivity;
import com.quadarix.bobbleapp.activities.SelectLanguageActivity;
import com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity;
import com.quadarix.bobbleapp.network.KeyboardSettingsSync;
import com.quadarix.bobbleapp.prefs.DirtyPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref;
import com.quadarix.bobbleapp.prefs.PrivacyPrefs;
import com.quadarix.bobbleapp.prefs.SharedPrefs;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseActivity;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.views.kbOverlapView.PrivacyPolicyCustomViewBase;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import androidx.core.view.inputmethod.EditorInfoCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** The keyboard service starts, shows its keys for a field and turns key presses into text. */
@RunWith(RobolectricTestRunner.class)
public class BobbleKeyboardTest {
    /**
     * A new service is built in each setUp and destroyed in tearDown.
     */
    private BobbleKeyboard mService;
    /**
     * Replaced by every startField call, so an assert sees only the text typed since the latest
     * field started.
     */
    private EditText mField;
    /**
     * Tests find panels by id inside this view. Some move it into an activity window so that its
     * pagers get a real window.
     */
    private View mInputView;

    @Before
    public void setUp() {
        // The input view is created and set before the first field starts, matching the order in
        // which the system brings a keyboard up.
        mService = Robolectric.setupService(BobbleKeyboard.class);
        mInputView = mService.onCreateInputView();
        // Setting the view gives it a parent in the service's window, which is why later tests can
        // detach it from that parent.
        mService.setInputView(mInputView);
        startField(InputType.TYPE_CLASS_TEXT);
    }

    /** A field of the type gets the focus in a chat app, and the keyboard comes up for it. */
    private void startField(int inputType) {
        // IME_NULL gives the field no editor action.
        startField(inputType, EditorInfo.IME_NULL);
    }

    private void startField(int inputType, int imeOptions) {
        // A new EditText each time, so text left in the previous field never shows up in later
        // asserts.
        mField = new EditText(RuntimeEnvironment.getApplication());
        mField.setInputType(inputType);
        mField.setImeOptions(imeOptions);
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.chat";
        // The system names the field by its view's id.
        mField.setId(View.generateViewId());
        // The field id equals the view id. The mic tests compare a broadcast's field_id against
        // this value.
        editorInfo.fieldId = mField.getId();
        // Input starts on the field's own connection, so committed text lands in mField.
        // onStartInputView then brings the keys up, and idling runs any work it posted.
        mService.onCreateInputMethodInterface().startInput(mField.onCreateInputConnection(editorInfo), editorInfo);
        mService.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before the stores are dropped, while its singletons still
        // exist.
        mService.onDestroy();
        AppTeardown.dropStoppedLoggers();
        // The keyboard made these on this test's app; the next test has an app of its own.
        dropStores(FontRepliesPrefs.class, ActiveLanguagesHolder.class, CurrentKeyboardTheme.class,
                LanguagePrefs.class, KeyboardSettingPref.class, DirtyPrefs.class, SharedPrefs.class, StickerEmojiPrefs.class);
    }

    /**
     * Each class must declare a static field named instance. getDeclaredField throws
     * NoSuchFieldException otherwise, which fails the tearDown.
     */
    private static void dropStores(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            final Field store = type.getDeclaredField("instance");
            store.setAccessible(true);
            // A static field takes null as its owner, and the value is set to null.
            store.set(null, null);
        }
    }

    /** Taps the key with the code on the keyboard on screen, as a finger would. */
    private static void tap(int code) {
        // A hold of 0 ms: idleFor(0) runs only tasks that are already due, so no long-press or
        // repeat timer fires between down and up.
        hold(code, 0);
    }

    /** Holds the key with the code down for the time, then lifts the finger. */
    private static void hold(int code, long millis) {
        touch(MotionEvent.ACTION_DOWN, code);
        // idleFor moves the looper clock forward, so long-press and key-repeat timers that fall
        // within the time fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(MotionEvent.ACTION_UP, code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger goes down on, or lifts from, the key with the code. */
    private static void touch(int action, int code) {
        // Looked up on every touch because shift, symbols and language switches swap the keyboard
        // shown on the view.
        final MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // A char widens to its code, so tap('H') looks for the key whose code is 72.
        final Key key = view.getKeyboard().getKey(code);
        final long now = SystemClock.uptimeMillis();
        // The touch lands at the key's centre. For a key at x 100 with width 90, the event's x is
        // 145. Down time and event time are both the current uptime.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, 0));
    }

    private static void type(String letters) {
        // Every character, spaces and punctuation included, is tapped as the key whose code equals
        // it.
        for (char c : letters.toCharArray()) tap(c);
    }

    /** The cloud sync stores these settings (JSON members) with the keyboard's layouts, and the keyboard comes up for a new field. */
    private void syncSettings(String settings) {
        final List<Long> layoutIds = new ArrayList<>();
        // The current layout ids go into the synced JSON so the sync keeps the same languages on
        // the keyboard.
        for (LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) layoutIds.add(layout.getId());
        // List.toString yields a valid JSON array: ids 5 and 9 become "downloadKeyboardLayouts":
        // [5, 9]. The caller's members go between the fixed ones, so they are written without
        // braces and must not end in a comma.
        KeyboardSettingsSync.applySyncedSettings(mService, "{\"selectedFont\": 0, \"currentAutoCorrectMode\": 0,"
                + " \"emojiRowEnabled\": true, \"wordSuggestionsEnabled\": true, " + settings
                + ", \"downloadKeyboardLayouts\": " + layoutIds + "}");
        startField(InputType.TYPE_CLASS_TEXT);
    }

    /** Lays the strip out as the keyboard's window would, so that its lists make their items. */
    private static void layOut(View strip) {
        // An exact 1080 by 150 pixel pass. Without measure and layout the strip's lists create no
        // item views for findText to find.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 150);
    }

    private static View findText(View view, String text) {
        // Only visible TextViews match. contentEquals compares character content, so styled text
        // still matches its plain string.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A depth-first search in child order that returns the first match, or null when nothing
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String label(Keyboard keyboard, int index) {
        // The index follows the keyboard's key list. An index past its end throws
        // IndexOutOfBoundsException.
        return keyboard.getKeys().get(index).getLabel();
    }

    @Test
    public void aSuggestionTappedInTheStripReplacesTheTypedWord() {
        // The first word and space teach "hello". Typing "he" then brings it to the strip as a
        // suggestion.
        type("hello ");
        type("he");
        final SuggestionStripView strip = mService.getSuggestionStripView();
        layOut(strip);
        final View hello = findText(strip, "hello");
        assertNotNull(hello);
        hello.performClick();
        // The tapped suggestion replaces "he" and adds a space, giving "hello hello ".
        assertEquals("hello hello ", mField.getText().toString());
    }

    @Test
    public void withAutoCorrectOnASeparatorPutsACloseLearnedWordInPlaceOfAnUnlearnedOneAndWithItOffTheWordStays() {
        // A word that a learned one merely starts with stays; one letter added, dropped, changed or two swapped are corrected.
        type("hello ");
        type("he helo helllo hlelo hellp,");
        // Traced: "he" is a prefix and stays. "helo" lacks an l, "helllo" has one too many,
        // "hlelo" swaps two letters and "hellp," changes the last one. Each of these becomes
        // "hello", and the comma works as a separator just like a space.
        assertEquals("hello he hello hello hello hello,", mField.getText().toString());
        // Sinhala and Tamil words alike.
        switchToSeededLayout(2);
        // The third word holds the first word's last two characters swapped and comes out as the
        // first word. The one-letter word is a prefix and stays.
        type("\u0d9a\u0dad\u0dcf \u0d9a \u0d9a\u0dcf\u0dad ");
        switchToSeededLayout(4);
        // The third Tamil word lacks the first word's second character and comes out with it
        // restored.
        type("\u0b95\u0bbe\u0ba4\u0bb2\u0bcd \u0b95\u0bbe \u0b95\u0ba4\u0bb2\u0bcd ");
        assertEquals("hello he hello hello hello hello,\u0d9a\u0dad\u0dcf \u0d9a \u0d9a\u0dad\u0dcf "
                + "\u0b95\u0bbe\u0ba4\u0bb2\u0bcd \u0b95\u0bbe \u0b95\u0bbe\u0ba4\u0bb2\u0bcd ", mField.getText().toString());

        // The sync passes the current layout ids, so the Tamil layout stays up in the new field it
        // starts.
        syncSettings("\"autoCorrectEnabled\": false");
        type("\u0b95\u0ba4\u0bb2\u0bcd ");
        // The same word that was corrected above now stays as typed.
        assertEquals("\u0b95\u0ba4\u0bb2\u0bcd ", mField.getText().toString());
    }

    @Test
    public void theLearnedWordsAreForgottenWhenThePrivacyScreenDeletesThem() {
        type("hello ");
        // setup runs create, start and resume, so the screen's click handlers are live.
        final ActivityController<PrivacySettingsActivity> screen = Robolectric.buildActivity(PrivacySettingsActivity.class).setup();
        try {
            screen.get().findViewById(R.id.delete_learned_words_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            final TextView code = dialog.findViewById(R.id.dialog_delete_learned_words_random_number);
            ((EditText) dialog.findViewById(R.id.delete_learned_words_number_edit_text)).setText(code.getText());
            dialog.findViewById(R.id.delete_learned_words_confirm_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mService.getString(R.string.successfully_deleted_data), ShadowToast.getTextOfLatestToast());
            // PrivacyPrefs is not among the stores tearDown drops, so the finally block resets the
            // count.
            assertEquals(1, PrivacyPrefs.INSTANCE.getDeleteMyLearnedWordsCount());
        } finally {
            // Runs even when an assert fails, so the screen's lifecycle always ends.
            screen.pause().stop().destroy();
            PrivacyPrefs.INSTANCE.setDeleteMyLearnedWordsCount(0);
        }
        type("he");
        final SuggestionStripView strip = mService.getSuggestionStripView();
        layOut(strip);
        // With the learned words gone, "he" no longer brings "hello" to the strip.
        assertNull(findText(strip, "hello"));
    }

    @Test
    public void theLanguagesScreenOpenedFromTheKeyboardPutsATickedLanguageOnIt() throws Exception {
        // blockingGet waits until the seeding finishes, so the language list has rows to show.
        AppDataSeeder.seedLanguages().blockingGet();
        KeyboardSwitcher.getInstance().openLanguageActivity();
        // Robolectric records started activities instead of running them, so the test builds the
        // screen from the recorded intent.
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanguageBaseActivity.class.getName(), opened.getComponent().getClassName());
        final ActivityController<LanguageBaseActivity> screen = Robolectric.buildActivity(LanguageBaseActivity.class, opened).setup();
        try {
            final View list = screen.get().getSupportFragmentManager().findFragmentById(R.id.languageBaseFragment).getView();
            CheckBox tamil = null;
            // Up to 100 rounds of 100 ms, about ten seconds, for the list to load. Each round
            // idles the looper and lays the list out again so that new rows get views.
            for (int i = 0; i < 100 && tamil == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                layOut(list);
                tamil = (CheckBox) findText(list, "Tamil / \u0ba4\u0bae\u0bbf\u0bb4\u0bcd");
            }
            // If no row matched in time, tamil is still null and this line fails with a
            // NullPointerException.
            assertFalse(tamil.isChecked());
            tamil.performClick();
            boolean onKeyboard = false;
            for (int i = 0; i < 100 && !onKeyboard; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // The |= keeps the flag true once any active layout has language id 3, and the
                // outer loop then stops.
                for (LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) onKeyboard |= layout.getLanguageId() == 3;
            }
            assertTrue(onKeyboard);
        } finally {
            screen.pause().stop().destroy();
            // Unselecting these layout ids in finally keeps the ticked language from carrying into
            // later tests.
            LanguageRepository.getInstance().updateLayoutsSelection(Arrays.asList(272L, 273L), false).blockingGet();
        }
    }

    @Test
    public void shiftAndTheSymbolKeyChangeTheKeys() {
        final MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // The first key's label is read before the taps so the comparison does not depend on which
        // letter comes first.
        final String first = label(view.getKeyboard(), 0);
        tap(Keyboard.CODE_SHIFT);
        assertEquals(first.toUpperCase(), label(view.getKeyboard(), 0));
        tap(Keyboard.CODE_SWITCH_ALPHA_SYMBOL);
        // The symbol keyboard's first key is "1".
        assertEquals("1", label(view.getKeyboard(), 0));
    }

    @Test
    public void theFontIconAsksForThePrivacyPolicyThenOpensTheFontPanel() {
        // The strip is laid out first so that its icons have views to click.
        layOut(mService.getSuggestionStripView());
        final StripIconView icon = mService.getSuggestionStripView().getIconByType(IconType.FONT);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup panel = mInputView.findViewById(R.id.custom_view_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Before the policy is accepted, the panel holds the privacy prompt rather than the fonts.
        assertTrue(panel.getChildAt(0) instanceof PrivacyPolicyCustomViewBase);

        findText(panel, mService.getString(R.string.privacy_policy_accept)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BobbleApp.getInstance().getSettings().getPrivacyPolicyAccepted().get());
        // Accepting swaps the prompt for the font panel in the same container.
        assertTrue(panel.getChildAt(0) instanceof FontReplyContainer);
    }

    @Test
    public void theThemeIconOpensTheThemesTabOfTheApp() {
        // The policy is accepted up front, because the font test shows the strip's icons ask for
        // it first.
        com.quadarix.bobbleapp.util.ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        layOut(mService.getSuggestionStripView());
        mService.getSuggestionStripView().getIconByType(IconType.THEME).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.quadarix.bobbleapp.activities.MainActivity.class.getName(), opened.getComponent().getClassName());
        // The "landing" extra tells the main screen which tab to open.
        assertEquals("themes", opened.getStringExtra("landing"));
    }

    @Test
    public void theLanguageIconSwitchesToTheNextEnabledLanguage() {
        final List<LayoutsModel> seeded = AppDataSeeder.seedLanguages().blockingGet();
        // Only the first two seeded layouts are enabled, so switching alternates between them.
        ActiveLanguagesHolder.getInstance().setLayouts(new ArrayList<>(seeded.subList(0, 2)), true);
        final MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // From the first layout one switch reaches the second, and a second switch wraps back to
        // the first.
        mService.switchLanguage();
        assertEquals("si_LK", mService.getCurrentKBLanguageCode());
        // The view's context takes the layout's locale, so resources shown on the keys resolve in
        // that language.
        assertEquals("si", view.getContext().getResources().getConfiguration().locale.getLanguage());
        type("a");
        // A key with code 'a' exists on this layout too, and it types "a".
        assertEquals("a", mField.getText().toString());
        mService.switchLanguage();
        assertEquals("en_LK", mService.getCurrentKBLanguageCode());
        assertEquals("en", view.getContext().getResources().getConfiguration().locale.getLanguage());
    }

    /** Enables English and the seeded layout at the index, and switches to the latter with the language icon. */
    private void switchToSeededLayout(int index) {
        // Seeding again returns the seeded layouts, and index 0 is the English one that stays
        // enabled alongside the chosen one.
        final List<LayoutsModel> seeded = AppDataSeeder.seedLanguages().blockingGet();
        ActiveLanguagesHolder.getInstance().setLayouts(new ArrayList<>(Arrays.asList(seeded.get(0), seeded.get(index))), true);
        // Two layouts are enabled with English first, so one switch lands on the chosen layout.
        mService.switchLanguage();
    }

    private static Character.UnicodeScript scriptOfFirstKey() {
        final Keyboard keyboard = KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard();
        // Character.UnicodeScript.of throws IllegalArgumentException for a code outside the
        // Unicode range, such as a negative function-key code.
        return Character.UnicodeScript.of(keyboard.getKeys().get(0).getCode());
    }

    @Test
    public void theSinhalaLayoutShowsSinhalaLettersPutsTheKombuvaAfterTheNextLetterAndJoinsYansaya() {
        // A sentence field shifts Latin letters at its start, but Sinhala has no capitals.
        startField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        switchToSeededLayout(2);
        // The first key's label differs between the unshifted layout here and the shifted one
        // checked further down.
        assertEquals("\u0dd4", label(KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard(), 0));
        assertEquals(Character.UnicodeScript.SINHALA, scriptOfFirstKey());
        tap(0x0D9A);
        assertEquals("\u0d9a", mField.getText().toString());
        // The kombuva is typed before the letter that it follows in the text.
        tap(0x0DD9);
        tap(0x0D9A);
        tap(Keyboard.CODE_SPACE);
        assertEquals("\u0d9a\u0d9a\u0dd9 ", mField.getText().toString());
        // On shift, the yansaya key joins ya to the letter before it.
        tap(0x0D9A);
        tap(Keyboard.CODE_SHIFT);
        assertEquals("\u0dd6", label(KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard(), 0));
        tap(3694);
        assertEquals("\u0d9a\u0d9a\u0dd9 \u0d9a\u0dca\u200d\u0dba", mField.getText().toString());
    }

    @Test
    public void everyLetterAndSignTheSinhalaWordProcessorJoinsIsOnAKey() throws Exception {
        switchToSeededLayout(2);
        final List<Integer> codes = new ArrayList<>();
        // Codes are collected from both the unshifted and the shifted keyboards, since some
        // letters appear only on one.
        for (Key key : KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard().getKeys()) codes.add(key.getCode());
        tap(Keyboard.CODE_SHIFT);
        for (Key key : KeyboardSwitcher.getInstance().getMainKeyboardView().getKeyboard().getKeys()) codes.add(key.getCode());
        // The consonants that the kombuva and repaya rules take, and the letters and signs that the other rules join.
        final Method consonant = WijesekaraWordProcessor.class.getDeclaredMethod("doesVyanjanaListContain", int.class);
        consonant.setAccessible(true);
        final List<Integer> joined = new ArrayList<>(Arrays.asList(0x0D85, 0x0D8B, 0x0D8D, 0x0D8F, 0x0D91, 0x0D94,
                0x0DCA, 0x0DCF, 0x0DD0, 0x0DD1, 0x0DD8, 0x0DD9, 0x0DDF));
        // Scans the whole Sinhala block, 0x0D80 to 0x0DFF, which is 128 code points, and adds each
        // consonant the processor reports.
        for (int c = 0x0D80; c <= 0x0DFF; c++) {
            // The processor is a singleton INSTANCE, and invoke returns its answer boxed as a
            // Boolean.
            if ((Boolean) consonant.invoke(WijesekaraWordProcessor.INSTANCE, c)) joined.add(c);
        }
        for (int c : joined) {
            // A failing assert names the character that has no key.
            assertTrue(new String(Character.toChars(c)) + " has no key", codes.contains(c));
        }
        // The rarest vowel: ilu, then the gayanukitta sign, which the processor joins into ilu's long form.
        tap(0x0D8F);
        tap(Keyboard.CODE_SHIFT);
        tap(0x0DDF);
        assertEquals("\u0d90", mField.getText().toString());
    }

    @Test
    public void theTamilLayoutShowsTamilLettersAndAVowelSignJoinsTheWord() {
        switchToSeededLayout(4);
        assertEquals(Character.UnicodeScript.TAMIL, scriptOfFirstKey());
        tap(0x0B95);
        tap(0x0BBE);
        // The strip is fetched before the space so the same view is laid out after the next
        // letter.
        final SuggestionStripView strip = mService.getSuggestionStripView();
        tap(Keyboard.CODE_SPACE);
        tap(0x0B95);
        layOut(strip);
        // The two-character word committed by the space is offered again once its first letter is
        // typed.
        assertNotNull(findText(strip, "\u0b95\u0bbe"));
    }

    @Test
    public void theVoiceIconListensTypesWhatTheSpeechServiceHeardAndClosesOnTheNextTap() {
        // Lists this keyboard and another voice input method as enabled, each as package/class and
        // joined by a colon, in the setting's own format.
        Settings.Secure.putString(mService.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
                mService.getPackageName() + "/" + BobbleKeyboard.class.getName()
                        + ":com.google.android.tts/com.google.android.apps.speech.tts.googletts.settings.asr.voiceime.VoiceInputMethodService");
        // With the permission granted, the mic opens directly. The mic tests below show that
        // without it the permission screen opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        layOut(mService.getSuggestionStripView());
        mService.getSuggestionStripView().getIconByType(IconType.VOICE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello there")));
        // The shadow delivers the results as if the speech service had heard them. The keyboard
        // types the first result followed by a space.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello there ", mField.getText().toString());

        // A second tap closes the mic: the recognizer is let go and the keys come back.
        final MainKeyboardView keys = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // While the mic is open, the keys are hidden.
        assertEquals(View.INVISIBLE, keys.getVisibility());
        mService.getSuggestionStripView().getIconByType(IconType.VOICE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertEquals(View.VISIBLE, keys.getVisibility());
    }

    /** Records the keyboard's calls to the system, as the input method manager would get them. */
    private List<String> watchCallsToTheSystem() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The interface is internal to the platform, so it is loaded by name and implemented with
        // a dynamic proxy.
        final Class<?> type = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        final Object system = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only method names are recorded, and tests count them with Collections.frequency.
            calls.add(method.getName());
            // The keyboard waits for the system's answer.
            if (args != null && args[args.length - 1] instanceof CompletableFuture) {
                ((CompletableFuture<Object>) args[args.length - 1]).complete(null);
            }
            // A boolean method cannot return null through a proxy, since unboxing it would throw,
            // so such methods get false.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        // InputMethodService keeps its privileged-operations holder in mPrivOps. Its set method
        // points the holder at the proxy, so the keyboard's calls reach the list.
        final Field field = InputMethodService.class.getDeclaredField("mPrivOps");
        field.setAccessible(true);
        final Object operations = field.get(mService);
        operations.getClass().getMethod("set", type).invoke(operations, system);
        // The list fills as the keyboard calls the system, and tests read it afterwards.
        return calls;
    }

    @Test
    public void theMicPermissionScreenTheKeyboardOpenedBringsTheKeyboardBackForItsFieldOnClosing() throws Exception {
        final List<String> calls = watchCallsToTheSystem();
        // No microphone permission is granted here, so the toggle opens the permission screen.
        mService.toggleMic();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DummyPermissionsActivity.class.getName(), opened.getComponent().getClassName());
        final ActivityController<DummyPermissionsActivity> screen = Robolectric.buildActivity(DummyPermissionsActivity.class, opened).setup();
        // The screen closes without a grant, and the keyboard asks the system once to show itself
        // again.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(calls, "showMySoftInput"));

        // A screen closing for another field leaves the keyboard as it is.
        mService.sendBroadcast(new Intent("com.quadarix.bobbleapp.Action.openKeyboard").putExtra("field_id", mField.getId() + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(calls, "showMySoftInput"));
    }

    @Test
    public void theMicPermissionScreenFindingThePermissionGrantedClosesAtOnceAndBringsTheKeyboardBack() throws Exception {
        final List<String> calls = watchCallsToTheSystem();
        mService.toggleMic();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The user granted it in the system settings before the screen came up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final ActivityController<DummyPermissionsActivity> screen = Robolectric.buildActivity(DummyPermissionsActivity.class, opened).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(calls, "showMySoftInput"));
    }

    @Test
    public void aHeadMadeFromTheGifPanelBringsTheKeyboardBackOnTheContentPanel() throws Exception {
        com.quadarix.bobbleapp.util.ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        final List<String> calls = watchCallsToTheSystem();
        // The head screen is started from the GIF panel, and closes.
        final Intent headScreen = new Intent();
        // The intent is marked as started from the keyboard. Sending it as the open-keyboard
        // request acts like the head screen closing.
        BobbleCoreSDK.INSTANCE.modifyActivityIntentForKeyboard(headScreen, 2);
        BobbleCoreSDK.INSTANCE.sendOpenKeyboardIntent(headScreen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(calls, "showMySoftInput"));

        // The system shows the keyboard for the field again.
        mService.onStartInputView(mService.getCurrentInputEditorInfo(), false);
        final ViewGroup panel = mInputView.findViewById(R.id.custom_view_container);
        // Up to 200 rounds of 100 ms, about twenty seconds, for the content panel to reopen with
        // the GIF and sticker container.
        for (int i = 0; i < 200 && !(panel.getChildCount() > 0 && panel.getChildAt(0) instanceof GifAndStickerContainer); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getChildAt(0) instanceof GifAndStickerContainer);
    }

    @Test
    public void theVoiceLanguageChooserOpenedOnTheFirstMicTapOpensTheMicWhenDone() throws Exception {
        final List<String> calls = watchCallsToTheSystem();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final KeyboardPreferences prefs = KeyboardPreferences.getInstance();
        // The voice-language prefs are saved first so the finally block can put them back.
        final String languages = prefs.getMultipleSelectionVoiceLanguage();
        final String language = prefs.getSelectedVoiceLanguage();
        // Marking the mic as never opened sends the first tap to the language chooser. applyEdits
        // stores the change before the toggle reads it.
        prefs.setIsMicViewAccessedOnce(false);
        prefs.applyEdits();
        try {
            mService.toggleMic();
            shadowOf(Looper.getMainLooper()).idle();
            final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SelectLanguageActivity.class.getName(), opened.getComponent().getClassName());
            // While the chooser is open, the mic view stays hidden.
            assertFalse(KeyboardSwitcher.getInstance().isMicViewVisible());
            final ActivityController<SelectLanguageActivity> screen = Robolectric.buildActivity(SelectLanguageActivity.class, opened).setup();
            screen.get().findViewById(R.id.textDoneVoiceLanguagesChooser).performClick();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, Collections.frequency(calls, "showMySoftInput"));
            assertTrue(KeyboardSwitcher.getInstance().isMicViewVisible());
            // Closes the mic again before the prefs are restored.
            mService.toggleMic();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            prefs.setIsMicViewAccessedOnce(true);
            prefs.setMultipleSelectionVoiceLanguage(languages);
            prefs.setSelectedVoiceLanguage(language);
            prefs.applyEdits();
        }
    }

    @Test
    public void thePasswordFieldTakesTheDarkThemeAndTheNextFieldTheSelectedOne() {
        // A new field starts on the light theme. The password field switches to dark, and the next
        // plain field goes back to the selected light theme.
        assertEquals(CurrentKeyboardTheme.LIGHT_THEME_ID, CurrentKeyboardTheme.getInstance().getTheme().getThemeId());
        startField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertEquals(CurrentKeyboardTheme.DARK_THEME_ID, CurrentKeyboardTheme.getInstance().getTheme().getThemeId());
        startField(InputType.TYPE_CLASS_TEXT);
        assertEquals(CurrentKeyboardTheme.LIGHT_THEME_ID, CurrentKeyboardTheme.getInstance().getTheme().getThemeId());
    }

    @Test
    public void aWordLeftByTheCursorStaysAsItIs() {
        type("he");
        mField.setSelection(0);
        // The cursor moves to the start: the old selection is 2..2, the new one 0..0, and the
        // composing span is 0..2. The keyboard then leaves "he" alone, and "x" goes in at position
        // 0.
        mService.onUpdateSelection(2, 2, 0, 0, 0, 2);
        type("x");
        assertEquals("xhe", mField.getText().toString());
    }

    @Test
    public void deleteTakesBackTheLastLetterThenTheCharacterBeforeTheCursorThenTheSelectionAndRepeatsWhileHeld() {
        type("hey");
        // The first delete takes the last letter of the composing word "hey". The next one takes
        // the space before the cursor.
        tap(Keyboard.CODE_DELETE);
        assertEquals("he", mField.getText().toString());
        type(" ");
        tap(Keyboard.CODE_DELETE);
        assertEquals("he", mField.getText().toString());
        type(" you");
        mField.setSelection(3, 6);
        // The old selection is 6..6 and the new one 3..6, with the composing span at 3..6. Delete
        // then removes the selected "you" and leaves "he ".
        mService.onUpdateSelection(6, 6, 3, 6, 3, 6);
        tap(Keyboard.CODE_DELETE);
        assertEquals("he ", mField.getText().toString());

        // Held down, delete repeats: once after the repeat timeout, then at each repeat delay.
        type("you");
        // With "you" typed, the hold leaves "he y", so two characters go during the hold.
        hold(Keyboard.CODE_DELETE, ViewConfiguration.getKeyRepeatTimeout() + ViewConfiguration.getKeyRepeatDelay());
        assertEquals("he y", mField.getText().toString());
    }

    @Test
    public void enterRunsTheFieldsActionOrStartsANewLine() {
        final List<Integer> actions = new ArrayList<>();
        startField(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        // The listener records each action code it is given.
        mField.setOnEditorActionListener((view, action, event) -> actions.add(action));
        type("cat");
        // In the search field, enter runs the search action and adds no newline.
        tap(Keyboard.CODE_ENTER);
        assertEquals("cat", mField.getText().toString());
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_SEARCH), actions);

        startField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        type("a");
        // A multi-line field has enter start a new line instead, giving "a\nb".
        tap(Keyboard.CODE_ENTER);
        type("b");
        assertEquals("a\nb", mField.getText().toString());
    }

    @Test
    public void theEmojiAndNumberRowTypesItsNumbersAndEmojisAfterTheTypedWordAndOffersTheEmojiPickedAfterAWord() throws Exception {
        type("hi");
        // Row taps type straight after the composing "hi" with no space in between.
        KeyboardSwitcher.getInstance().onTextTap("1");
        KeyboardSwitcher.getInstance().onEmojiTap("\ud83d\ude00");
        assertEquals("hi1\ud83d\ude00", mField.getText().toString());

        // Typed again, a word brings the emoji picked after it to the row, though few emojis were ever sent.
        // A window of an activity stands in for the keyboard's window, so that the row's pager makes its pages.
        ((ViewGroup) mInputView.getParent()).removeView(mInputView);
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(mInputView);
        // The typed sequence teaches the keyboard that this emoji followed "cat".
        type(" cat ");
        KeyboardSwitcher.getInstance().onEmojiTap("\ud83e\udd84");
        type(" cat");
        final View row = KeyboardSwitcher.getInstance().getEmojiNumberRowView();
        // Each round measures and lays the row out again, because its pages fill in
        // asynchronously.
        Poll.until(() -> {
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 1080, 120);
            return findText(row, "\ud83e\udd84") != null;
        });
        assertNotNull(findText(row, "\ud83e\udd84"));
    }

    @Test
    public void withThePhaseCountFromTheServerARowEmojiHeldDownGoesIntoAFieldThatTakesWebpAsABigMojiSticker() throws Exception {
        // FileProvider keeps the roots of the first app data directory it served, the store of paths those of the app it was
        // made on: this test's app sets its directory anew, as it does on start.
        dropStores(com.quadarix.bobbleapp.prefs.AppPreferences.class);
        MediaStorage.initSinhalaKeyboardDir(BobbleApp.getInstance());
        final Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The phase count is set to 4 before the field starts.
        StickerEmojiPrefs.getInstance().setPhaseCount(4);
        final List<android.net.Uri> committed = new ArrayList<>();
        final List<String> types = new ArrayList<>();
        mField = new EditText(RuntimeEnvironment.getApplication());
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.chat";
        // The wrapper intercepts commitContent, recording each URI and the first MIME type. It
        // returns true, so the keyboard sees each commit as accepted.
        final InputConnectionWrapper connection = new InputConnectionWrapper(mField.onCreateInputConnection(editorInfo), true) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committed.add(content.getContentUri());
                types.add(content.getDescription().getMimeType(0));
                return true;
            }
        };
        // The chat app's field takes WebP stickers.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/webp"});
        mService.onCreateInputMethodInterface().startInput(connection, editorInfo);
        mService.onStartInputView(editorInfo, false);
        // A window of an activity stands in for the keyboard's window, so that the row's pager makes its pages.
        ((ViewGroup) mInputView.getParent()).removeView(mInputView);
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(mInputView);
        shadowOf(Looper.getMainLooper()).idle();
        // Both holds must succeed, one on index 0 and one on index 1.
        assertTrue(EmojiRow.hold(0));
        assertTrue(EmojiRow.hold(1));
        assertEquals(Arrays.asList("image/webp", "image/webp"), types);
        for (android.net.Uri uri : committed) {
            assertEquals("content", uri.getScheme());
            // Each sticker is served as a content URI under the app's FileProvider authority, the
            // package name plus ".fileprovider".
            assertEquals(BobbleApp.getInstance().getPackageName() + ".fileprovider", uri.getAuthority());
        }
        // The two emojis give two different files.
        assertFalse(committed.get(0).equals(committed.get(1)));
        // The stickers went in only as content, so the field's text stays empty.
        assertEquals("", mField.getText().toString());
    }

    @Test
    public void aSentenceFieldStartsEachSentenceInCapitals() {
        startField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        final MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // The sentence field starts shifted, so the first key reads "Q". One letter later it
        // unshifts, and ". " shifts it again.
        assertEquals("Q", label(view.getKeyboard(), 0));
        // The shifted keyboard's key has the capital code, so the tap uses 'H' and not 'h'.
        tap('H');
        assertEquals("q", label(view.getKeyboard(), 0));
        type("i. ");
        tap('O');
        type("k");
        assertEquals("Hi. Ok", mField.getText().toString());
    }

    @Test
    public void withTopKeysOnATopRowLetterHeldDownTypesTheDigitDrawnOnIt() {
        // Without top keys, the long press still types the letter itself.
        hold('w', ViewConfiguration.getLongPressTimeout());
        assertEquals("w", mField.getText().toString());
        syncSettings("\"topKeysEnabled\": true");
        hold('w', ViewConfiguration.getLongPressTimeout());
        type("e");
        // With top keys on, the long press types the digit "2". Typing "e" afterwards shows that
        // keys work as usual once the press ends.
        assertEquals("2e", mField.getText().toString());
    }

    /** The key preview popup that the keyboard last made, or null. */
    private static PopupWindow preview() {
        // Returns null when no popup has been made, which the vibration test guards against.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aPressedLetterShowsItsPreviewUntilTheDelayAfterReleaseTheSettingsSwitchTurnsItOffAndAThemeOverridesTheSwitch() {
        touch(MotionEvent.ACTION_DOWN, 'q');
        assertTrue(preview().isShowing());
        assertEquals("q", ((TextView) preview().getContentView()).getText().toString());
        touch(MotionEvent.ACTION_UP, 'q');
        // The preview stays up after release until the dismiss delay from resources has passed.
        assertTrue(preview().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                mService.getResources().getInteger(R.integer.config_key_preview_dismiss_delay)));
        assertFalse(preview().isShowing());

        touch(MotionEvent.ACTION_DOWN, Keyboard.CODE_SPACE);
        // The space key shows no preview.
        assertFalse(preview().isShowing());
        touch(MotionEvent.ACTION_UP, Keyboard.CODE_SPACE);

        // Turned off in the app's keyboard settings, it is read when the keyboard next comes up.
        final ActivityController<KeyboardSettingsActivity> screen = Robolectric.buildActivity(KeyboardSettingsActivity.class).setup();
        // Clicking the row turns the key popup setting off. The next field reads it when it
        // starts.
        screen.get().findViewById(R.id.settingKeyPopup).performClick();
        screen.pause().stop().destroy();
        startField(InputType.TYPE_CLASS_TEXT);
        touch(MotionEvent.ACTION_DOWN, 'q');
        assertFalse(preview().isShowing());
        touch(MotionEvent.ACTION_UP, 'q');
        assertEquals("q", mField.getText().toString());

        // A theme whose settings turn the key popup on overrides the switch.
        final Theme theme = BobbleApp.getInstance().getGson().fromJson("{\"themeId\": 9001, \"themeType\": \"color\","
                + " \"settings\": {\"keyboardKeyPopup\": true}}", Theme.class);
        ShareUtils2.saveThemeToList(theme, BobbleApp.getInstance().getSettings());
        CurrentKeyboardTheme.getInstance().saveTheme(mService, 9001);
        startField(InputType.TYPE_CLASS_TEXT);
        touch(MotionEvent.ACTION_DOWN, 'q');
        assertTrue(preview().isShowing());
        touch(MotionEvent.ACTION_UP, 'q');
    }

    @Test
    public void theKeyPopupKeySoundAndCustomVibrationTheCloudSyncStoresReachTheKeyboardAsDoesTheVibrationTheSettingsScreenSets() {
        final MainKeyboardView keys = KeyboardSwitcher.getInstance().getMainKeyboardView();
        final Vibrator vibrator = (Vibrator) keys.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        tap('q');
        // By default a key tap uses the view's haptic feedback, and the vibrator is not called, so
        // its time stays at 0 ms.
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(keys).lastHapticFeedbackPerformed());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        syncSettings("\"stickerSuggestionsEnabled\": true, \"keypressPopupEnabled\": false, \"keypressSoundEnabled\": true,"
                + " \"keypressVibrationMode\": \"custom\", \"keypressCustomVibrationDuration\": 90");
        // The synced settings switch key sound on.
        assertTrue(mService.getKeyboardState().getCurrent().mSoundOn);
        touch(MotionEvent.ACTION_DOWN, 'q');
        // Custom vibration runs the vibrator for the synced 90 ms as soon as the finger goes down.
        assertEquals(90, shadowOf(vibrator).getMilliseconds());
        final PopupWindow preview = preview();
        // The synced keypressPopupEnabled false leaves no preview showing, or none made at all.
        assertFalse(preview != null && preview.isShowing());
        touch(MotionEvent.ACTION_UP, 'q');
        assertEquals("q", mField.getText().toString());

        // The settings screen's vibration row opens the dialog on the stored length; Done stores the chosen one.
        String shown = "90 ms";
        for (int duration : new int[]{30, 100}) {
            final ActivityController<KeyboardSettingsActivity> screen = Robolectric.buildActivity(KeyboardSettingsActivity.class).setup();
            screen.get().findViewById(R.id.settingVibration).performClick();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(shown, ((TextView) dialog.findViewById(R.id.durationTextView)).getText().toString());
            ((SeekBar) dialog.findViewById(R.id.durationSeekBar)).setProgress(duration - 1);
            dialog.findViewById(R.id.doneTextView).performClick();
            screen.pause().stop().destroy();
            // A new field makes the keyboard read the length stored by Done.
            startField(InputType.TYPE_CLASS_TEXT);
            tap('q');
            assertEquals(duration, shadowOf(vibrator).getMilliseconds());
            shown = duration + " ms";
        }
    }

    @Test
    public void tappedKeysGoIntoTheField() {
        type("hi");
        // The two letters tapped appear in the field in order.
        assertEquals("hi", mField.getText().toString());
    }
}
