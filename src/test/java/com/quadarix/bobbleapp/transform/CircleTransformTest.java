/*
 * Checks that CircleTransform cuts a 40 by 20 bitmap down to a square whose side is the shorter
 * side, 20. A nested subclass reaches transform and passes the source with a Glide
 * BitmapPoolAdapter.
 */
package com.quadarix.bobbleapp.transform;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CircleTransformTest {

    private static class Exposed extends CircleTransform {
        Exposed(int color, int width) {
            super(color, width);
        }

        /**
         * The source's own width and height go in as the target size, so the result's size depends
         * only on the transform.
         */
        Bitmap apply(Bitmap source) {
            return transform(new BitmapPoolAdapter(), source, source.getWidth(), source.getHeight());
        }
    }

    @Test
    public void cropsToASquareOfTheShorterSide() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap result = new Exposed(Color.WHITE, 4).apply(source);
        assertEquals(20, result.getWidth());
        assertEquals(20, result.getHeight());
    }
}
