package com.android.inputmethod.keyboard;

/**
 * One key of a {@link Keyboard}: the code it puts in, the label it shows and its place in
 * pixels inside the keyboard.
 */
public class Key {
    private final int mCode;
    private final String mLabel;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    public Key(final int code, final String label, final int x, final int y, final int width,
               final int height) {
        mCode = code;
        mLabel = label;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public int getCode() { return mCode; }

    public String getLabel() { return mLabel; }

    public int getX() { return mX; }

    public int getY() { return mY; }

    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }

    public boolean isOnKey(final int x, final int y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }
}
