/*
 * Makes a square bitmap from the pool as wide as the source's shorter side, paints the centred
 * part of the source into a circle that fills it, then strokes an optional ring inside the edge.
 * Colour and width also form the cache key, so Glide treats transforms with the same border as
 * one.
 */
package com.quadarix.bobbleapp.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops an image to the largest centred circle and draws a ring of the given colour and width
 * (in pixels) along its edge.
 */
public class CircleTransform extends BitmapTransformation {

    private final int borderColor;
    private final int borderWidth;

    public CircleTransform(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // This is the source's shorter side: a 300×200 source gives size 200 and radius 100.
        // outWidth and outHeight are not used.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the shader by half the extra length: for 300×200 that is -50 across and 0 down,
        // so columns 50 to 249 fill the circle.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, paint);

        // A width of 0 or less draws no ring.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside: width 8 on radius 100 draws at 96, covering 92 to 100.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return result;
    }

    private String key() {
        return "CircleTransform:" + borderColor + ":" + borderWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CircleTransform && key().equals(((CircleTransform) other).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
