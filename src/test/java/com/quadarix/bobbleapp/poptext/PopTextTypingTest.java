/*
 * Drives the real keyboard service under Robolectric. setUp clears the keyboard's singleton
 * stores, seeds placeholder pop-text templates and syncs them, then builds the service's input
 * view. It then starts input on an EditText through a wrapper that records committed content,
 * shows the window and lays the suggestion strip out at 1080 by 150. Tests tap keys by sending
 * down and up events to each key's centre, then poll the strip's pop-text image for the expected
 * visibility. tearDown undoes these steps and resets the pop-text state that PopTextUtil's
 * companion shares across tests.
 */
package com.quadarix.bobbleapp.poptext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.inputmethod.EditorInfoCompat;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.poptext.data.FeatureFlags;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** Typing in the keyboard shows the typed text as a pop text in the suggestion strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopTextTypingTest {
    private BobbleKeyboard service;
    private View strip;
    /** What the keyboard committed to the field as content, and its type. */
    private Uri committedContent;
    private String committedType;

    /** The keyboard's stores are made on one test's app; each test has an app of its own, and its own files. */
    private static void dropKeyboardStores() throws Exception {
        // Each listed class keeps its singleton in a static field named instance; setting it to
        // null through reflection drops the one made on an earlier test's app.
        for (Class<?> type : new Class<?>[]{FontRepliesPrefs.class, ActiveLanguagesHolder.class, CurrentKeyboardTheme.class,
                LanguagePrefs.class, com.quadarix.bobbleapp.prefs.AppPreferences.class}) {
            // getDeclaredField throws NoSuchFieldException if a class has no field of that name,
            // which fails setUp.
            Field store = type.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        }
        // FileProvider keeps the roots of the first app data directory it served.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches the keyboard, so the stores are made on this test's app.
        dropKeyboardStores();
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        // The keyboard's pop text starts with templates that the next sync replaces.
        FeatureFlags.INSTANCE.sharedPrefs().edit().putString(FeatureFlags.KEY_POP_TEXT,
                "[{\"id\": 7, \"tags\": [], \"keywords\": [], \"font\": {\"url\": \"\"}}]").commit();
        // Reloaded so the model holds the placeholder template before the sync.
        PopTextSettings.INSTANCE.reloadCachedModel();
        // The sync replaces the placeholder with the synced templates.
        AppDataSeeder.syncPopTexts(BobbleApp.getInstance());

        service = Robolectric.setupService(BobbleKeyboard.class);
        // The input view is created and installed by hand, as the system does when it shows the
        // keyboard.
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        EditText field = new EditText(BobbleApp.getInstance());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.chat";
        // Wraps the field's real connection so text still reaches the field, while commitContent
        // is caught and recorded; returning true reports the content as taken.
        InputConnectionWrapper connection = new InputConnectionWrapper(field.onCreateInputConnection(editorInfo), true) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, android.os.Bundle opts) {
                committedContent = content.getContentUri();
                committedType = content.getDescription().getMimeType(0);
                return true;
            }
        };
        // The chat app's field takes PNG and WebP stickers.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png", "image/webp"});
        // startInput binds the connection first, then onStartInputView starts the keyboard view
        // for this field.
        service.onCreateInputMethodInterface().startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        // The keyboard's window comes up on screen with its input area, as the system shows it.
        View window = service.getWindow().getWindow().getDecorView();
        ((WindowManager) BobbleApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).addView(
                window, new WindowManager.LayoutParams());
        window.findViewById(android.R.id.inputArea).setVisibility(View.VISIBLE);
        // Idled so that posted work from showing the window finishes before the strip is read.
        shadowOf(Looper.getMainLooper()).idle();
        strip = service.getSuggestionStripView();
        // Measured and laid out at a fixed 1080 by 150 so the strip has a real size to render
        // into.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 150);
    }

    @After
    public void tearDown() throws Exception {
        // The keyboard's window goes down, with the layout it still had to do, before the service ends and its stores go.
        AppTeardown.closeWindows();
        service.onDestroy();
        dropKeyboardStores();
        // The companion's state is shared between tests, so every field a test may set is put
        // back.
        PopTextUtil.Companion.setEnabled(false);
        PopTextUtil.Companion.setPrimaryPopText(null);
        PopTextUtil.Companion.setSecondaryPopText(null);
        PopTextUtil.Companion.setPopTypeface(null);
        PopTextUtil.Companion.setTextSize(0f); // measured for this test's screen
        AppTeardown.dropStoppedLoggers();
    }

    private static void tap(int code) {
        // Keys are looked up by code on the current main keyboard, and a char is passed as its own
        // code.
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key key = view.getKeyboard().getKey(code);
        long now = SystemClock.uptimeMillis();
        // Touching the key's centre makes the keyboard's own hit test pick this key.
        float x = key.getX() + key.getWidth() / 2f;
        float y = key.getY() + key.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same time and place make a tap with no movement.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idled so the key's handling, posted to the main looper, runs before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the strip's debounce and its render on a worker thread. */
    private ImageView popText(int visibility) throws Exception {
        ImageView pop = strip.findViewById(R.id.iv_popText);
        // Polling gives the debounce and the background render time to finish; callers check the
        // visibility again.
        Poll.until(() -> pop.getVisibility() == visibility);
        return pop;
    }

    @Test
    public void typedTextShowsAsAPopTextAndGoesWhenDeleted() throws Exception {
        // Five letters typed, so the five deletes below remove the whole word.
        for (char c : "hello".toCharArray()) tap(c);
        ImageView pop = popText(View.VISIBLE);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertNotNull(pop.getDrawable());

        for (int i = 0; i < 5; i++) tap(Keyboard.CODE_DELETE);
        assertEquals(View.GONE, popText(View.GONE).getVisibility());
    }

    @Test
    public void aTappedPopTextGoesIntoTheFieldAsAWebpSticker() throws Exception {
        for (char c : "hi".toCharArray()) tap(c);
        // The commit can arrive after the click returns, hence the poll that follows.
        popText(View.VISIBLE).performClick();
        Poll.until(() -> committedContent != null);
        assertEquals("content", committedContent.getScheme());
        // The URI comes through the app's FileProvider, whose cached roots setUp clears.
        assertEquals(BobbleApp.getInstance().getPackageName() + ".fileprovider", committedContent.getAuthority());
        // WebP is one of the two types the field declared in setUp.
        assertEquals("image/webp", committedType);
    }

    @Test
    public void theKeyboardOpensWithTheTemplatesTheLastSyncStored() {
        // 1 is the synced primary's id; the placeholder seeded in setUp had id 7.
        assertEquals(1, PopTextUtil.Companion.getPrimaryPopText().getId());
    }

    @Test
    public void theGifAndStickerSwitchFollowsTheFieldTheKeyboardOpensOn() {
        // The plain text field opened in setUp leaves the GIF and sticker switch on.
        assertTrue(PopTextSettings.INSTANCE.getGifStickerEnabled());
        EditorInfo password = new EditorInfo();
        password.packageName = "com.example.chat";
        password.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        // The current view is finished first, as the system does when switching fields.
        service.onFinishInputView(false);
        service.onStartInputView(password, false);
        // A password field turns the switch off.
        assertFalse(PopTextSettings.INSTANCE.getGifStickerEnabled());
    }
}
