/*
 * Draws a 1 dp outline around each key of the keyboard given to setmKeyBoard, but only while the
 * border preference read by resetKeyBackgroundParams is on. Both setters invalidate, so a change
 * shows at the next draw.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.KeyboardPrefs;

/**
 * Lies over the main keyboard view and draws the key borders of its keyboard when the user has
 * turned them on ("keyBorderEnabled").
 */
public class MainKeyboardOverlayView extends View {
    private static final String PREF_KEY_BORDER_ENABLED = "keyBorderEnabled";

    private Keyboard mKeyboard;
    private boolean mKeyBorderEnabled;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MainKeyboardOverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the density, which is one dp in pixels.
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(context.getResources().getColor(R.color.keyboard_key_border));
    }

    public void setmKeyBoard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        invalidate();
    }

    public void resetKeyBackgroundParams(final SharedPreferences prefs) {
        // The preference is read only here, so a change shows only after this is called again.
        mKeyBorderEnabled = KeyboardPrefs.getBoolean(PREF_KEY_BORDER_ENABLED);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null || !mKeyBorderEnabled) return;
        for (final Key key : mKeyboard.getKeys()) {
            // Key coordinates are in the keyboard's pixels, so the outlines line up only if this
            // view shares the keyboard view's origin.
            canvas.drawRect(key.getX(), key.getY(), key.getX() + key.getWidth(),
                    key.getY() + key.getHeight(), mBorderPaint);
        }
    }
}
