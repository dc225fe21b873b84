/*
 * Computes the largest rectangle with the watermark's aspect ratio that fits inside the bitmap,
 * centred along the axis with room to spare, in bitmap pixel coordinates; getFitRect only
 * delegates to computeFitRect.
 */
package com.quadarix.bobblesdk.headcreation.crop;

import android.graphics.Rect;

public class ImageFitter {
    public static Rect getFitRect(int widthWatermark, int heightWatermark, int widthBmp, int heightBmp) {
        return computeFitRect(widthWatermark, heightWatermark, widthBmp, heightBmp);
    }

    private static Rect computeFitRect(int widthWatermark, int heightWatermark, int widthBmp, int heightBmp) {
        double watermarkWidthRatio;
        // A ratio is finite only when the bitmap is smaller than the watermark on that axis;
        // infinity marks room to spare.
        if (widthBmp < widthWatermark) {
            watermarkWidthRatio = (double) widthBmp / widthWatermark;
        } else {
            watermarkWidthRatio = Double.POSITIVE_INFINITY;
        }
        double watermarkHeightRatio;
        if (heightBmp < heightWatermark) {
            watermarkHeightRatio = (double) heightBmp / heightWatermark;
        } else {
            watermarkHeightRatio = Double.POSITIVE_INFINITY;
        }
        double watermarkScaledWidth;
        double watermarkScaledHeight;
        // Bitmap at least as large on both axes: scale the watermark up by its longer side,
        // falling back to the other side if that overflows, so a 100x200 watermark in a 400x300
        // bitmap becomes 150x300.
        if (watermarkWidthRatio == Double.POSITIVE_INFINITY && watermarkHeightRatio == Double.POSITIVE_INFINITY) {
            watermarkScaledWidth = widthWatermark;
            watermarkScaledHeight = heightWatermark;
            double scaledWidth = widthBmp;
            double scaledHeight = heightBmp;
            if (heightWatermark > widthWatermark) {
                double hRatio = heightBmp / watermarkScaledHeight;
                scaledWidth = watermarkScaledWidth * hRatio;
                if (scaledWidth > widthBmp) {
                    scaledWidth = widthBmp;
                    scaledHeight = watermarkScaledHeight * (widthBmp / watermarkScaledWidth);
                } else {
                    scaledHeight = heightBmp;
                }
            } else {
                double wRatio = widthBmp / watermarkScaledWidth;
                scaledHeight = watermarkScaledHeight * wRatio;
                if (scaledHeight > heightBmp) {
                    scaledWidth = watermarkScaledWidth * (heightBmp / watermarkScaledHeight);
                    scaledHeight = heightBmp;
                } else {
                    scaledWidth = widthBmp;
                }
            }
            watermarkScaledWidth = scaledWidth;
            watermarkScaledHeight = scaledHeight;
        } else if (watermarkWidthRatio <= watermarkHeightRatio) {
            watermarkScaledWidth = widthBmp;
            watermarkScaledHeight = (watermarkScaledWidth * heightWatermark) / widthWatermark;
        } else {
            watermarkScaledHeight = heightBmp;
            watermarkScaledWidth = (watermarkScaledHeight * widthWatermark) / heightWatermark;
        }

        int left = 0;
        int right = 0;
        // The value named right is the vertical offset and becomes the Rect's top, while top holds
        // the right edge; the 150x300 example yields Rect(125, 0, 275, 300).
        if (watermarkScaledWidth == widthBmp) {
            left = 0;
            right = (int) Math.round((heightBmp - watermarkScaledHeight) / 2);
        } else if (watermarkScaledHeight == heightBmp) {
            left = (int) Math.round((widthBmp - watermarkScaledWidth) / 2);
            right = 0;
        } else {
            left = (int) Math.round((widthBmp - watermarkScaledWidth) / 2);
            right = (int) Math.round((heightBmp - watermarkScaledHeight) / 2);
        }
        int top = (int) Math.ceil(watermarkScaledWidth) + left;
        return new Rect(left, right, top, (int) Math.ceil(watermarkScaledHeight) + right);
    }
}
