/*
 * Touches reach onTouchEvent, which finds the key under each point, keeps it as the pressed key
 * and reports presses, codes and releases to the listener. onDraw paints every key and gives the
 * pressed key its own colour. Holding a key uses callbacks on a main-looper handler: a repeat
 * callback that posts itself again, and a long-press callback that only sets a flag, which is read
 * when the finger lifts. The preview popup is built on first use and then reused; each new key
 * shows it again, and a delayed callback closes it after release. cancelAllOngoingEvents clears
 * the pressed key and the pending hold callbacks, and setKeyboard runs it before swapping
 * keyboards.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;

/**
 * Draws the keys of the current {@link Keyboard} and turns touches into key events for its
 * {@link KeyboardActionListener}: a press when a finger lands on a key, the key's code and a
 * release when it lifts. Sliding to another key releases the first key with sliding and presses
 * the new one. Delete held down repeats (isKeyRepeat) until the finger lifts; with top keys on, a
 * top-row letter held down types the digit drawn on it. While the key preview is enabled, a pressed key that types
 * a character shows its label in a popup above it, in the keys' colours, until the dismiss delay
 * after its release.
 */
public class MainKeyboardView extends View {
    public static final KeyPreviewDrawParams mKeyPreviewDrawParams = new KeyPreviewDrawParams();

    private Keyboard mKeyboard;
    private KeyboardActionListener mListener;
    /**
     * The key under the finger, or null; it is drawn pressed, released on slide or lift, and
     * repeated by mKeyRepeat.
     */
    private Key mCurrentKey;
    /**
     * Counts repeats since the current press; ACTION_UP sends the key's code only while this is
     * still 0, so a delete that repeated three times types nothing more on lift.
     */
    private int mRepeatCount;
    /**
     * Bound to the main looper, so hold, repeat and dismiss callbacks run on the thread that
     * handles touches and drawing.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLongPressed;
    /**
     * Only records that the long-press timeout passed; the digit itself is typed at ACTION_UP.
     */
    private final Runnable mLongPress = () -> mLongPressed = true;
    /**
     * Each run types the current key once more with the repeat flag set, then posts itself again
     * after the key repeat delay, so it goes on until cancelHoldTimers removes it; a 50 ms delay
     * would give about 20 deletes a second.
     */
    private final Runnable mKeyRepeat = new Runnable() {
        @Override
        public void run() {
            // Stops without posting again if the key or listener went away in between.
            if (mCurrentKey == null || mListener == null) return;
            mRepeatCount++;
            mListener.onCodeInput(mCurrentKey.getCode(), mCurrentKey.getX(), mCurrentKey.getY(), true);
            mHandler.postDelayed(this, ViewConfiguration.getKeyRepeatDelay());
        }
    };

    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mKeyRect = new RectF();
    private int mKeyColor;
    private int mPressedKeyColor;
    private int mSpaceBarTextColor;
    /**
     * Inset on every side of a key and also its corner radius, in pixels: three
     * density-independent pixels, so 6 px at density 2.
     */
    private float mKeyGap;

    private boolean mKeyPreviewPopupEnabled;
    private int mKeyPreviewPopupDismissDelay;
    private boolean mHasCustomKeyPreviewAnimationParams;
    private float mKeyPreviewShowUpStartXScale;
    private float mKeyPreviewShowUpStartYScale;
    private int mKeyPreviewShowUpDuration;
    private float mKeyPreviewDismissEndXScale;
    private float mKeyPreviewDismissEndYScale;
    private int mKeyPreviewDismissDuration;
    private PopupWindow mPreviewPopup;
    private TextView mPreviewText;
    /**
     * Posted when the finger lifts, with the dismiss delay, and removed by any new preview, so
     * quick typing keeps one popup on screen.
     */
    private final Runnable mDismissPreview = this::dismissKeyPreview;

    private boolean mShortcutKeyEnabled = true;
    /** True while the row above the keys shows digits, so the top letters carry no digit hints. */
    private boolean mTopVisuals = true;
    private boolean mAccentedCharacterEnabled;
    /**
     * Start time in uptime milliseconds, or -1 while no timer runs.
     */
    private long mDoubleTapShiftKeyTimerStart = -1;

    public MainKeyboardView(final Context context) {
        this(context, null);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        resetKeyBackgroundParams();
        resetTextParams();
        resetSpaceBarTextColor(context);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mListener = listener;
    }

