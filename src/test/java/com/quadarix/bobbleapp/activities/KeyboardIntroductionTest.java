package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.EmojiRow;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The keyboard tutorial (job 4) moves on as the user tries each feature in its field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardIntroductionTest {
    private BobbleKeyboard ime;
    private View inputView;
    private ActivityController<KeyboardIntroductionActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (ime != null) ime.onDestroy();
        if (screen != null) screen.pause().stop().destroy();
        StickerEmojiPrefs.getInstance().setPhaseCount(-1);
        // The keyboard outlives the tutorial screen that listened to it.
        KeyboardSwitcher.getInstance().setUnlockFeatureListener(null);
        AppTeardown.dropStoppedLoggers();
    }

    /** The keyboard comes up for the field. */
    private void startInputIn(EditText field, String packageName) {
        EditorInfo editor = new EditorInfo();
        editor.packageName = packageName;
        ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(editor), editor);
        ime.onStartInputView(editor, false);
    }

    /** The keyboard comes up for the field, and the GIF and sticker panel is opened and closed there. */
    private void openAndCloseTheContentPanelIn(EditText field, String packageName) throws Exception {
        startInputIn(field, packageName);
        ime.openStickerKeyboard();
        ViewGroup panels = inputView.findViewById(R.id.custom_view_container);
        Poll.until(() -> panels.getChildCount() > 0 && panels.getChildAt(0) instanceof GifAndStickerContainer);
        assertTrue(panels.getChildAt(0) instanceof GifAndStickerContainer);
        ime.hideGifAndStickerView();
        // The tutorial shows the unlock for three seconds before it moves on to the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The tutorial opens at the page, and the keyboard's window is shown. */
    private KeyboardIntroductionActivity openTutorialAt(int page) {
        screen = Robolectric.buildActivity(KeyboardIntroductionActivity.class).setup();
        KeyboardIntroductionActivity tutorial = screen.get();
        tutorial.getBinding().viewPager2.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, tutorial.getCurrentPage());
        ime = Robolectric.setupService(BobbleKeyboard.class);
        inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        // A window of an activity stands in for the keyboard's window.
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        return tutorial;
    }

    @Test
    public void closingTheStickerPanelInTheTutorialsFieldCompletesItsStickerStepAndInAChatFieldDoesNot() throws Exception {
        // The user accepted the privacy policy, as the keyboard's panels require.
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        KeyboardIntroductionActivity tutorial = openTutorialAt(1);

        openAndCloseTheContentPanelIn(new EditText(RuntimeEnvironment.getApplication()), "com.example.chat");
        assertEquals(1, tutorial.getCurrentPage());
        assertTrue(tutorial.getCompletedKeys().isEmpty());
        openAndCloseTheContentPanelIn(tutorial.getBinding().editText, RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Collections.singletonList("sticker_gif"), tutorial.getCompletedKeys());
    }

    @Test
    public void holdingARowEmojiInTheTutorialsFieldCompletesItsBigMojiPageAndInAChatFieldDoesNot() {
        // The server's config turned BigMoji on.
        StickerEmojiPrefs.getInstance().setPhaseCount(4);
        KeyboardIntroductionActivity tutorial = openTutorialAt(2);

        startInputIn(new EditText(RuntimeEnvironment.getApplication()), "com.example.chat");
        assertFalse(EmojiRow.hold(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, tutorial.getCurrentPage());
        assertTrue(tutorial.getCompletedKeys().isEmpty());
        startInputIn(tutorial.getBinding().editText, RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(EmojiRow.hold(0));
        // The tutorial shows the unlock for three seconds before it moves on to the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Collections.singletonList("bigmoji"), tutorial.getCompletedKeys());
    }
}
