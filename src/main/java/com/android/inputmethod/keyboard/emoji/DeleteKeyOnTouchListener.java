/*
 * Drives deletes through the KeyboardActionListener from raw touch events. ACTION_DOWN deletes at
 * once and posts a self-repeating runnable on a main-thread handler. It first fires after 400 ms
 * and then every 50 ms, until ACTION_UP or ACTION_CANCEL removes it.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadarix.bobbleapp.speechToTextIme.KeyEventListener;

/**
 * The delete key of the emoji panel: a press deletes once, and holding it deletes again at the key
 * repeat rate until it is released. The press and release also go to the back-space event listener.
 */
public class DeleteKeyOnTouchListener implements View.OnTouchListener {
    private static final long REPEAT_START_DELAY_MS = 400;
    private static final long REPEAT_INTERVAL_MS = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mKeyboardActionListener;
    private KeyEventListener mOnBackSpaceEvent;
    /**
     * Number of repeats in the current press; reset to 0 on each ACTION_DOWN and passed to
     * onPressKey.
     */
    private int mRepeatCount;

    /**
     * Reposts itself on each run, so removing it from the handler is the only way the repeat ends.
     * Holding for one second gives the first delete plus repeats at 400, 450, ... 1000 ms, 14
     * deletes in all.
     */
    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            mRepeatCount++;
            delete(true);
            mHandler.postDelayed(this, REPEAT_INTERVAL_MS);
        }
    };

    public DeleteKeyOnTouchListener(Context context) {
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    /**
     * Also cancels a pending repeat, so a key still held when the listener is removed stops
     * scheduling deletes.
     */
    public void removeKeyboardActionListener() {
        mHandler.removeCallbacks(mRepeat);
        mKeyboardActionListener = null;
    }

    public void setOnBackSpaceEvent(KeyEventListener onBackSpaceEvent) {
        mOnBackSpaceEvent = onBackSpaceEvent;
    }

    private void delete(boolean isRepeat) {
        if (mKeyboardActionListener == null) return;
        // Each delete is a full press, code input and release of the delete code; the repeat flag
        // is false only for the delete made on ACTION_DOWN.
        mKeyboardActionListener.onPressKey(Keyboard.CODE_DELETE, mRepeatCount, true);
        mKeyboardActionListener.onCodeInput(Keyboard.CODE_DELETE, -1, -1, isRepeat);
        mKeyboardActionListener.onReleaseKey(Keyboard.CODE_DELETE, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                mRepeatCount = 0;
                if (mOnBackSpaceEvent != null) mOnBackSpaceEvent.onKeyDown(v);
                delete(false);
                mHandler.postDelayed(mRepeat, REPEAT_START_DELAY_MS);
                // Consuming ACTION_DOWN is what lets the view receive the later up or cancel event
                // that stops the repeat.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                mHandler.removeCallbacks(mRepeat);
                if (mOnBackSpaceEvent != null) mOnBackSpaceEvent.onKeyUp();
                return true;
            default:
                return false;
        }
    }
}