    public void setKeyboard(final Keyboard keyboard) {
        // Clears the pressed key and the hold callbacks first, so no key of the old keyboard stays
        // pressed or repeats on the new one.
        cancelAllOngoingEvents();
        mKeyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void setKeyPreviewPopupEnabled(final boolean previewEnabled, final int delay) {
        mKeyPreviewPopupEnabled = previewEnabled;
        mKeyPreviewPopupDismissDelay = delay;
        // Turning previews off also closes an open one at once instead of waiting for its delayed
        // dismissal.
        if (!previewEnabled) dismissKeyPreviewNow();
    }

    public void setKeyPreviewAnimationParams(final boolean hasCustomAnimationParams,
            final float showUpStartXScale, final float showUpStartYScale, final int showUpDuration,
            final float dismissEndXScale, final float dismissEndYScale, final int dismissDuration) {
        mHasCustomKeyPreviewAnimationParams = hasCustomAnimationParams;
        mKeyPreviewShowUpStartXScale = showUpStartXScale;
        mKeyPreviewShowUpStartYScale = showUpStartYScale;
        mKeyPreviewShowUpDuration = showUpDuration;
        mKeyPreviewDismissEndXScale = dismissEndXScale;
        mKeyPreviewDismissEndYScale = dismissEndYScale;
        mKeyPreviewDismissDuration = dismissDuration;
    }

    /** The shortcut (voice) key is drawn greyed out while the shortcut input method isn't ready. */
    public void updateShortcutKey(final boolean available) {
        mShortcutKeyEnabled = available;
        invalidate();
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setTopVisuals(final boolean numberRowShown) {
        mTopVisuals = numberRowShown;
        invalidate();
    }

    public void setAccentedCharacterEnabled(final boolean enabled) {
        mAccentedCharacterEnabled = enabled;
    }

    public void setOnKeyBorder() {
        invalidate();
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    public void updateKeyboardView() {
        requestLayout();
        invalidate();
    }

    public void resetGestureParams() {
        cancelAllOngoingEvents();
    }

    public void resetTextParams() {
        final Resources res = getResources();
        mTextPaint.setColor(res.getColor(R.color.keyboard_key_text));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(res.getDimension(R.dimen.keyboard_key_text_size));
        invalidate();
    }

    public void resetKeyBackgroundParams() {
        final Resources res = getResources();
        mKeyColor = res.getColor(R.color.keyboard_key_background);
        mPressedKeyColor = res.getColor(R.color.keyboard_key_background_pressed);
        mKeyGap = res.getDisplayMetrics().density * 3;
        invalidate();
    }

    public void resetSpaceBarTextColor(final Context context) {
        mSpaceBarTextColor = context.getResources().getColor(R.color.keyboard_space_bar_text);
        invalidate();
    }

    public void startDoubleTapShiftKeyTimer() {
        mDoubleTapShiftKeyTimerStart = SystemClock.uptimeMillis();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        mDoubleTapShiftKeyTimerStart = -1;
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        // Example: started at 1000 ms and checked at 1200 ms with a 300 ms double-tap timeout,
        // this gives true; at 1300 ms it gives false, and -1 gives false.
        return mDoubleTapShiftKeyTimerStart >= 0 && SystemClock.uptimeMillis()
                - mDoubleTapShiftKeyTimerStart < ViewConfiguration.getDoubleTapTimeout();
    }

    /** This view opens no panel of more keys. */
    public boolean isShowingMoreKeysPanel() {
        return false;
    }

    public void cancelAllOngoingEvents() {
        // Clears the pressed key without calling onReleaseKey; ACTION_CANCEL sends the release
        // itself before calling this.
        cancelHoldTimers();
        if (mCurrentKey != null) {
            mCurrentKey = null;
            // Redraws only when a key was shown pressed.
            invalidate();
        }
    }

    public void onHideWindow() {
        cancelAllOngoingEvents();
        dismissKeyPreviewNow();
        cancelDoubleTapShiftKeyTimer();
    }

    public void closing() {
        cancelAllOngoingEvents();
        dismissKeyPreviewNow();
        cancelDoubleTapShiftKeyTimer();
    }

    public void deallocateMemory() {
        // closing runs first, so the pressed key, timers and popup are cleared before the keyboard
        // reference is dropped.
        closing();
        mKeyboard = null;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (mKeyboard == null) {
            // With no keyboard the view measures like a plain View.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width follows the spec, but the height is the keyboard's occupied height plus
        // vertical padding, whatever the spec allows.
        setMeasuredDimension(resolveSize(mKeyboard.mOccupiedWidth, widthMeasureSpec),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null) return;
        // Digit hints need top keys on, no number row and an alphabet keyboard; hintDigit checks
        // the same conditions, so the digit typed matches the one drawn.
        final boolean topRowHints = mAccentedCharacterEnabled && !mTopVisuals && mKeyboard.mId.isAlphabetKeyboard();
        // Example: with 40 px key text the hints are drawn at 20 px.
        final float hintSize = mTextPaint.getTextSize() / 2;
        int topRowIndex = 0;
        for (final Key key : mKeyboard.getKeys()) {
            mKeyPaint.setColor(key == mCurrentKey ? mPressedKeyColor : mKeyColor);
            // Shifted down by the top padding, matching onTouchEvent, which subtracts it; a key at
            // x 0 and 100 wide with a 6 px gap fills x 6 to 94.
            mKeyRect.set(key.getX() + mKeyGap, key.getY() + getPaddingTop() + mKeyGap,
                    key.getX() + key.getWidth() - mKeyGap, key.getY() + getPaddingTop() + key.getHeight() - mKeyGap);
            canvas.drawRoundRect(mKeyRect, mKeyGap, mKeyGap, mKeyPaint);
            // Saved so the space bar colour and the alpha below affect this key only; it is
            // restored at the end of the loop.
            final int textColor = mTextPaint.getColor();
            if (key.getCode() == Keyboard.CODE_SPACE) {
                mTextPaint.setColor(mSpaceBarTextColor);
            }
            // A disabled shortcut key is drawn at alpha 96 of 255, about 38 percent; every other
            // key is drawn at full alpha.
            mTextPaint.setAlpha(key.getCode() == Keyboard.CODE_SHORTCUT && !mShortcutKeyEnabled ? 96 : 255);
            // Ascent is negative, so subtracting half of descent plus ascent places the baseline
            // where the glyphs sit centred vertically in the key.
            canvas.drawText(key.getLabel(), mKeyRect.centerX(),
                    mKeyRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            // Only keys with y 0 get hints, counted in key order and capped at ten.
            if (topRowHints && key.getY() == 0 && topRowIndex < 10) {
                // With top keys on, digits 1..9 and 0 over the top letter row while no number row is shown.
                final float size = mTextPaint.getTextSize();
                mTextPaint.setTextSize(hintSize);
                // (index + 1) % 10 gives 1 to 9 for the first nine keys and 0 for the tenth; the
                // digit's centre sits hintSize in from the right edge, with its baseline hintSize
                // below the top.
                canvas.drawText(String.valueOf((topRowIndex + 1) % 10), mKeyRect.right - hintSize,
                        mKeyRect.top + hintSize, mTextPaint);
                // Restored so the next key's label is drawn at full size.
                mTextPaint.setTextSize(size);
                topRowIndex++;
            }
            mTextPaint.setColor(textColor);
        }
    }

    /** Delete repeats once held for the key repeat timeout; a hinted letter long pressed types its digit. */
    private void startHoldTimers(final Key key) {
        // Reset on every press, so a repeat count or long press left from an earlier key can't
        // change what this key types on lift.
        mRepeatCount = 0;
        mLongPressed = false;
        if (key.getCode() == Keyboard.CODE_DELETE) {
            // Repeating waits the key repeat timeout before its first run; after that, mKeyRepeat
            // paces itself.
            mHandler.postDelayed(mKeyRepeat, ViewConfiguration.getKeyRepeatTimeout());
        } else if (hintDigit(key) >= 0) {
            mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
        }
    }

    private void cancelHoldTimers() {
        mHandler.removeCallbacks(mKeyRepeat);
        mHandler.removeCallbacks(mLongPress);
    }

    /** The digit drawn on a key of the top letter row (top keys on, no number row shown), or -1. */
    private int hintDigit(final Key key) {
        // Returns a character code, not a number: index 0 gives '0' + 1, the code of '1', and
        // index 9 gives the code of '0'.
        if (!mAccentedCharacterEnabled || mTopVisuals || !mKeyboard.mId.isAlphabetKeyboard() || key.getY() != 0) return -1;
        int index = 0;
        for (final Key other : mKeyboard.getKeys()) {
            // index counts the y-0 keys before this one, the same count onDraw uses for its hints.
            if (other == key) return index < 10 ? '0' + (index + 1) % 10 : -1;
            if (other.getY() == 0) index++;
        }
        return -1;
    }

    /** Shows the key's label above it; shift, delete, space, enter and the other function keys show none. */
    private void showKeyPreview(final Key key) {
        // Drops a pending dismissal from the previous release, so it can't close this preview.
        mHandler.removeCallbacks(mDismissPreview);
        // Codes at or below CODE_SPACE get no preview, and sliding off every key (null) closes the
        // open one.
        if (!mKeyPreviewPopupEnabled || key == null || key.getCode() <= Keyboard.CODE_SPACE) {
            dismissKeyPreviewNow();
            return;
        }
        if (mPreviewPopup == null) {
            mPreviewText = new TextView(getContext());
            mPreviewText.setGravity(Gravity.CENTER);
            mPreviewPopup = new PopupWindow(mPreviewText);
            // Not touchable, so touches still reach the keys; with clipping off, the popup can sit
            // above this view's top edge, where the top row's preview goes.
            mPreviewPopup.setTouchable(false);
            mPreviewPopup.setClippingEnabled(false);
        }
        // Cancelling a running dismissal animation also drops its end action, which would
        // otherwise close the popup just shown.
        mPreviewText.animate().cancel();
        mPreviewText.setText(key.getLabel());
        mPreviewText.setTextColor(mTextPaint.getColor());
        mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextPaint.getTextSize() * 1.5f);
        mPreviewText.setBackgroundColor(mPressedKeyColor);
        final int[] origin = new int[2];
        getLocationInWindow(origin);
        final int x = origin[0] + key.getX();
        // One key height above the key, in window coordinates: a key at y 0 in a view at window y
        // 800, with 10 px top padding and 120 px keys, puts the popup's top at 690.
        final int y = origin[1] + getPaddingTop() + key.getY() - key.getHeight();
        // A popup already showing is moved and resized in place instead of being closed and shown
        // again.
        if (mPreviewPopup.isShowing()) {
            mPreviewPopup.update(x, y, key.getWidth(), key.getHeight());
        } else {
            mPreviewPopup.setWidth(key.getWidth());
            mPreviewPopup.setHeight(key.getHeight());
            mPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
        if (mHasCustomKeyPreviewAnimationParams) {
            mPreviewText.setScaleX(mKeyPreviewShowUpStartXScale);
            mPreviewText.setScaleY(mKeyPreviewShowUpStartYScale);
            mPreviewText.animate().scaleX(1f).scaleY(1f).setDuration(mKeyPreviewShowUpDuration);
        } else {
            // Reset because a dismissal animation may have left the text scaled down.
            mPreviewText.setScaleX(1f);
            mPreviewText.setScaleY(1f);
        }
    }

    private void dismissKeyPreview() {
        if (mPreviewPopup == null || !mPreviewPopup.isShowing()) return;
        if (mHasCustomKeyPreviewAnimationParams) {
            // The popup closes when the shrink animation ends, not at once.
            mPreviewText.animate().scaleX(mKeyPreviewDismissEndXScale).scaleY(mKeyPreviewDismissEndYScale)
                    .setDuration(mKeyPreviewDismissDuration).withEndAction(mPreviewPopup::dismiss);
        } else {
            mPreviewPopup.dismiss();
        }
    }

    private void dismissKeyPreviewNow() {
        mHandler.removeCallbacks(mDismissPreview);
        if (mPreviewPopup != null) {
            // The animation is cancelled first, so its end action can't run later.
            mPreviewText.animate().cancel();
            mPreviewPopup.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Without a keyboard or listener, touches are not consumed.
        if (mKeyboard == null || mListener == null) return false;
        final int x = (int) event.getX();
        // Shifted by the top padding into keyboard coordinates, the same offset onDraw adds;
        // getKeyAt is handed points off every key too.
        final int y = (int) event.getY() - getPaddingTop();
        final Key key = mKeyboard.getKeyAt(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentKey = key;
                showKeyPreview(key);
                if (key != null) {
                    // The last argument is true only while a single finger is down.
                    mListener.onPressKey(key.getCode(), 0, event.getPointerCount() == 1);
                    startHoldTimers(key);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a change of key matters; moving within the same key does nothing.
                if (key != mCurrentKey) {
                    cancelHoldTimers();
                    if (mCurrentKey != null) {
                        // The old key is released with the sliding flag set and no code is sent
                        // for it.
                        mListener.onReleaseKey(mCurrentKey.getCode(), true);
                    }
                    mCurrentKey = key;
                    showKeyPreview(key);
                    if (key != null) {
                        mListener.onPressKey(key.getCode(), 0, event.getPointerCount() == 1);
                        startHoldTimers(key);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                cancelHoldTimers();
                // Scheduled on every lift, even with no key pressed; the next showKeyPreview
                // removes it.
                mHandler.postDelayed(mDismissPreview, mKeyPreviewPopupDismissDelay);
                if (mCurrentKey != null) {
                    final Key released = mCurrentKey;
                    mCurrentKey = null;
                    // A hinted letter held past the long-press timeout types its digit instead of
                    // its own code.
                    final int digit = mLongPressed ? hintDigit(released) : -1;
                    // A key that repeated while held has typed already.
                    if (digit >= 0) {
                        mListener.onCodeInput(digit, x, y, false);
                    } else if (mRepeatCount == 0) {
                        mListener.onCodeInput(released.getCode(), x, y, false);
                    }
                    mListener.onReleaseKey(released.getCode(), false);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentKey != null) {
                    // Cancel reports the release but types nothing.
                    mListener.onReleaseKey(mCurrentKey.getCode(), false);
                }
                cancelAllOngoingEvents();
                dismissKeyPreviewNow();
                return true;
            default:
                return true;
        }
    }
}
