/*
 * Draws a ring that grows from a central button out to the view's edge behind its children.
 * startAnimation runs an endless 1200 ms linear 0 to 1 loop that stores its progress and redraws.
 * onDraw turns that progress into radii for CircleRippleRenderer. stopAnimation cancels the loop
 * and resets progress to 0, and detaching from the window does the same.
 */
package com.quadarix.bobbleapp.speechToTextIme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.speechToTextIme.rippleview.CircleRippleRenderer;

/**
 * A container that draws rings spreading out from its centre behind its content while its
 * animation runs (the mic while listening, a tutorial's hint).
 */
public class RippleBackground extends FrameLayout {
    private static final long RIPPLE_DURATION_MS = 1200;

    private final CircleRippleRenderer mRenderer = new CircleRippleRenderer();
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleBackground(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so without this no ring would be drawn.
        setWillNotDraw(false);
        mRenderer.setRippleColor(context.getResources().getColor(R.color.voice_ripple));
        mRenderer.setButtonColor(context.getResources().getColor(R.color.voice_button));
    }

    public void startAnimation() {
        // A second start while the animation runs keeps the existing animator instead of stacking
        // a second one.
        if (mAnimator != null && mAnimator.isRunning()) return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(RIPPLE_DURATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // At progress 0 the ring collapses to the button's radius.
        mProgress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator from invalidating a view that is no longer shown.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int radius = Math.min(getWidth(), getHeight()) / 2;
        final int buttonRadius = radius / 3;
        // For a 300 by 200 view at progress 0.5: radius 100 and button radius 33, so the ring is
        // 33 + (int)(67 × 0.5) = 66, and the last argument is (33 + 66) / 2 = 49.
        final int rippleRadius = buttonRadius + (int) ((radius - buttonRadius) * mProgress);
        mRenderer.draw(canvas, getWidth() / 2, getHeight() / 2, buttonRadius, rippleRadius,
                (buttonRadius + rippleRadius) / 2);
        super.onDraw(canvas);
    }
}
