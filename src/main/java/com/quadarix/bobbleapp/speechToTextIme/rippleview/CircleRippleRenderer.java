/*
 * Draws a speech-input button as three concentric circles centred on the given point: an outer
 * ripple, a translucent ripple background and the solid button. The two setters only change the
 * paints, and the next draw uses them. The background colour is not set on its own but derived
 * from the ripple colour.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quadarix.bobbleapp.util.Logger;

public class CircleRippleRenderer extends RippleRenderer {
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rippleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas, int x, int y, int buttonRadius, int rippleRadius, int rippleBackgroundRadius) {
        super.draw(canvas, x, y, buttonRadius, rippleRadius, rippleBackgroundRadius);
        // Later circles cover earlier ones where they overlap, so the button is painted last and
        // stays on top.
        canvas.drawCircle(x, y, rippleRadius, ripplePaint);
        canvas.drawCircle(x, y, rippleBackgroundRadius, rippleBackgroundPaint);
        canvas.drawCircle(x, y, buttonRadius, buttonPaint);
        Logger.log(
                "VoiceRippleView",
                "CircleRippleRenderer render, x : " +
                x +
                " y : " +
                y +
                " buttonRadius : " +
                buttonRadius +
                " rippleRadius : " +
                rippleRadius +
                " rippleBackgroundRadius : " +
                rippleBackgroundRadius +
                " ripplePaint : " +
                ripplePaint +
                " rippleBackgroundPaint : " +
                rippleBackgroundPaint +
                " buttonPaint : " +
                buttonPaint
        );
    }

    @Override
    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
        // A transparent colour is passed straight through, because masking it would give
        // 0x40000000, a faint black disc instead of nothing.
        if (color != Color.TRANSPARENT) {
            // Same color with a quarter alpha for the ripple background
            int pureColor = (color & 0x00FFFFFF) | 0x40000000;
            rippleBackgroundPaint.setColor(pureColor);
        } else rippleBackgroundPaint.setColor(color);
    }

    @Override
    public void setButtonColor(int color) {
        this.buttonPaint.setColor(color);
    }
}
