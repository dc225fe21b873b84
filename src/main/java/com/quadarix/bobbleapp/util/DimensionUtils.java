package com.quadarix.bobbleapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;

/**
 * Conversions between dp and pixels, and screen positions of views.
 */
public class DimensionUtils {

    /**
     * Example: 10 dp at density 3 gives 30 px. Without a context the system density is used.
     */
    public static float dpToPxFloat(float dp, Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Rounded to the nearest pixel: 1.5 dp at density 1.5 gives 2 px.
     */
    public static int dpToPx(float dp, Context context) {
        return Math.round(dpToPxFloat(dp, context));
    }

    public static int dpToPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    public static int convertDpToPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    /**
     * The view's top left corner in its window, or null without a view.
     */
    public static Point getViewLocation(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    /**
     * The middle of the view's top edge in its window, where a popup's pointer is anchored.
     */
    public static Point getAnchorPoint(View view) {
        Point point = getViewLocation(view);
        if (point != null) {
            point.x += view.getWidth() / 2;
        }
        return point;
    }

    /**
     * Lets the activity's window fill the screen, so that a window without content of its own
     * covers the app below it.
     */
    public static void prepareActivity(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
