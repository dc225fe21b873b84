// Stand-in for the native image matrix of the Bobble engines (outside this tree): it holds an
// android.graphics.Bitmap instead of native memory.
package com.quadarix.bobbleapp.nativeapi.mat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BobbleMat {

    private final Bitmap bitmap;

    /**
     * Reads the image file at path; throws when it can't be decoded.
     */
    public BobbleMat(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + path);
        }
    }

    public BobbleMat(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * The image as a bitmap, with premultiplied alpha when asked for.
     */
    public Bitmap toBitmap(boolean premultiplied) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        copy.setPremultiplied(premultiplied);
        return copy;
    }
}
