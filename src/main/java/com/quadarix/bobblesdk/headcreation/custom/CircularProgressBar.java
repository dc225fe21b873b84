/*
 * Draws a ring progress indicator: a full background circle plus an arc from twelve o'clock whose
 * sweep is progress out of 100. Colors, stroke width and starting progress come from XML
 * attributes. Progress changes through setProgress, which ObjectAnimator calls by the property
 * name "progress". animateWithListener keeps its animator and a one-shot end listener in fields,
 * which cancelAnimation and clearListener act on, while animateProgress starts an animator that is
 * not stored.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quadarix.bobblesdk.headcreation.R;

public class CircularProgressBar extends View {
    private float progress = 0;
    private Paint paint;
    /**
     * Field initializers run after the View constructor has returned, so getResources() is already
     * usable here.
     */
    private float strokeWidth = getResources().getDimension(R.dimen.default_stroke_width);
    ObjectAnimator animator;
    private int backgroundColor =  Color.TRANSPARENT;
    private int progressColor = Color.BLACK;
    OnAnimationEndListener listener;
    public interface OnAnimationEndListener {
        void onAnimationFinished();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * XML values override the field defaults, and the TypedArray is recycled in finally even if a
     * read throws.
     */
    private void init(Context context, AttributeSet attrs) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircularProgressBar,
                0, 0
        );

        try {
            //get the data from xml
            progress = styledAttributes.getFloat(R.styleable.CircularProgressBar_progress, progress);
            strokeWidth = styledAttributes.getDimension(R.styleable.CircularProgressBar_progressbar_width, strokeWidth);
            progressColor = styledAttributes.getInt(R.styleable.CircularProgressBar_progressbar_color, progressColor);
            backgroundColor = styledAttributes.getInt(R.styleable.CircularProgressBar_background_progressbar_color, backgroundColor);
        } finally {
            styledAttributes.recycle();
        }

        //initializing the paint object as well as all styles
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }


    /**
     * Example: progress 25 gives a sweep of 90 degrees, from -90 (top) to 0 (right). The
     * background circle is painted first so the progress arc lies over it. Both use the view
     * bounds as the oval, and nothing is drawn below API 21.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //calculating the sweep angle for progress
        float sweepAngle = (progress * 360 / 100);
        //building the progress arc
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setColor(backgroundColor);
            canvas.drawArc(0, 0, getWidth(), getHeight(), 0, 360, false, paint);
            paint.setColor(progressColor);
            canvas.drawArc(0, 0, getWidth(), getHeight(), -90, sweepAngle, false, paint);
        }
    }

    /**
     * Only the upper bound is enforced: 150 becomes 100, while a negative value is kept and
     * drawArc sweeps it counter-clockwise.
     */
    public void setProgress(float progress) {
        this.progress = !(progress <= 100) ? 100 : progress;
        invalidate();
    }

    /**
     * Changes only the ring's background color and does not call the View implementation, so the
     * view's own background stays as it is.
     */
    @Override
    public void setBackgroundColor(int progressBackgroundColor) {
        this.backgroundColor = progressBackgroundColor;
        invalidate();
        requestLayout();
    }

    public void setColor(int progressColor){
        this.progressColor = progressColor;
        paint.setColor(progressColor);
        invalidate();
        requestLayout();
    }

    public void setProgressWithAnimation(float progress) {
        int duration = 1500;
        animateProgress(progress,duration);
    }

    /**
     * Animates from the current progress to the target through setProgress. The animator is not
     * stored, so cancelAnimation does not stop it and no end listener runs for it.
     */
    public void animateProgress(float progress, int duration) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    public void clearListener() {
        listener = null;
    }
    /**
     * The field is cleared before end() so that code run from the end callback sees no animator.
     * end() still fires onAnimationEnd, so a stored listener is called unless clearListener ran
     * first.
     */
    public void cancelAnimation() {
        if (animator != null) {
            ObjectAnimator temp = animator;
            animator = null;
            temp.end();
        }
    }

    /**
     * The previous animator is ended before the new listener is stored, so its end callback goes
     * to the old listener, not to this one.
     */
    public void animateWithListener(long duration, OnAnimationEndListener listener) {
        if (animator != null) {
            animator.end();
        }
        this.listener = listener;
        // Always runs from 0 up to 100, so each showing of the processing screen runs the whole
        // ring again (the last run left the bar at 100).
        float progress = 100f;
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared after it fires, so each listener runs at most once.
                if (CircularProgressBar.this.listener != null) {
                    CircularProgressBar.this.listener.onAnimationFinished();
                    CircularProgressBar.this.listener = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
