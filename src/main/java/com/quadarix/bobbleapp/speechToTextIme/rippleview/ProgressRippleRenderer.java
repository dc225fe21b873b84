/*
 * Adds a circular progress ring over the circle button: a full-circle track plus an arc whose
 * sweep is elapsed divided by duration. Each draw recomputes the arc, and once elapsed reaches
 * duration it reports completion as not canceled.
 */
package com.quadarix.bobbleapp.speechToTextIme.rippleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ProgressRippleRenderer extends CircleRippleRenderer {
    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private RectF progressBounds = new RectF();
    private int strokeWidth;
    private double duration;
    private double elapsed;
    private CompletionListener listener;

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int buttonRadius, int rippleRadius,
                     int rippleBackgroundRadius) {
        super.draw(canvas, x, y, buttonRadius, rippleRadius, rippleBackgroundRadius);
        // The bounds are inset by half the stroke width because a stroke is centred on its path.
        // With x=100, buttonRadius=50 and strokeWidth=10, left is 55 and right is 145, so the ring
        // stays inside the button.
        progressBounds.set(
                x - buttonRadius + strokeWidth / 2, y - buttonRadius + strokeWidth / 2,
                x + buttonRadius - strokeWidth / 2, y + buttonRadius - strokeWidth / 2);
        canvas.drawArc(progressBounds, -90f, 360f, false, backgroundPaint);
        // Starting at -90 degrees puts the start at twelve o'clock. Elapsed 3 of duration 12
        // sweeps 90 degrees, a quarter turn clockwise.
        float angle = (float) ((elapsed / duration * 360));
        canvas.drawArc(progressBounds, -90f, angle, false, progressPaint);
        // This is checked on every draw, so each frame at or past the duration calls the listener
        // again, and a listener must be set by then.
        if (elapsed >= duration)
            listener.onComplete(false);
    }

    @Override
    public void setRippleColor(int color) {
        super.setRippleColor(color);
    }

    @Override
    public void setButtonColor(int color) {
        super.setButtonColor(color);
    }

    public interface CompletionListener {
        void onComplete(boolean canceled);
    }
}
