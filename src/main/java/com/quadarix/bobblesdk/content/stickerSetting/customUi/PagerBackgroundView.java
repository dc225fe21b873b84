/*
 * Hosts a PagerSlidingTabStrip inflated from a layout and draws a one-pixel divider along its own
 * bottom edge. Construction inflates the children, reads the pbv XML attributes into a StripStyle
 * and pushes that style onto the tab strip. The divider appears only once update(true) lets onDraw
 * run, and it uses the divider color read from XML.
 */
package com.quadarix.bobblesdk.content.stickerSetting.customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadarix.bobblesdk.content.R;
import com.quadarix.bobblesdk.core.views.PagerSlidingTabStrip;

/**
 * A layout wrapping a PagerSlidingTabStrip that draws a divider line along its bottom edge.
 */
public class PagerBackgroundView extends RelativeLayout {

    private PagerSlidingTabStrip tabStrip;
    /**
     * Holds the values read from XML; each field starts at 0, which is also the value kept for any
     * attribute left unset.
     */
    private final StripStyle style = new StripStyle();
    private Paint paint;

    public PagerBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Each read passes the current field value as its default, so missing attributes keep 0;
        // recycle returns the TypedArray once all four are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PagerBackgroundView);
        style.dividerColor = a.getColor(R.styleable.PagerBackgroundView_pbvDividerColor, style.dividerColor);
        style.indicatorColor = a.getColor(R.styleable.PagerBackgroundView_pbvIndicatorColor, style.indicatorColor);
        style.indicatorType = a.getInt(R.styleable.PagerBackgroundView_pbvIndicatorType, style.indicatorType);
        style.elevation = a.getDimension(R.styleable.PagerBackgroundView_pbvElevation, style.elevation);
        a.recycle();
    }

    /**
     * Only the tab strip and this view's elevation change; the style field is left as is, so
     * onDraw keeps the XML divider color even after another style is applied. Elevation is skipped
     * below API 21, where View.setElevation does not exist.
     */
    public void applyStyle(PagerBackgroundView.StripStyle tabStyle) {
        tabStrip.setDividerColor(tabStyle.dividerColor);
        tabStrip.setIndicatorColor(tabStyle.indicatorColor);
        tabStrip.setIndicatorType(tabStyle.indicatorType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(tabStyle.elevation);
        }
        invalidate();
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tab strip reference and the paint are set only when inflation succeeds, while
        // attributes are read and applied afterwards in either case.
        if (inflater != null && inflater.inflate(R.layout.gif_movies_pager_view_strip, this) != null) {
            this.tabStrip = findViewById(R.id.stickerPagerIndicator);
            RelativeLayout contentPanel = findViewById(R.id.content_search_view);
            contentPanel.setVisibility(View.VISIBLE);
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
        }
        readAttributes(attrs);
        applyStyle(style);
    }

    /**
     * Whether the divider line is drawn: a layout draws nothing of its own unless told to.
     */
    public void update(boolean drawDivider) {
        setWillNotDraw(!drawDivider);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line runs from the tab strip's right edge back to x = 0 at y = getHeight(), so it
        // spans the strip's width, not necessarily the whole view.
        paint.setColor(style.dividerColor);
        paint.setStrokeWidth(1);
        canvas.drawLine(tabStrip.getRight(),
                getHeight(),
                0,
                getHeight(), paint);
    }

    static class StripStyle {
        int dividerColor = 0;
        int indicatorColor = 0;
        int indicatorType = 0;
        float elevation = 0;
    }
}
