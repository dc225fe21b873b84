/*
 * Exercises the delete-key touch listener by feeding it raw down and up events and advancing
 * Robolectric's main looper clock. Two fake listeners write into one shared call log: the keyboard
 * action listener records each delete, tagged when it is a repeat, and the backspace listener
 * records key down and up. The order of entries in that log is the contract the tests assert. One
 * test holds the key and then releases it. The other detaches the keyboard listener while the key
 * is still held.
 */
package com.android.inputmethod.keyboard.emoji;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadarix.bobbleapp.speechToTextIme.KeyEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeleteKeyOnTouchListenerTest {

    /**
     * A single log shared by both fake listeners, so the assertions see how their calls
     * interleave.
     */
    private final List<String> calls = new ArrayList<>();

    private final KeyboardActionListener keyboard = new KeyboardActionListener() {
        @Override
        public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        }

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
            // Encodes each call as "delete" or "other", with "+repeat" added for repeated input,
            // so one string list captures both the key code and the repeat flag.
            calls.add((primaryCode == Keyboard.CODE_DELETE ? "delete" : "other") + (isKeyRepeat ? "+repeat" : ""));
        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding) {
        }
    };

    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at (0,0) with the current uptime, since the tests depend
        // only on the action and not on position.
        return MotionEvent.obtain(now, now, action, 0, 0, 0);
    }

    @Test
    public void holdingDeleteRepeatsUntilReleased() {
        DeleteKeyOnTouchListener listener = new DeleteKeyOnTouchListener(RuntimeEnvironment.getApplication());
        listener.setKeyboardActionListener(keyboard);
        listener.setOnBackSpaceEvent(new KeyEventListener() {
            @Override
            public void onKeyDown(View view) {
                calls.add("down");
            }

            @Override
            public void onKeyUp() {
                calls.add("up");
            }
        });
        View key = new View(RuntimeEnvironment.getApplication());

        listener.onTouch(key, event(MotionEvent.ACTION_DOWN));
        // The expected list fixes the timing: 460 ms of holding yields one plain delete followed
        // by two repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(460));
        listener.onTouch(key, event(MotionEvent.ACTION_UP));
        // A further 500 ms after release must add no deletes, which shows that the repeating
        // stopped on key-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The backspace listener's "down" comes before the first delete, and "up" comes last.
        assertEquals(List.of("down", "delete", "delete+repeat", "delete+repeat", "up"), calls);
    }

    @Test
    public void aRemovedKeyboardGetsNoMoreDeletes() {
        DeleteKeyOnTouchListener listener = new DeleteKeyOnTouchListener(RuntimeEnvironment.getApplication());
        listener.setKeyboardActionListener(keyboard);
        View key = new View(RuntimeEnvironment.getApplication());

        // No backspace listener is set here, so only delete entries can appear.
        listener.onTouch(key, event(MotionEvent.ACTION_DOWN));
        listener.removeKeyboardActionListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The delete sent on the press survives, but 500 ms of looper time after detaching
        // produces no repeats.
        assertEquals(List.of("delete"), calls);
    }
}
