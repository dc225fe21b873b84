/*
 * Maps the screen's density to a resource-style bucket name.
 */
package com.quadarix.bobblesdk.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * The density bucket of the screen ("ldpi" to "xxxhdpi"); null without a context.
     */
    public static String getScreenResolution(Context context) {
        if (context == null) return null;
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bound is inclusive, so a density between buckets rounds up. For example, 280 dpi is
        // above DENSITY_HIGH (240) and not above DENSITY_XHIGH (320), so it gives "xhdpi".
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }
}
