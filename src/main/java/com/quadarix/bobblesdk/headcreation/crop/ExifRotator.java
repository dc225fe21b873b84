/*
 * Reads the EXIF orientation of the image behind a Uri and returns the bitmap turned to match it.
 * correctOrientation opens the Uri through BobbleHeadSDK's context, reads EXIF from the stream on
 * Android N and later or from the Uri path before that, and passes the angle to rotateBitmap. Any
 * failure returns null, not the input bitmap.
 */
package com.quadarix.bobblesdk.headcreation.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.InputStream;

public class ExifRotator {

    public static Bitmap correctOrientation(Uri uri, Bitmap bitmap) {
        Bitmap result = null;
        InputStream inputStream = null;
        try {
            inputStream = BobbleHeadSDK.getContext().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return result;
            }

            ExifInterface exif;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                exif = new ExifInterface(inputStream);
            else
                exif = new ExifInterface(uri.getPath());

            // Only the three plain rotations are applied; flipped, normal and missing orientations
            // leave the bitmap as passed.
            int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270f);
                    break;
            }
            // A failure while closing the stream still returns the rotated bitmap
            result = bitmap;
            inputStream.close();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * A 90 or 270 degree turn swaps the sides, so 400x300 becomes 300x400, and the filter flag
     * smooths the resampling.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
