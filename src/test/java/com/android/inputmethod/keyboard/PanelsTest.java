package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.content.FontReplyContainer;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard's content panels open from the running keyboard with their data, and act on the field. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    private BobbleKeyboard ime;
    private EditText field;
    private View inputView;

    /** The keyboard's stores are made on one test's app; each test has an app of its own. */
    private static void dropKeyboardStores() throws Exception {
        for (Class<?> type : new Class<?>[]{FontRepliesPrefs.class, ActiveLanguagesHolder.class,
                LanguagePrefs.class}) {
            Field store = type.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        }
    }

    @Before
    public void openKeyboard() throws Exception {
        dropKeyboardStores();
        // The user accepted the privacy policy in the app, as the panels require.
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        ime = Robolectric.setupService(BobbleKeyboard.class);
        field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = "com.example.chat";
        ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(editor), editor);
        inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(editor, false);
        // The keyboard's window is shown; a window of an activity stands in for it, so that
        // pagers make their pages.
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        ime.onDestroy();
        AppTeardown.dropStoppedLoggers();
        dropKeyboardStores();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out as the keyboard's window would, so that its lists make their items. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    private void tapIcon(IconType type) {
        layOut(ime.getSuggestionStripView());
        View icon = ime.getSuggestionStripView().getIconByType(type);
        if (icon != null) icon.performClick();
        idle();
    }

    /** The panel that the keyboard shows in place of its keys, once it is there. */
    private View panel() throws InterruptedException {
        ViewGroup c = inputView.findViewById(R.id.custom_view_container);
        for (int i = 0; i < 50 && c.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        View v = c.getChildCount() > 0 ? c.getChildAt(0) : null;
        if (v != null) {
            layOut(v);
            idle();
            layOut(v);
        }
        return v;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCopiedTextTappedInTheClipboardPanelIsPasted() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "meet at six"));
        idle();
        tapIcon(IconType.CLIPBOARD);
        View panel = panel();
        assertTrue(panel instanceof ShortcutView);
        View clip = findText(panel, "meet at six");
        assertNotNull(clip);
        clip.performClick();
        assertEquals("meet at six", field.getText().toString());
    }

    @Test
    public void aPhraseWrittenInTheAddDialogIsSaved() throws Exception {
        ime.onAddShortcut();
        idle();
        ViewGroup overlay = inputView.findViewById(R.id.topOverlayView);
        layOut(overlay);
        EditText phrase = overlay.findViewById(R.id.add_new_phrase_editText);
        assertNotNull(phrase);
        phrase.setText("on my way");
        overlay.findViewById(R.id.add_dialog_ok).performClick();
        com.quadarix.bobbleapp.roomDB.dao.PhraseDao phrases =
                com.quadarix.bobbleapp.roomDB.BobbleRoomDB.Companion.getInstance().phraseDao();
        for (int i = 0; i < 50 && phrases.getByText("on my way") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(phrases.getByText("on my way"));
    }

    @Test
    public void anEmojiTappedInTheEmojiPanelIsCommittedAndBecomesRecent() throws Exception {
        ime.toggleEmojis();
        idle();
        View panel = panel();
        ViewPager pager = panel.findViewById(R.id.emojiViewPager);
        pager.setCurrentItem(1, false);
        idle();
        layOut(panel);
        View emoji = findText(pager, "\uD83D\uDE02");
        assertNotNull(emoji);
        emoji.performClick();
        idle();
        assertEquals("\uD83D\uDE02", field.getText().toString());
        pager.setCurrentItem(0, false);
        idle();
        layOut(panel);
        assertNotNull(findText(pager.getChildAt(0), "\uD83D\uDE02"));
    }

    @Test
    public void aFontPickedInTheFontPanelRewritesTheTextInIt() throws Exception {
        for (int i = 0; i < 50 && FontsMapper.getInstance().getAllFontNames().isEmpty(); i++) {
            Thread.sleep(100);
        }
        field.setText("hi");
        KeyboardSwitcher.getInstance().toggleFontAndReplyView(true, 0);
        idle();
        View panel = panel();
        assertTrue(panel instanceof FontReplyContainer);
        View gothic = findText(panel, "\uD835\uDD25\uD835\uDD26");
        assertNotNull(gothic);
        gothic.performClick();
        idle();
        assertEquals("\uD835\uDD25\uD835\uDD26", field.getText().toString());
        assertEquals("Gothic", FontsMapper.getInstance().getCurrentFont());
    }
}
