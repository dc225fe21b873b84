/*
 * Base type for ripple button renderers: subclasses keep their own paints, which the two colour
 * setters change and draw uses.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.graphics.Canvas;

public abstract class RippleRenderer {
    public abstract void setRippleColor(int color);

    public abstract void setButtonColor(int color);

    public void draw(Canvas canvas, int x, int y, int buttonRadius, int rippleRadius,
                     int rippleBackgroundRadius) {
    }
}
