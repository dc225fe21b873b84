/*
 * Drives a MainKeyboardView with synthetic touch events under Robolectric and checks the order of
 * press, code and release callbacks it reports, along with which keys the shifted and symbol
 * layouts hold. setUp builds a layout set for a 1000 by 400 keyboard, attaches its alphabet
 * keyboard to the view, and installs a listener that appends each callback as a string to mEvents.
 * The tests then compare that list with an expected one. Each touch lands at the centre of a key,
 * so the view resolves it to that key.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainKeyboardViewTest {
    /**
     * Filled in call order by the listener set in setUp. JUnit makes a new instance for each test
     * method, so every test starts with this list empty.
     */
    private final List<String> mEvents = new ArrayList<>();
    private MainKeyboardView mView;
    private KeyboardLayoutSet mLayoutSet;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        KeyboardLayoutSet.onKeyboardThemeChanged();
        mLayoutSet = new KeyboardLayoutSet.Builder(context, new EditorInfo())
                .setKeyboardGeometry(1000, 400).setVoiceInputKeyEnabled(true).build();
        mView = new MainKeyboardView(context);
        // Only the alphabet element is attached to the view. The shifted and symbol keyboards are
        // read straight from mLayoutSet in shiftedAndSymbolLayoutsChangeTheKeys.
        mView.setKeyboard(mLayoutSet.getKeyboard(KeyboardId.ELEMENT_ALPHABET));
        mView.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
                mEvents.add("press " + code);
            }

            @Override
            public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
                mEvents.add("code " + code);
            }

            @Override
            public void onReleaseKey(int code, boolean withSliding) {
                // The suffix marks a release caused by the finger moving off the key, as in the
                // slide test's expected "release -3 sliding".
                mEvents.add("release " + code + (withSliding ? " sliding" : ""));
            }
        });
    }

    /**
     * Sends one MotionEvent at the key's centre with meta state 0. For a key at x 100 with width
     * 80, x is 100 + 40 = 140. Down and up carry the same times, so a tap has zero length.
     */
    private void touch(int action, Key key) {
        final long now = SystemClock.uptimeMillis();
        mView.onTouchEvent(MotionEvent.obtain(now, now, action,
                key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, 0));
    }

    @Test
    public void tappingAKeyPressesTypesAndReleasesIt() {
        final Key q = mView.getKeyboard().getKey('q');
        touch(MotionEvent.ACTION_DOWN, q);
        touch(MotionEvent.ACTION_UP, q);
        // 113 is the char code of q. A tap reports press, then code, then release.
        assertEquals(List.of("press 113", "code 113", "release 113"), mEvents);
    }

    @Test
    public void slidingToAnotherKeyReleasesTheFirstWithSlidingAndTypesTheSecond() {
        final Keyboard keyboard = mView.getKeyboard();
        final Key symbols = keyboard.getKey(Keyboard.CODE_SWITCH_ALPHA_SYMBOL);
        final Key w = keyboard.getKey('w');
        touch(MotionEvent.ACTION_DOWN, symbols);
        touch(MotionEvent.ACTION_MOVE, w);
        touch(MotionEvent.ACTION_UP, w);
        // Sliding off the switch key releases it with the sliding flag and never reports its code.
        // w (119) then gets a press, code and release of its own.
        assertEquals(List.of("press -3", "release -3 sliding", "press 119", "code 119",
                "release 119"), mEvents);
    }

    @Test
    public void shiftedAndSymbolLayoutsChangeTheKeys() {
        assertNotNull(mLayoutSet.getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED).getKey('Q'));
        // In the manually shifted layout the key carries the upper-case code, so a lookup of
        // lower-case q returns null.
        assertNull(mLayoutSet.getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED).getKey('q'));
        final Keyboard symbols = mLayoutSet.getKeyboard(KeyboardId.ELEMENT_SYMBOLS);
        assertNotNull(symbols.getKey('1'));
        assertEquals("ABC", symbols.getKey(Keyboard.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        assertNotNull(symbols.getKey(Keyboard.CODE_SHORTCUT));
        assertEquals(KeyboardId.ELEMENT_SYMBOLS, symbols.mId.mElementId);
    }
}
