/*
 * Drives the keyboard's add-phrase dialog through a real keyboard service. The test opens the
 * dialog, types only spaces and presses OK. It then checks that the invalid-shortcut toast
 * appeared, that the same dialog is still the top child of the overlay, and that the phrase table
 * did not grow.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.services.ChatFieldKeyboard;
import com.quadarix.bobbleapp.util.ShareUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The keyboard's phrase dialog checks what was typed before it saves a phrase. */
@RunWith(RobolectricTestRunner.class)
public class AddOrEditPhraseDialogTest {
    private BobbleKeyboard ime;

    @After
    public void tearDown() throws Exception {
        // The service is destroyed only when one was created, so a test that failed early still
        // tears down cleanly.
        if (ime != null) ime.onDestroy();
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void aBlankPhraseIsRefusedAndTheDialogStaysOpen() throws Exception {
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);
        ChatFieldKeyboard keyboard = new ChatFieldKeyboard();
        ime = keyboard.service;
        View inputView = keyboard.inputView;
        // The phrase count is taken before the dialog opens, so the final check compares against
        // whatever rows the database already held.
        int saved = BobbleRoomDB.Companion.getInstance().phraseDao().getAll().size();

        ime.onAddShortcut();
        // Runs the main-looper work queued by the shortcut call, so the dialog is attached to the
        // overlay before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup overlay = inputView.findViewById(R.id.topOverlayView);
        // The dialog is taken to be the newest child of the top overlay, which is the last one.
        View dialog = overlay.getChildAt(overlay.getChildCount() - 1);
        ((EditText) dialog.findViewById(R.id.add_new_phrase_editText)).setText("   ");
        dialog.findViewById(R.id.add_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives any background work time to finish, and the second idle runs whatever
        // that work posted back to the main thread before the assertions read the results.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_shortcut), ShadowToast.getTextOfLatestToast());
        // The same view instance must still be on top, meaning the dialog was neither closed nor
        // replaced.
        assertSame(dialog, overlay.getChildAt(overlay.getChildCount() - 1));
        assertEquals(saved, BobbleRoomDB.Companion.getInstance().phraseDao().getAll().size());
    }
}
