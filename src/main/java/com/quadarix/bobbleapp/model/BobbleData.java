package com.quadarix.bobbleapp.model;

import android.graphics.Bitmap;

/**
 * A rendered head ready to be placed on a body: its image (file path and, when kept in memory,
 * the bitmap), the chin point as fractions of the head size, the eye centre, the head rectangle and
 * how long rendering took in milliseconds.
 */
public class BobbleData {

    public String path;
    public Bitmap bitmap;
    public float faceOverNeckX;
    public float faceOverNeckY;
    public float eyeCenterX;
    public float eyeCenterY;
    public int headRectWidth;
    public int headRectheight;
    public long headRenderingTime;
    public long accessoriesRenderingTime;
}
