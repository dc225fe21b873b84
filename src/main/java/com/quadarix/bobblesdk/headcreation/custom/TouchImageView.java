/*
 * Lets an image be dragged and pinch-zoomed through a Matrix relative to a circle of radius
 * cutOffRadius whose center sits offsetY pixels above the view center. onMeasure fits the drawable
 * to the view while no zoom has happened. Touch events pan the matrix, and ScaleListener zooms it
 * between minZoom and maxZoom. setFace scales and moves the image so that a face box fills the
 * circle. getCroppedBitmap then cuts the square around the circle from the view's drawing cache,
 * so the crop matches what the matrix currently shows.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.quadarix.bobblesdk.headcreation.R;

public class TouchImageView extends AppCompatImageView {

    // This matrix is used to transform the image
    Matrix matrix;
    float[] matrixValues;

    // current view width and height
    int viewWidth, viewHeight;

    // Width and height of the fitted image
    protected float origWidth, origHeight;
    /**
     * Size last fitted to, so onMeasure refits only when the size changes or the image was rotated.
     */
    int oldMeasuredWidth, oldMeasuredHeight;
    public boolean rotated;
    ScaleGestureDetector scaleDetector;
    Context context;

    private Paint viewportPaint;

    private Paint circlePaint;
    private PointF center;
    private int cutOffRadius;
    // for panning state stores whether touch is move only or zoom
    private final int NONE = 0, DRAG = 1;
    int mode = NONE;

    final PointF lastPoint = new PointF();
    final PointF startPoint = new PointF();

    // Min and Max Zoom
    final float minZoom = 0.3f;
    /**
     * Upper zoom bound, changeable by setMaxZoom; currZoom is the product of all pinch factors
     * since init, relative to the fitted size.
     */
    float maxZoom = 3f;

    private final int ZOOM = 3;
    private float currZoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean zoomEnabled = false;

    /**
     * Pixels by which the circle center is raised above the view center; onMeasure and
     * getCroppedBitmap both use it, so the crop stays aligned with the circle.
     */
    private final float offsetY = 250;

    private float fitScale = 1f;

    public void init(Context context) {
        // Being clickable lets performClick, called on a tap, reach click listeners.
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        viewportPaint = new Paint();
        circlePaint = new Paint();
        center = new PointF();
        matrix = new Matrix();
        matrixValues = new float[9];
        currZoom = 1f;
        cutOffRadius = (int) getResources().getDimension(R.dimen.cut_off_radius);
        // Example: on a 1080-pixel-wide screen the radius is capped at 378 pixels, however large
        // the dimension resource is.
        cutOffRadius = Math.min((int) (0.35f * getResources().getDisplayMetrics().widthPixels), cutOffRadius);

        //Defaults
        setViewportOverlayColor(0xc8000000);
        setCircularColor(Color.TRANSPARENT);
        Paint pencil = new Paint();
        pencil.setStyle(Paint.Style.STROKE);
        pencil.setStrokeWidth(4);
        pencil.setColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

        setImageMatrix(matrix);
        // With the MATRIX scale type the view draws the image through the matrix passed to
        // setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(this::onTouch);
    }

    /**
     * The scale detector sees every event first. Returning true consumes the whole gesture.
     */
    private boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint.set(curr);
                startPoint.set(lastPoint);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans by the change since the last move, so the image follows the finger. Once a
                // pinch has begun, mode is no longer DRAG, so moves do not pan again until the
                // next ACTION_DOWN.
                if (mode == DRAG) {
                    float deltaX = curr.x - lastPoint.x;
                    float deltaY = curr.y - lastPoint.y;
                    matrix.postTranslate(deltaX, deltaY);
                    lastPoint.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                int xDiff = (int) Math.abs(curr.x - startPoint.x);
                int yDiff = (int) Math.abs(curr.y - startPoint.y);
                // A release within 3 pixels of the down point on both axes counts as a tap.
                if (xDiff < 3 && yDiff < 3) {
                    performClick();
                }
                break;
            // Lifting one finger of a pinch stops panning, so the remaining finger does not make
            // the image jump.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        // The matrix is reapplied after every event, which also picks up scaling done by the
        // detector.
        setImageMatrix(matrix);
        invalidate();
        return true;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = 2;
            return true;
        }

        /**
         * Example: currZoom 2.5 and a factor of 1.5 would give 3.75, so currZoom is set to 3 and
         * the factor to 3 / 2.5 = 1.2, which lands exactly on maxZoom.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currZoom;
            currZoom *= mScaleFactor;
            if (currZoom > maxZoom) {
                currZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currZoom < minZoom) {
                currZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }
            // While the scaled image is no larger than the view in either dimension, it scales
            // about the view center (integer halves); otherwise it scales about the pinch focus.
            if (origWidth * currZoom <= viewWidth || origHeight * currZoom <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    /**
     * The CLEAR transfer mode makes shapes drawn with this paint erase pixels rather than paint
     * them, whatever the color.
     */
    private void setCircularColor(int color) {
        circlePaint.setColor(color);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void setViewportOverlayColor(int overlayColor) {
        viewportPaint.setColor(overlayColor);
    }

    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    /**
     * Maps the face box through the current matrix, scales so its larger side equals the circle
     * diameter, then shifts so its center meets the circle center. Example: a box 200 pixels wide
     * on screen and a radius of 300 give a scale of 3. The scale is about the origin, and
     * boundingBox is overwritten with its final view coordinates.
     */
    public void setFace(RectF boundingBox) {
        RectF transformedCrop = new RectF();
        matrix.mapRect(transformedCrop, boundingBox);
        float maxDimension = Math.max(transformedCrop.width(), transformedCrop.height());
        float scale = 2*cutOffRadius / maxDimension;
        matrix.postScale(scale, scale);
        matrix.mapRect(boundingBox);
        float dY = center.y - boundingBox.centerY();
        float dX = center.x - boundingBox.centerX();
        matrix.postTranslate(dX, dY);
        boundingBox.offset(dX, dY);
        setImageMatrix(matrix);
    }

    public void setMaxEyeDistance(float x) {}

    /**
     * The circle center is recomputed on every measure. The early return skips refitting when the
     * size is unchanged and the image was not rotated, and it always skips when either side is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        center.x = viewWidth / 2f;
        center.y = viewHeight / 2f - offsetY;
        if (!rotated && oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // rotated is reset and the size recorded even when the fit below is skipped because the
        // image has been zoomed.
        rotated = false;
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;
        Drawable drawable = getDrawable();
        // Fits only while currZoom is still 1, so a measure pass does not undo a pinch.
        if (currZoom == 1)//if drawable is not null then fit image
            fitImageToView(drawable, false);
    }

    /**
     * Example: a view of 1000x2000 and a drawable of 500x500 give scales 2 and 4. The smaller, 2,
     * makes the image 1000x1000, which leaves 1000 pixels of height, so the image moves down 500.
     * origWidth and origHeight then hold the fitted 1000x1000, which onScale compares against the
     * view.
     */
    private void fitImageToView(Drawable drawable, boolean retingAttrs) {
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        float scaleX = (float) viewWidth / (float) bmWidth;
        float scaleY = (float) viewHeight / (float) bmHeight;
        float scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        fitScale = scale;
        // Center the image
        float redundantYSpace = ((float) viewHeight - scale * (float) bmHeight);
        float redundantXSpace = ((float) viewWidth - scale * (float) bmWidth);
        redundantYSpace /= (float) 2;
        redundantXSpace /= (float) 2;
        matrix.postTranslate(redundantXSpace, redundantYSpace);
        origWidth = viewWidth - 2 * redundantXSpace;
        origHeight = viewHeight - 2 * redundantYSpace;
        setImageMatrix(matrix);
    }

    /**
     * Example: a view of 1080x1920 and a radius of 378 give x = 162 and width 756, and y = 960 -
     * 250 - 378 = 332 and height 756, a square around the circle. Clamping x or y to 0 keeps the
     * origin inside the bitmap; when y is clamped, the height still ends at the circle's bottom
     * edge, and width = viewWidth - 2x keeps the crop centered horizontally.
     */
    public Bitmap getCroppedBitmap() {
        invalidate();
        // The crop is read from the view's drawing cache, so it holds the image as the current
        // matrix draws it.
        setDrawingCacheEnabled(true);
        Bitmap croppedBitmap = getDrawingCache();
        int cutOffStartYProportion = (int) offsetY;
        int x = viewWidth / 2 - cutOffRadius;
        if (x < 0) x = 0;
        int y = viewHeight / 2 - cutOffStartYProportion  - cutOffRadius;
        if (y < 0) y = 0;
        int width = viewWidth - x - x;
        int height = viewHeight / 2 - cutOffStartYProportion + cutOffRadius - y;
        return Bitmap.createBitmap(croppedBitmap, x, y, width, height);
    }

}
